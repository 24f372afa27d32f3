/*
 * Dagger graph that injects LoginFlowFragment, building on the app and parent components plus a
 * per-flow navigation module.
 */
package component

import app.login.LoginFlowFragment
import dagger.Component
import module.FlowFragmentModule

@Component(
    dependencies = [AppComponent::class, ParentComponent::class],
    modules = [FlowFragmentModule::class],
)
interface LoginFlowComponent : ParentComponent {

    fun inject(fragment: LoginFlowFragment)
}
