/*
 * Shows delivery time information and reports acknowledgement through the Fragment Result API.
 * newInstance packs the info type as an ordinal, the date, the time and a display time zone into
 * the arguments. onViewCreated unpacks them, builds a DeliveryInfo when a date is present, and
 * fills the header, its leading icon and the body text from it. The OK button posts true under the
 * request key and dismisses the modal.
 */
package ui.modal

import base.BaseModalFragment
import base.viewBindings
import android.os.Bundle
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.setFragmentResult
import delivery.DeliveryInfo
import models.DeliverySchedule
import ru.lifemart.android.R
import ru.lifemart.android.databinding.ModalDeliveryTimeBinding
import java.util.Date

class DeliveryTimeModal : BaseModalFragment() {

    override val layoutResId: Int?
        get() = R.layout.modal_delivery_time

    private val binding by viewBindings(ModalDeliveryTimeBinding::bind)

    companion object {
        fun newInstance(
                deliveryTypeOrdinal: Int,
                deliveryDate: Date?,
                deliveryTime: Int?,
                displayTimeZone: String?
        ) = DeliveryTimeModal().apply {
            arguments = Bundle(4).apply {
                putInt("ru.goulash.ohra.DeliveryTimeModal.INFO_TYPE", deliveryTypeOrdinal)
                putSerializable("ru.goulash.ohra.DeliveryTimeModal.DELIVERY_DATE", deliveryDate)
                // A null time is stored as 0, so the reader cannot tell a missing time from 0.
                putInt("ru.goulash.ohra.DeliveryTimeModal.DELIVERY_TIME", deliveryTime ?: 0)
                putString("display_time_zone", displayTimeZone)
            }
        }
    }

    /**
     * Maps each info type to its body text: SELF_REGULAR joins two strings with a blank line
     * between them, and UNKNOWN gives an empty body. The when has no else branch, so adding a type
     * to the enum requires a new branch here before it compiles.
     */
    private fun getDeliveryInfoText(type: DeliveryInfo.DeliveryInfoType): String =
            when(type) {
                DeliveryInfo.DeliveryInfoType.SELF_REGULAR -> {
                    getString(R.string.delivery_time_modal_text_durable_self_delivery) +
                            "\n\n" +
                            getString(R.string.delivery_time_modal_text_regular_delivery)
                }
                DeliveryInfo.DeliveryInfoType.UNKNOWN -> ""
                DeliveryInfo.DeliveryInfoType.DELIVERY_REGULAR -> getString(R.string.delivery_time_modal_text_regular_delivery)
                DeliveryInfo.DeliveryInfoType.DELIVERY_CLOSED -> getString(R.string.delivery_time_modal_text_closed_delivery)
                DeliveryInfo.DeliveryInfoType.DELIVERY_HIGH_LOAD -> getString(R.string.delivery_time_modal_text_high_load)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The stored ordinal indexes values() directly, so it must follow the same enum order. An
        // out-of-range number throws ArrayIndexOutOfBoundsException, and a missing key reads as 0,
        // the first value.
        val deliveryInfoType = requireArguments().getInt("ru.goulash.ohra.DeliveryTimeModal.INFO_TYPE")
                .let { ordinal ->
                    DeliverySchedule.DeliveryInfoTypeValue.values()[ordinal]
                }

        val deliveryDate =
                requireArguments().getSerializable("ru.goulash.ohra.DeliveryTimeModal.DELIVERY_DATE") as? Date
        val deliveryTime =
                requireArguments().getInt("ru.goulash.ohra.DeliveryTimeModal.DELIVERY_TIME")

        val deliveryTimeZone = requireArguments().getString("display_time_zone")

        // With no date there is no DeliveryInfo: the header text and icon are set to null, and the
        // body keeps its layout text.
        val deliveryInfo = deliveryDate?.run {
            DeliveryInfo(
                    deliveryInfoType,
                    deliveryDate,
                    deliveryTime,
                    deliveryTimeZone
            )
        }
        binding.textHeader.text = deliveryInfo?.buildText(requireContext())
        // иконка в начале заголовка
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.textHeader, deliveryInfo?.getIcon(requireContext()), null, null, null)
        deliveryInfo?.also {
            binding.textBody.text = getDeliveryInfoText(deliveryInfo.type)
        }
        binding.buttonOk.setOnClickListener(::onConfirmClick)
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(
                "ru.goulash.ohra.DeliveryTimeModal.REQUEST_KEY",
                Bundle().apply {
                    putBoolean("ru.goulash.ohra.DeliveryTimeModal.RESULT_KEY", true)
                }
        )

        dismiss()
    }
}
