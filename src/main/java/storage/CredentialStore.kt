package storage

import android.content.Context

/**
 * The signed-in user's credentials and the server environment, kept in SharedPreferences.
 */
class CredentialStore(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** The access token, or null when nobody is signed in. */
    fun token(): String? = preferences.getString(KEY_TOKEN, null)

    /** Whether the signed-in user is a tester; false when not stored. */
    fun requireIsTester(): Boolean = preferences.getBoolean(KEY_IS_TESTER, false)

    /** The server environment; [DEFAULT_ENV] when not stored. */
    fun requireEnv(): String = preferences.getString(KEY_ENV, null) ?: DEFAULT_ENV

    companion object {
        const val PREFERENCES = "credentials"
        const val KEY_TOKEN = "token"
        const val KEY_IS_TESTER = "is_tester"
        const val KEY_ENV = "env"
        const val DEFAULT_ENV = "prod"
    }
}
