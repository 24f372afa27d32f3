/*
 * Dagger graph that injects OrderFragment, building on the app and parent components plus a
 * per-flow navigation module.
 */
package component

import app.order.OrderFragment
import dagger.Component
import module.FlowFragmentModule

@Component(
    dependencies = [AppComponent::class, ParentComponent::class],
    modules = [FlowFragmentModule::class],
)
interface OrderFlowComponent : ParentComponent {

    fun inject(fragment: OrderFragment)
}
