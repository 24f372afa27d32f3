package base

/**
 * A modal window: a dialog from its layout that closes itself through [closeModal].
 */
abstract class BaseModalFragment : BaseDialogFragment() {

    fun closeModal() = dismiss()
}
