/*
 * Reports HTTP 500 responses to the backend. logHttpException turns the exception into an
 * ErrorLogBody holding a host label, the level "error", the request URL with the HTTP message, and
 * the stored env. It then posts that body through a lazily built LogMethods service; every other
 * status code is ignored. Sending is fire-and-forget on the background scheduler, and both success
 * and failure are discarded.
 */
package network.errorlog

import network.api.NetworkModule
import rx.SchedulerProvider
import storage.CredentialStore
import logs.ErrorLogBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.lifemart.android.network.deprecated.LogMethods

/**
 * Логгер ошибок сервера для отправки 500-ошибок на backend.
 */
class HttpErrorLogger(
    private val credentialStore: CredentialStore,
) {

    private fun createErrorLog(exception: HttpException): ErrorLogBody? {
        return when (exception.code()) {
            500 -> {
                // имя хоста API до первой точки
                val hostname = "https://api.shop.example/api/".run { substring(indexOf("//") + 2, indexOf('.')) }
                val info = describeRequest(exception)
                ErrorLogBody(
                    hostname,
                    "error",
                    info,
                    credentialStore.requireEnv()
                )
            }
            else -> null
        }
    }

    /**
     * Built on the first send with Retrofit's default client, so the API's auth, cookie and
     * user-agent interceptors are not on these requests. The custom CallAdapterFactory is not
     * registered here either.
     */
    private val logMethods: LogMethods by lazy {
        Retrofit.Builder()
            .baseUrl(NetworkModule.baseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(LogMethods::class.java)
    }

    private fun describeRequest(exception: HttpException): String =
        "${exception.response().raw().request.url} ${exception.message()}"

    /**
     * Both subscribe callbacks are empty, so send errors are dropped and nothing is retried. The
     * Disposable is not kept, so the request cannot be cancelled.
     */
    private fun sendErrorLog(errorLog: ErrorLogBody) {
        logMethods.logInternalServerError(errorLog)
            .subscribeOn(SchedulerProvider.background())
            .subscribe({}, {})
    }

    /**
     * Отправляет лог ошибки сервера, если код ответа 500.
     */
    fun logHttpException(exception: HttpException) {
        val errorLog = createErrorLog(exception) ?: return
        when (exception.code()) {
            500 -> {
                sendErrorLog(errorLog)
            }
        }
    }
}
