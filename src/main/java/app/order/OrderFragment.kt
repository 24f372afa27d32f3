/*
 * Hosts the order flow. onCreate first builds and injects this fragment's own component, so the
 * router and holder are ready before super.onCreate. Only on first creation does it open the order
 * screen as the new root, using the order number from the arguments set by newInstance.
 */
package app.order

import android.os.Bundle
import component.DaggerOrderFlowComponent
import component.OrderFlowComponent
import di.ComponentProvider
import flow.FlowFragment
import module.FlowFragmentModule
import navigation.NavigatorHolder
import navigation.Router
import ru.lifemart.android.Screens
import javax.inject.Inject

class OrderFragment : FlowFragment(), ComponentProvider<OrderFlowComponent> {

    @Inject lateinit var router: Router
    @Inject lateinit var holder: NavigatorHolder

    private var component: OrderFlowComponent? = null

    /**
     * Throws if called before onCreate has run initComponent.
     */
    override fun provideComponent(): OrderFlowComponent = component!!

    override fun provideNavigatorHolder(): NavigatorHolder = holder

    override fun provideRouter(): Router = router

    private fun initComponent() {
        val component = DaggerOrderFlowComponent.builder()
            .appComponent(appComponent())
            .parentComponent(parentComponent())
            .flowFragmentModule(FlowFragmentModule(this))
            .build()
        this.component = component
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)
        // Skipped on restore, so the restored stack is not reset to a fresh order screen.
        if (savedInstanceState == null) {
            // A missing argument yields an empty order number.
            val orderNumber = requireArguments().getString(ARG_ORDER_NUMBER, "")
            provideRouter().newRootScreen(Screens.orderScreen(true, orderNumber))
        }
    }

    companion object Factory {

        fun newInstance(orderNumber: String): OrderFragment {
            val fragment = OrderFragment()
            // Capacity 1, matching the single argument stored.
            val args = Bundle(1)
            args.putString(ARG_ORDER_NUMBER, orderNumber)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_ORDER_NUMBER = "ru.goulash.ohra.order_number"
    }
}
