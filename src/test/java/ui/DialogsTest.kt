/*
 * Robolectric tests that show each dialog fragment inside a real MainActivity, tap its buttons and
 * check three things: the booleans it posts as fragment results, the text it renders, and whether
 * it dismisses itself. The show helper registers a result listener on the activity's fragment
 * manager, shows the dialog and drains the main looper. It returns the live list that the listener
 * keeps appending to. The click helper taps a view and drains the looper again, so results posted
 * by the tap are already in that list when the assertions run.
 */
package ui

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import models.DeliverySchedule.DeliveryInfoTypeValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lifemart.android.MainActivity
import ru.lifemart.android.R
import ui.cart.ClearCartDialog
import ui.modal.CheckAddressModal
import ui.modal.DeliveryTimeModal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * JUnit 4 makes a new test-class instance for each test method, so every test gets its own
     * freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Under Robolectric's paused looper, fragment transactions and result delivery queued on the
     * main thread run only when this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Shows the dialog as its owner screen would and collects the results it posts. */
    private fun show(dialog: DialogFragment, requestKey: String, resultKey: String): List<Boolean> {
        // The caller receives this same list, so results posted later by clicks still show up in
        // it.
        val results = mutableListOf<Boolean>()
        // The listener is keyed by request key, and registering again under the same key replaces
        // the earlier listener.
        activity.supportFragmentManager.setFragmentResultListener(requestKey, activity) { _, bundle ->
            results += bundle.getBoolean(resultKey)
        }
        dialog.show(activity.supportFragmentManager, null)
        idle()
        return results
    }

    /**
     * requireView throws if the dialog's view is not created yet, so call this only after show; !!
     * fails the test if the id is absent from the layout.
     */
    private fun DialogFragment.textView(id: Int): TextView = requireView().findViewById(id)!!

    private fun DialogFragment.text(id: Int) = textView(id).text.toString()

    private fun DialogFragment.click(id: Int) {
        textView(id).performClick()
        idle()
    }

    @Test
    fun clearCartConfirmPostsTrueAndCancelPostsFalse() {
        // Each pass builds a new dialog and re-registers the listener, so its list only sees that
        // pass's posts.
        for ((button, expected) in listOf(R.id.button_confirm to true, R.id.button_cancel to false)) {
            val dialog = ClearCartDialog.create()
            val results = show(dialog, "ru.goulash.ohra.request_key", "result_key")
            dialog.click(button)

            assertEquals(listOf(expected), results)
            assertFalse(dialog.isAdded)
        }
    }

    private fun showCheckAddress(build: String, selfDelivery: Boolean): Pair<CheckAddressModal, List<Boolean>> {
        val modal = CheckAddressModal.newInstance("Main street", build, selfDelivery)
        return modal to show(
            modal,
            "ru.goulash.ohra.CheckAddressModal.REQUEST_KEY",
            "ru.goulash.ohra.CheckAddressModal.RESULT_KEY"
        )
    }

    @Test
    fun checkAddressShowsAddressAndCancelPostsOnlyFalse() {
        val (modal, results) = showCheckAddress("5", false)
        assertEquals("Main street 5", modal.text(R.id.text_address))
        assertEquals(activity.getString(R.string.check_address_modal_text_regular_delivery), modal.text(R.id.text_delivery))

        modal.click(R.id.button_cancel)

        // One cancel tap is expected to deliver the same false value twice.
        assertEquals(listOf(false, false), results)
        assertFalse(modal.isAdded)
    }

    @Test
    fun checkAddressWithoutBuildShowsStreetAndPickupText() {
        val (modal, results) = showCheckAddress("", true)
        // With an empty build the address is the street alone, with no trailing space, unlike the
        // "Main street 5" case.
        assertEquals("Main street", modal.text(R.id.text_address))
        assertEquals(activity.getString(R.string.check_address_modal_text_pickup_delivery), modal.text(R.id.text_delivery))

        modal.click(R.id.button_confirm)

        assertEquals(listOf(true, true), results)
    }

    private fun showDeliveryTime(type: DeliveryInfoTypeValue, date: Date?): Pair<DeliveryTimeModal, List<Boolean>> {
        // The type is passed as its enum ordinal; every other argument is the same in all
        // delivery-time tests.
        val modal = DeliveryTimeModal.newInstance(type.ordinal, date, 14, "UTC")
        return modal to show(
            modal,
            "ru.goulash.ohra.DeliveryTimeModal.REQUEST_KEY",
            "ru.goulash.ohra.DeliveryTimeModal.RESULT_KEY"
        )
    }

    /**
     * Index 0 of compoundDrawablesRelative is the start drawable, which is null when none is set.
     */
    private fun DeliveryTimeModal.headerIcon() =
        textView(R.id.text_header).compoundDrawablesRelative[0]

    @Test
    fun deliveryTimeShowsHeaderIconAndBodyAndOkPostsTrue() {
        val (modal, results) = showDeliveryTime(DeliveryInfoTypeValue.DELIVERY_CLOSED, Date(1797429600000))
        assertEquals("Nearest time: Dec 16, 2026, 14:00", modal.text(R.id.text_header))
        assertNotNull(modal.headerIcon())
        assertEquals(activity.getString(R.string.delivery_time_modal_text_closed_delivery), modal.text(R.id.text_body))

        modal.click(R.id.button_ok)

        assertEquals(listOf(true), results)
        assertFalse(modal.isAdded)
    }

    @Test
    fun deliveryTimeSelfRegularJoinsTwoTexts() {
        val (modal, _) = showDeliveryTime(DeliveryInfoTypeValue.SELF_REGULAR, Date(1797429600000))

        // For SELF_REGULAR the body is two string resources joined by a blank line.
        assertEquals(
            activity.getString(R.string.delivery_time_modal_text_durable_self_delivery) + "\n\n" +
                activity.getString(R.string.delivery_time_modal_text_regular_delivery),
            modal.text(R.id.text_body)
        )
    }

    @Test
    fun deliveryTimeWithoutDateHasNoHeaderNorIconAndKeepsLayoutBody() {
        val (modal, _) = showDeliveryTime(DeliveryInfoTypeValue.DELIVERY_REGULAR, null)

        // A null date leaves the header empty and iconless, while the body shows the default text.
        assertEquals("", modal.text(R.id.text_header))
        assertNull(modal.headerIcon())
        assertEquals(activity.getString(R.string.delivery_time_modal_text_default), modal.text(R.id.text_body))
    }
}
