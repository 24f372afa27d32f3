/*
 * Base for a flow of screens. The fragment's view is a bare container. While the fragment is
 * resumed, a navigator bound to its child fragment manager serves the flow's router, so that
 * router's screens open inside the flow. Subclasses supply the router and its holder. appRouter
 * reaches the activity's router for moves between flows, and parentComponent finds the Dagger
 * component a flow builds on.
 */
package flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.androidx.AppNavigator
import component.AppComponent
import component.ParentComponent
import di.ComponentProvider
import navigation.NavigatorHolder
import navigation.Router
import ru.lifemart.android.App
import ru.lifemart.android.MainActivity
import ru.lifemart.android.R

/**
 * A fragment that holds a flow of screens in its own container, navigated by its own router while
 * it is resumed. The app-level router moves between flows.
 */
abstract class FlowFragment : Fragment() {

    abstract fun provideNavigatorHolder(): NavigatorHolder

    abstract fun provideRouter(): Router

    open fun onTouchEvent(event: MotionEvent) {}

    fun appComponent(): AppComponent = (requireActivity().application as App).appComponent

    /**
     * Uses the parent fragment's component when that fragment provides one that is a
     * ParentComponent; otherwise, as for a top-level flow, it falls back to the app's component.
     */
    fun parentComponent(): ParentComponent =
        (parentFragment as? ComponentProvider<*>)?.provideComponent() as? ParentComponent
            ?: appComponent()

    fun flowFragmentManager(): FragmentManager = childFragmentManager

    /**
     * The cast requires the host activity to be MainActivity.
     */
    fun appRouter(): Router = (requireActivity() as MainActivity).router

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(inflater.context).apply { id = R.id.flow_container }

    override fun onResume() {
        super.onResume()
        provideNavigatorHolder().setNavigator(
            AppNavigator(requireActivity(), R.id.flow_container, childFragmentManager)
        )
    }

    /**
     * With the navigator removed on pause, Cicerone holds any commands sent while paused until
     * onResume sets a navigator again.
     */
    override fun onPause() {
        provideNavigatorHolder().removeNavigator()
        super.onPause()
    }
}
