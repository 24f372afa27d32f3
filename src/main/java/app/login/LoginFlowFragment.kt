/*
 * Hosts the login flow and reports its outcome. onCreate builds and injects this fragment's own
 * component first, so the router and holder exist for the base class. It opens the login screen
 * only on first creation, and listens for the SMS step's fragment result. When that result
 * arrives, the ARG_SCREEN argument picks where the app-level router goes, or the screen name is
 * passed to the parent under REQUEST_KEY before exiting. After that, the login method is tracked
 * unless the SMS step was skipped.
 */
package app.login

import analytics.AnalyticsUtility
import analytics.LoginMethod
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import component.DaggerLoginFlowComponent
import component.LoginFlowComponent
import di.ComponentProvider
import flow.FlowFragment
import module.FlowFragmentModule
import navigation.NavigatorHolder
import navigation.Router
import ru.lifemart.android.Screens
import ru.lifemart.android.domain.model.user.LoginType
import javax.inject.Inject

class LoginFlowFragment : FlowFragment(), ComponentProvider<LoginFlowComponent> {

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var holder: NavigatorHolder

    @Inject
    lateinit var analyticsUtility: AnalyticsUtility

    private var component: LoginFlowComponent? = null

    /**
     * Throws if called before onCreate has run initComponent.
     */
    override fun provideComponent(): LoginFlowComponent = component!!

    override fun provideNavigatorHolder(): NavigatorHolder = holder

    override fun provideRouter(): Router = router

    override fun onTouchEvent(event: MotionEvent) {
        // Touch events are not handled in this flow.
    }

    private fun initComponent() {
        val component = DaggerLoginFlowComponent.builder()
            .appComponent(appComponent())
            .parentComponent(parentComponent())
            .flowFragmentModule(FlowFragmentModule(this))
            .build()
        this.component = component
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the injected fields and the component are already set when
        // the base class's creation logic runs.
        initComponent()
        super.onCreate(savedInstanceState)
        // Skipped when restoring from saved state, so the login screen is not replaced again over
        // the restored one.
        if (savedInstanceState == null) {
            provideRouter().replaceScreen(
                Screens.loginScreen(
                    this.requireArguments().getBoolean(ARG_SHOW_NAV_BAR, true),
                    this.requireArguments().getBoolean(ARG_CAN_SKIP, false),
                )
            )
        }
        // Registered on every onCreate, including restores, and scoped to this fragment's
        // lifecycle.
        flowFragmentManager().setFragmentResultListener(SMS_REQUEST_KEY, this) { _, bundle ->
            println("setFragmentResultListener SmsFragment")
            // A missing argument yields "", which falls into the else branch. For example, "main"
            // returns to the main screen, while "profile" is posted back to the parent under
            // REQUEST_KEY and the flow exits.
            val screen = requireArguments().getString(ARG_SCREEN, "")
            when (screen) {
                SCREEN_MAIN -> appRouter().backTo(Screens.mainScreen())
                SCREEN_BANNERS -> appRouter().backTo(Screens.bannersScreen())
                SCREEN_DELIVERY_ADDRESS -> appRouter().replaceScreen(Screens.deliveryScreen())
                else -> {
                    setFragmentResult(
                        REQUEST_KEY,
                        bundleOf(ARG_SCREEN to screen)
                    )
                    appRouter().exit()
                }
            }
            // Runs after navigation for every branch, using the same result bundle.
            handleSmsResult(bundle)
        }
    }

    private fun handleSmsResult(smsFragmentResultBundle: Bundle) {
        // Defaults to true, so a bundle without this key counts as skipped and nothing is tracked.
        val isSkipped: Boolean = smsFragmentResultBundle.getBoolean(
            SMS_RESULT_IS_SKIPPED,
            true
        )
        if (isSkipped) {
            return
        }
        val sourceScreen: String? = requireArguments().getString(ARG_SOURCE_SCREEN, "")
        // On API 33 and above, the typed overload is used; older versions use the deprecated one
        // with a cast. A missing key gives null, which mapLoginType turns into PHONE.
        val loginType: LoginType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            smsFragmentResultBundle.getSerializable(
                SMS_RESULT_LOGIN_TYPE,
                LoginType::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            smsFragmentResultBundle.getSerializable(SMS_RESULT_LOGIN_TYPE) as LoginType?
        }
        // sourceScreen holds "" when the argument was never set.
        analyticsUtility.trackLogin(mapLoginType(loginType), sourceScreen!!)
    }

    /**
     * Null and any type not listed here map to PHONE.
     */
    private fun mapLoginType(loginType: LoginType?): LoginMethod {
        return when (loginType) {
            LoginType.SMS -> LoginMethod.SMS
            LoginType.WhatsApp -> LoginMethod.WHATSAPP
            LoginType.WhatsAppSms -> LoginMethod.WHATSAPP_SMS
            LoginType.Telegram -> LoginMethod.TELEGRAM
            else -> LoginMethod.PHONE
        }
    }

    companion object Factory {

        fun newInstance(
            screen: String,
            showNavBar: Boolean,
            canSkip: Boolean,
            sourceScreen: String
        ): LoginFlowFragment {
            // These are the only places the arguments are written; onCreate and handleSmsResult
            // read them back with their own defaults.
            val args = Bundle()
            args.putString(ARG_SCREEN, screen)
            args.putBoolean(ARG_SHOW_NAV_BAR, showNavBar)
            args.putBoolean(ARG_CAN_SKIP, canSkip)
            args.putString(ARG_SOURCE_SCREEN, sourceScreen)
            val fragment = LoginFlowFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Values compared against the ARG_SCREEN argument inside the SMS result listener.
         */
        private const val SCREEN_MAIN = "main"
        private const val SCREEN_BANNERS = "banners"
        private const val SCREEN_DELIVERY_ADDRESS = "delivery"
        private const val ARG_SCREEN = "ru.goulash.ohra.LoginFlowFragment.ARG_SCREEN"
        private const val REQUEST_KEY = "ru.goulash.ohra.LoginFlowFragment.REQUEST_KEY"

        /**
         * Request key and result bundle keys read by the listener in onCreate and by
         * handleSmsResult.
         */
        private const val SMS_REQUEST_KEY = "ru.goulash.ohra.SmsFragment.REQUEST_KEY"
        private const val SMS_RESULT_IS_SKIPPED = "ru.goulash.ohra.SmsFragment.RESULT_IS_SKIPPED"
        private const val SMS_RESULT_LOGIN_TYPE = "ru.goulash.ohra.SmsFragment.RESULT_LOGIN_TYPE"

        private const val ARG_SHOW_NAV_BAR = "ru.goulash.ohra.extra.ARG_SHOW_NAV_BAR"
        private const val ARG_CAN_SKIP = "ru.goulash.ohra.extra.ARG_CAN_SKIP"
        private const val ARG_SOURCE_SCREEN = "ru.goulash.ohra.extra.ARG_SOURCE_SCREEN"
    }
}
