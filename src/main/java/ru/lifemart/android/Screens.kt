package ru.lifemart.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The app's screens. Placeholder: the screens below are not part of this code, so each opens a
 * [PlaceholderFragment] that shows the screen's name and keeps the arguments it was given.
 */
object Screens {

    fun loginScreen(showNavBar: Boolean, canSkip: Boolean) =
        placeholder("login", bundleOf("showNavBar" to showNavBar, "canSkip" to canSkip))

    fun mainScreen() = placeholder("main")

    fun bannersScreen() = placeholder("banners")

    fun deliveryScreen() = placeholder("delivery")

    fun orderScreen(inFlow: Boolean, orderNumber: String) =
        placeholder("order", bundleOf("inFlow" to inFlow, "orderNumber" to orderNumber))

    private fun placeholder(name: String, args: Bundle = Bundle()) = FragmentScreen(name) {
        PlaceholderFragment().apply { arguments = Bundle(args).apply { putString(PlaceholderFragment.NAME, name) } }
    }
}

/** Placeholder for a screen that is not written: shows its name and arguments. */
class PlaceholderFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val args = requireArguments()
        val values = args.keySet().filter { it != NAME }.sorted().joinToString { "$it=${args.get(it)}" }
        return TextView(inflater.context).apply { text = "${args.getString(NAME)} $values".trim() }
    }

    companion object {
        const val NAME = "screen"
    }
}
