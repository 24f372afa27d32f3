/*
 * Builds the networking objects the app uses: an OkHttp client carrying the app's interceptors, a
 * Retrofit ApiService on that client, the Gson that service parses with, and a separate Retrofit
 * service for the SBP QR host. provideApi takes the client and Gson as parameters, so they are
 * created first, along with the error logger and credential store for its call adapter. The base
 * URL is read on each call, so a system property set before provideApi runs takes effect.
 * provideSbpService uses none of this setup: it has Retrofit's default client and a plain Gson.
 */
package network.api

import rx.SchedulerProvider
import ru.lifemart.android.network.service.SbpService
import ru.lifemart.android.network.util.DateTypeAdapter
import ru.lifemart.android.network.util.NullableTypeAdapterFactory
import storage.CredentialStore
import network.errorlog.CallAdapterFactory
import network.errorlog.HttpErrorLogger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import service.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import interceptor.AppVersionInterceptor
import interceptor.AuthInterceptor
import interceptor.CookieInterceptor
import interceptor.SslConfig
import interceptor.TesterInterceptor
import interceptor.TimeInterceptor
import interceptor.UserAgentInterceptor
import config.TesterOptions
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Сетевой модуль.
 *
 * Конфигурируем OkHttp, Retrofit API и дополнительные сервисы.
 */
object NetworkModule {

    /** The API's base URL: the system property "api.base.url", else the shop's server. */
    fun baseUrl(): String = System.getProperty("api.base.url") ?: "https://api.shop.example/api/"

    /** Основной HTTP-клиент для REST. */
    fun provideOkHttpClient(
        credentialStore: CredentialStore,
        timeInterceptor: TimeInterceptor,
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // SslConfig supplies both the socket factory and its matching trust manager, and OkHttp
        // takes the two together in one call.
        val sslConfig = SslConfig()

        // Interceptors run in the order added: user agent, optional tester, app version, auth,
        // cookies, time, then logging. Logging writes only the request and response lines, so no
        // token, cookie or body reaches the device log.
        val builder = OkHttpClient.Builder()
            .sslSocketFactory(sslConfig.sslSocketFactory(), sslConfig.trustManager)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())

        // The tester interceptor is added only when the build allows tester options and the stored
        // credentials mark the user as a tester. The flag is read once here, so changing it later
        // does not affect a client that is already built.
        if (TesterOptions.TESTER_OPTIONS_AVAILABLE &&
            credentialStore.requireIsTester()
        ) {
            builder.addInterceptor(TesterInterceptor(credentialStore))
        }

        // The env value is read from the credential store once, at build time, for both the
        // app-version and cookie interceptors. The app version is a literal here rather than a
        // value read from the build.
        return builder
            .addInterceptor(AppVersionInterceptor(credentialStore.requireEnv(), "1.52.02"))
            .addInterceptor(AuthInterceptor(credentialStore))
            .addInterceptor(CookieInterceptor(credentialStore.requireEnv()))
            .addInterceptor(timeInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Основной API клиент.
     */
    fun provideApi(
        okHttpClient: OkHttpClient,
        gson: Gson,
        httpErrorLogger: HttpErrorLogger,
        credentialStore: CredentialStore,
    ): ApiService {
        // Converters are tried in order: the scalars converter takes String and primitive bodies
        // as plain text, and every other type falls through to Gson. Retrofit rejects a base URL
        // that does not end in '/', so an override in the system property must keep the trailing
        // slash or build() throws.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl())
            .addCallAdapterFactory(
                CallAdapterFactory.create(
                    credentialStore,
                    httpErrorLogger,
                )
            )
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Gson для API с nullable-адаптерами.
     */
    fun provideGson(): Gson {
        // Registered adapters are consulted before Gson's built-in ones, so Date fields use
        // DateTypeAdapter. registerTypeAdapter matches only the exact Date type, not its
        // subclasses.
        return GsonBuilder()
            .registerTypeAdapterFactory(NullableTypeAdapterFactory())
            .registerTypeAdapter(Date::class.java, DateTypeAdapter())
            .create()
    }

    fun provideSbpService(): SbpService {
        // No OkHttp client is given, so none of the interceptors, timeouts or SSL setup above
        // apply here. The adapter subscribes calls on the background scheduler, and bodies are
        // parsed by a default Gson without the nullable or Date adapters.
        return Retrofit.Builder()
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(
                    SchedulerProvider.background(),
                )
            )
            .baseUrl("https://qr.nspk.ru/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SbpService::class.java)
    }
}
