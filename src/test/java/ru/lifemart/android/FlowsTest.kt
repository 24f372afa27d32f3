/*
 * Robolectric tests that drive the app from its launcher activity through the login and order
 * flows. Each test reads the current screen from the placeholder text it shows, and reads
 * analytics events from the log tag. Navigation runs asynchronously, so every step that sends a
 * command or a fragment result idles the main looper before checking.
 */
package ru.lifemart.android

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.login.LoginFlowFragment
import app.order.OrderFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import ru.lifemart.android.domain.model.user.LoginType

@RunWith(RobolectricTestRunner::class)
class FlowsTest {

    /** Launches the activity that the manifest names as the launcher, as Android does. */
    private fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        // Resolved from the manifest, so the MainActivity cast later fails if another activity
        // becomes the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() takes the activity through create, start and resume; idling then runs the
        // navigation it queued.
        return Robolectric.buildActivity(activityClass, intent).setup().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val ActivityController<out Activity>.main get() = get() as MainActivity

    private fun ActivityController<out Activity>.top(): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.app_container)!!

    /**
     * A flow shows its current child from flow_container; a plain screen such as main is its own
     * view.
     */
    private fun Fragment.screenText() =
        (childFragmentManager.findFragmentById(R.id.flow_container) ?: this).requireView().let { (it as TextView).text.toString() }

    /**
     * Posts an SMS-screen result under its request key on the flow's child fragment manager.
     */
    private fun postSmsResult(flow: Fragment, vararg values: Pair<String, Any?>) {
        (flow as LoginFlowFragment).flowFragmentManager()
            .setFragmentResult("ru.goulash.ohra.SmsFragment.REQUEST_KEY", bundleOf(*values))
        idle()
    }

    private fun analyticsLogs() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun launcherShowsLoginFlowOverMainScreen() {
        val activity = launch()
        // Login opens over main, with the arguments the launch passed to the flow.
        assertEquals("login canSkip=true, showNavBar=false", activity.top().screenText())

        // Back removes the login flow, leaving the root main screen.
        activity.main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("main", activity.top().screenText())
    }

    @Test
    fun smsResultGoesBackToMainAndTracksLogin() {
        val activity = launch()
        postSmsResult(
            activity.top(),
            "ru.goulash.ohra.SmsFragment.RESULT_IS_SKIPPED" to false,
            "ru.goulash.ohra.SmsFragment.RESULT_LOGIN_TYPE" to LoginType.WhatsApp,
        )

        assertEquals("main", activity.top().screenText())
        // Expects exactly one event: the login type's name in lower case and the source given at
        // launch.
        assertEquals(listOf("login method=whatsapp source_screen=launch"), analyticsLogs())
    }

    @Test
    fun otherScreenIsPostedAndFlowExitsAndMissingTypeBelowApi33IsPhone() {
        val activity = launch()
        val screens = mutableListOf<String?>()
        // Records the screen names the flow posts to the activity when it exits.
        activity.main.supportFragmentManager.setFragmentResultListener(
            "ru.goulash.ohra.LoginFlowFragment.REQUEST_KEY", activity.main
        ) { _, bundle -> screens += bundle.getString("ru.goulash.ohra.LoginFlowFragment.ARG_SCREEN") }
        activity.main.router.navigateTo(FragmentScreen { LoginFlowFragment.newInstance("cart", true, false, "cart") })
        idle()
        val flow = activity.top()
        assertEquals("login canSkip=false, showNavBar=true", flow.screenText())

        // Below API 33, a result without a login type must be tracked as a phone login.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        postSmsResult(flow, "ru.goulash.ohra.SmsFragment.RESULT_IS_SKIPPED" to false)

        assertEquals(listOf("cart"), screens)
        // The flow removes itself after posting its screen.
        assertEquals(false, flow.isAdded)
        assertEquals(listOf("login method=phone source_screen=cart"), analyticsLogs())
    }

    @Test
    fun restoredFlowKeepsOneLoginScreenAndSkippedResultTracksNothing() {
        // Recreating passes saved state, so MainActivity does not navigate again, and the restored
        // flow must not add a second login screen.
        val activity = launch().recreate()
        idle()
        val flow = activity.top()
        assertEquals(1, flow.childFragmentManager.fragments.size)

        // An empty result counts as skipped: the flow closes and tracks nothing.
        postSmsResult(flow)

        assertEquals("main", activity.top().screenText())
        assertEquals(emptyList<String>(), analyticsLogs())
    }

    @Test
    fun orderFlowOpensOrderScreenWithNumber() {
        val activity = launch()
        activity.main.router.navigateTo(FragmentScreen { OrderFragment.newInstance("A-42") })
        idle()

        // The order flow opens its order screen in flow mode, with the number it was given.
        assertEquals("order inFlow=true, orderNumber=A-42", activity.top().screenText())
    }
}
