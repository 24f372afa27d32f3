/*
 * Wraps Retrofit's RxJava 2 adapter so that reactive calls report HTTP failures. The stock factory
 * chooses and builds the adapter, and the wrapper attaches doOnError to whatever stream type it
 * returns. Only an HttpException is passed to the logger; network and parsing errors are not
 * logged. Errors still reach the subscriber.
 */
package network.errorlog

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import storage.CredentialStore
import java.lang.reflect.Type

/**
 * RxJava 2 calls whose HTTP errors are handed to [HttpErrorLogger] before they reach the caller.
 */
class CallAdapterFactory private constructor(
    private val logger: HttpErrorLogger,
) : CallAdapter.Factory() {

    private val rxFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val rxAdapter = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            /**
             * Delegated so that Retrofit converts the body type the Rx adapter found, for example
             * String for Single<String>.
             */
            override fun responseType(): Type = rxAdapter.responseType()

            override fun adapt(call: Call<Any>): Any = when (val adapted = rxAdapter.adapt(call)) {
                is Observable<*> -> adapted.doOnError(::log)
                is Flowable<*> -> adapted.doOnError(::log)
                is Single<*> -> adapted.doOnError(::log)
                is Maybe<*> -> adapted.doOnError(::log)
                is Completable -> adapted.doOnError(::log)
                else -> adapted
            }
        }
    }

    private fun log(error: Throwable) {
        if (error is HttpException) logger.logHttpException(error)
    }

    companion object {
        fun create(credentialStore: CredentialStore, logger: HttpErrorLogger): CallAdapterFactory =
            CallAdapterFactory(logger)
    }
}
