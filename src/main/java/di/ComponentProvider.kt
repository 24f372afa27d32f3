package di

/**
 * Hands its Dagger component to the screens and flows inside it.
 */
interface ComponentProvider<T> {

    fun provideComponent(): T
}
