package interceptor

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import storage.CredentialStore

/**
 * Sets the header [name] on every request to the value read at that moment; none when it is null.
 */
open class HeaderInterceptor(private val name: String, private val value: () -> String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headerValue = value() ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(name, headerValue).build())
    }
}

class UserAgentInterceptor : HeaderInterceptor("User-Agent", { "Android/${Build.VERSION.RELEASE}" })

/** Marks a tester's requests with the environment the tester works on. */
class TesterInterceptor(credentialStore: CredentialStore) :
    HeaderInterceptor("X-Tester-Env", { credentialStore.requireEnv() })

class AppVersionInterceptor(env: String, version: String) :
    HeaderInterceptor("X-App-Version", { "$version $env" })

class AuthInterceptor(credentialStore: CredentialStore) :
    HeaderInterceptor("Authorization", { credentialStore.token()?.let { "Bearer $it" } })

class CookieInterceptor(env: String) : HeaderInterceptor("Cookie", { "env=$env" })

/** The device's clock, in seconds since the epoch, when the request is sent. */
class TimeInterceptor : HeaderInterceptor("X-Time", { (System.currentTimeMillis() / 1000).toString() })
