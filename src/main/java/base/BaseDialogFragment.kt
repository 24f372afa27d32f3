package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog whose content is inflated from [layoutResId]; without one it has no content view.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract val layoutResId: Int?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = layoutResId?.let { inflater.inflate(it, container, false) }
}
