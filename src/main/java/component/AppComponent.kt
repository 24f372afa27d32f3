package component

import dagger.Component

/**
 * The app's Dagger graph, built once by the Application. Flows depend on it.
 */
@Component
interface AppComponent : ParentComponent
