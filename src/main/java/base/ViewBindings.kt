package base

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * Binds the fragment's view with [bind] on each read, so it is valid while the view exists.
 */
fun <T> Fragment.viewBindings(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, _ -> bind(fragment.requireView()) }
