package navigation

/** The app's navigation is Cicerone's. */
typealias Router = com.github.terrakok.cicerone.Router

typealias NavigatorHolder = com.github.terrakok.cicerone.NavigatorHolder
