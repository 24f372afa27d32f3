package analytics

import android.util.Log
import javax.inject.Inject

/**
 * Builds the app's analytics events. Stand-in: no analytics service is named in this code, so the
 * events go to Android's log under the tag "Analytics".
 */
class AnalyticsUtility @Inject constructor() {

    fun trackLogin(method: LoginMethod, sourceScreen: String) {
        Log.i(TAG, "login method=${method.name.lowercase()} source_screen=$sourceScreen")
    }

    private companion object {
        const val TAG = "Analytics"
    }
}
