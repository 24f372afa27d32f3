/*
 * Shows a confirm/cancel dialog and reports the choice to its parent through the Fragment Result
 * API. Either button puts a Boolean under "result_key" for the request key and then dismisses the
 * dialog. The receiver must listen on that same request key, and closing the dialog any other way
 * sets no result.
 */
package ui.cart

import base.BaseDialogFragment
import base.viewBindings
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ru.lifemart.android.R
import ru.lifemart.android.databinding.DialogClearCartBinding

/**
 * Диалог с подтверждением действия (OK / Cancel).
 * Дизайн берётся из layout `dialog_clear_cart`.
 */
class ClearCartDialog : BaseDialogFragment() {

    companion object {
        fun create(): ClearCartDialog = ClearCartDialog()
    }

    override val layoutResId: Int?
        get() = R.layout.dialog_clear_cart

    private val binding by viewBindings(DialogClearCartBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonConfirm.setOnClickListener(::onConfirmClick)
        binding.buttonCancel.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(
            "ru.goulash.ohra.request_key",
            bundleOf("result_key" to true)
        )
        dismiss()
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(
            "ru.goulash.ohra.request_key",
            bundleOf("result_key" to false)
        )
        dismiss()
    }
}
