package ru.lifemart.android

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.login.LoginFlowFragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import navigation.Router

/**
 * The launcher activity. It holds the app-level navigation between flows: the main screen is the
 * root, and a new user first sees the login flow over it.
 */
class MainActivity : FragmentActivity() {

    val router = Router()

    private val cicerone = Cicerone.create(router)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.app_container })
        if (savedInstanceState == null) {
            router.newRootScreen(Screens.mainScreen())
            router.navigateTo(FragmentScreen("login_flow") {
                LoginFlowFragment.newInstance("main", false, true, "launch")
            })
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        cicerone.getNavigatorHolder().setNavigator(AppNavigator(this, R.id.app_container))
    }

    override fun onPause() {
        cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }
}
