/*
 * Robolectric tests of the network stack against a local mock server. They check the OkHttp
 * client's interceptor order and headers, and that its log leaves out the stored token. They check
 * that an HTTP server error from an Rx call is reported to the API's log endpoint with no
 * unhandled error, while other HTTP errors are not. They also cover Gson date handling and
 * building the SBP service.
 */
package network

import interceptor.AppVersionInterceptor
import interceptor.AuthInterceptor
import interceptor.CookieInterceptor
import interceptor.TesterInterceptor
import interceptor.TimeInterceptor
import interceptor.UserAgentInterceptor
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import network.api.NetworkModule
import network.errorlog.CallAdapterFactory
import network.errorlog.HttpErrorLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import ru.lifemart.android.network.service.SbpService
import storage.CredentialStore
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import java.util.logging.SimpleFormatter
import java.util.logging.StreamHandler

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val server = MockWebServer().apply { start() }

    private val credentialStore = CredentialStore(RuntimeEnvironment.getApplication())

    init {
        // Set before any test builds a client, so NetworkModule.baseUrl() and the error log POST
        // both point at this server.
        System.setProperty("api.base.url", server.url("/api/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base.url")
        // Clears the error and scheduler hooks that one test installs, so they do not carry over
        // into the next test.
        RxJavaPlugins.reset()
        server.shutdown()
    }

    /**
     * commit() writes synchronously, so the store reads these values within the same test.
     */
    private fun store(isTester: Boolean) = RuntimeEnvironment.getApplication()
        .getSharedPreferences(CredentialStore.PREFERENCES, 0).edit()
        .putString(CredentialStore.KEY_TOKEN, "secret")
        .putString(CredentialStore.KEY_ENV, "stage")
        .putBoolean(CredentialStore.KEY_IS_TESTER, isTester)
        .commit()

    /**
     * Enqueues one empty 200 response, sends a GET and closes it, then returns the request the
     * server recorded.
     */
    private fun send(client: OkHttpClient) = server.run {
        enqueue(MockResponse())
        client.newCall(Request.Builder().url(url("/api/cart")).build()).execute().close()
        takeRequest()
    }

    @Test
    fun clientSendsEveryInterceptorsHeadersInOrderAndLogsNoSecret() {
        store(isTester = true)
        val log = ByteArrayOutputStream()
        val handler = StreamHandler(log, SimpleFormatter())
        // The test reads HttpLoggingInterceptor's output from the logger registered under this
        // name.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        val client = NetworkModule.provideOkHttpClient(credentialStore, TimeInterceptor())

        // Application interceptors run in list order, so the logging interceptor, last in the
        // list, sees every header the others added.
        assertEquals(
            listOf(
                UserAgentInterceptor::class, TesterInterceptor::class, AppVersionInterceptor::class,
                AuthInterceptor::class, CookieInterceptor::class, TimeInterceptor::class,
                HttpLoggingInterceptor::class,
            ),
            client.interceptors.map { it::class }
        )
        val request = send(client)
        assertTrue(request.getHeader("User-Agent")!!.startsWith("Android/"))
        assertEquals("stage", request.getHeader("X-Tester-Env"))
        assertEquals("1.52.02 stage", request.getHeader("X-App-Version"))
        assertEquals("Bearer secret", request.getHeader("Authorization"))
        assertEquals("env=stage", request.getHeader("Cookie"))
        assertTrue(request.getHeader("X-Time")!!.toLong() > 0)
        handler.flush()
        assertTrue(log.toString().contains("--> GET"))
        // The stored token must not appear in the log, even though the Authorization header
        // carries it.
        assertFalse(log.toString().contains("secret"))
    }

    @Test
    fun clientWithoutTesterFlagHasNoTesterHeader() {
        store(isTester = false)

        // Even with an environment stored, a non-tester's requests must carry no X-Tester-Env
        // header.
        assertNull(send(NetworkModule.provideOkHttpClient(credentialStore, TimeInterceptor())).getHeader("X-Tester-Env"))
    }

    interface CartApi {
        @GET("cart")
        fun cart(): Single<String>
    }

    /** The API's Rx call as provideApi builds it, with a test interface, since ApiService has no calls yet. */
    private fun failCart(code: Int, logResponse: MockResponse = MockResponse()) {
        val api = Retrofit.Builder()
            .baseUrl(NetworkModule.baseUrl())
            .addCallAdapterFactory(CallAdapterFactory.create(credentialStore, HttpErrorLogger(credentialStore)))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(CartApi::class.java)
        // The first response fails the cart call; the second answers the error log POST, if one is
        // sent.
        server.enqueue(MockResponse().setResponseCode(code))
        server.enqueue(logResponse)
        // The subscriber still receives the HttpException, because reporting the error does not
        // swallow it.
        assertTrue(api.cart().test().awaitDone(5, TimeUnit.SECONDS).errors().single() is HttpException)
        // Consumes the cart request, so the next takeRequest returns the log POST.
        server.takeRequest()
    }

    @Test
    fun serverErrorIsLoggedToTheApi() {
        failCart(500)

        // Nothing is stored in this test, so the body carries the default env, prod; the message
        // is the failed URL followed by MockWebServer's reason phrase for a 500.
        val log = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /api/log", "${log.method} ${log.path}")
        assertEquals(
            """{"host":"api","level":"error","message":"${server.url("/api/cart")} Server Error","env":"prod"}""",
            log.body.readUtf8()
        )
    }

    @Test
    fun failedErrorLogIsNotAnUnhandledError() {
        val errors = mutableListOf<Throwable>()
        // Collects any error RxJava reports as undeliverable; the test expects none, even though
        // the log POST itself fails with a 500.
        RxJavaPlugins.setErrorHandler { errors += it }
        // Runs io-scheduled work inline, so the log call finishes before the assertion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        failCart(500, MockResponse().setResponseCode(500))

        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun otherHttpErrorIsNotLogged() {
        failCart(404)

        // A 404 must produce no log POST within one second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
    }

    class Order(val date: Date?)

    @Test
    fun gsonReadsDatesAndNulls() {
        val gson = NetworkModule.provideGson()

        /**
         * The +03:00 offset is applied during parsing, so the expected value is an absolute
         * instant that does not depend on the device's time zone.
         */
        assertEquals(
            Date(1797429600000),
            gson.fromJson("""{"date":"2026-12-16T17:00:00+03:00"}""", Order::class.java).date
        )
        assertNull(gson.fromJson("""{"date":null}""", Order::class.java).date)
    }

    @Test
    fun sbpServiceIsBuilt() {
        assertTrue(NetworkModule.provideSbpService() is SbpService)
    }
}
