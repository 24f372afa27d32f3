/*
 * Shows the delivery address and delivery mode for the user to confirm, and returns a Boolean
 * through the Fragment Result API under its request and result keys. newInstance stores the
 * street, building number and self-delivery flag in the arguments; onCreate copies them into
 * fields, and onViewCreated renders them. The canceled flag links the buttons to onDismiss: cancel
 * sets it before closing, and onDismiss reads it when it posts its own result for the same key.
 */
package ui.modal

import base.BaseModalFragment
import base.viewBindings
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import ru.lifemart.android.R
import ru.lifemart.android.databinding.ModalCheckAddressBinding

class CheckAddressModal : BaseModalFragment() {

    override val layoutResId: Int?
        get() = R.layout.modal_check_address

    private val binding by viewBindings(ModalCheckAddressBinding::bind)

    companion object {
        // The values travel in the arguments bundle, so they are restored with the fragment after
        // recreation. The keys here must match the ones read in onCreate.
        fun newInstance(
            addressStreet: String,
            addressBuildNumber: String,
            isSelfDelivery: Boolean
        ): CheckAddressModal {

            val modal = CheckAddressModal()
            modal.arguments = Bundle()
                .apply {
                    this.putString("ru.goulash.ohra.CheckAddressModal.ADDRESS_STREET", addressStreet)
                    this.putString(
                        "ru.goulash.ohra.CheckAddressModal.ADDRESS_BUILD_NUMBER",
                        addressBuildNumber
                    )
                    this.putBoolean(
                        "ru.goulash.ohra.CheckAddressModal.IS_SELF_DELIVERY",
                        isSelfDelivery
                    )
                }
            return modal
        }
    }

    private var addressStreet: String? = null
    private var addressBuildNumber: String? = null
    private var selfDelivery = false
    private var canceled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields stay null and false, so the address keeps the layout's text
        // and the regular-delivery text is shown.
        arguments?.let { bundle ->
            addressStreet = bundle.getString("ru.goulash.ohra.CheckAddressModal.ADDRESS_STREET")
            addressBuildNumber = bundle.getString(
                "ru.goulash.ohra.CheckAddressModal.ADDRESS_BUILD_NUMBER"
            )
            selfDelivery = bundle.getBoolean(
                "ru.goulash.ohra.CheckAddressModal.IS_SELF_DELIVERY"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The address text is set only when a street is present. A non-empty building number is
        // appended after one space: street "Main" with number "5" gives "Main 5", while number ""
        // gives just "Main".
        addressStreet
            ?.let { street -> StringBuilder(street) }
            ?.also { stringBuilder ->
                addressBuildNumber?.let { buildNumber ->
                    if (buildNumber.count() > 0) {
                        stringBuilder.append(" ").append(buildNumber)
                    }
                }
                binding.textAddress.text = stringBuilder.toString()
            }

        updateDeliveryText(selfDelivery)
        binding.buttonConfirm.setOnClickListener(::onConfirmClick)
        binding.buttonCancel.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(
            "ru.goulash.ohra.CheckAddressModal.REQUEST_KEY",
            Bundle().apply {
                putBoolean("ru.goulash.ohra.CheckAddressModal.RESULT_KEY", true)
            }
        )
        dismiss()
    }

    /**
     * Отправляет отрицательный результат и закрывает модальное окно.
     */
    private fun onCancelClick(view: View) {
        // Set before the modal closes, so that onDismiss, which runs on closing, posts false
        // instead of true.
        canceled = true
        setFragmentResult(
            "ru.goulash.ohra.CheckAddressModal.REQUEST_KEY",
            Bundle().apply {
                putBoolean("ru.goulash.ohra.CheckAddressModal.RESULT_KEY", false)
            }
        )
        closeModal()
    }

    /**
     * При любом закрытии окна, кроме отмены, отправляется положительный результат.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setFragmentResult(
            "ru.goulash.ohra.CheckAddressModal.REQUEST_KEY",
            Bundle().apply {
                putBoolean("ru.goulash.ohra.CheckAddressModal.RESULT_KEY", !canceled)
            }
        )
    }

    private fun updateDeliveryText(selfDelivery: Boolean) {
        binding.textDelivery.setText(
            if (selfDelivery) R.string.check_address_modal_text_pickup_delivery else R.string.check_address_modal_text_regular_delivery
        )
    }
}
