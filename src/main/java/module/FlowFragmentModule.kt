package module

import com.github.terrakok.cicerone.Cicerone
import dagger.Module
import dagger.Provides
import flow.FlowFragment
import navigation.NavigatorHolder
import navigation.Router

/**
 * A flow's own navigation: one Cicerone for each flow fragment.
 */
@Module
class FlowFragmentModule(fragment: FlowFragment) {

    private val cicerone = Cicerone.create(Router())

    @Provides
    fun provideRouter(): Router = cicerone.router

    @Provides
    fun provideNavigatorHolder(): NavigatorHolder = cicerone.getNavigatorHolder()
}
