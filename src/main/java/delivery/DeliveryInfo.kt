package delivery

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import models.DeliverySchedule
import ru.lifemart.android.R
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The nearest delivery or pickup time: its kind, its day, its hour ([time], 0 to 23) and the time
 * zone the day is shown in (the device's when null).
 */
class DeliveryInfo(
    typeValue: DeliverySchedule.DeliveryInfoTypeValue,
    private val date: Date,
    private val time: Int,
    private val timeZone: String?,
) {

    enum class DeliveryInfoType {
        UNKNOWN,
        SELF_REGULAR,
        DELIVERY_REGULAR,
        DELIVERY_CLOSED,
        DELIVERY_HIGH_LOAD,
    }

    val type: DeliveryInfoType = DeliveryInfoType.valueOf(typeValue.name)

    /** The header text, e.g. "Nearest time: Dec 16, 2026, 14:00". */
    fun buildText(context: Context): String {
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        timeZone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        return context.getString(R.string.delivery_info_header, format.format(date), time)
    }

    /** The icon of the kind; UNKNOWN has none. */
    fun getIcon(context: Context): Drawable? {
        val icon = when (type) {
            DeliveryInfoType.UNKNOWN -> return null
            DeliveryInfoType.SELF_REGULAR -> R.drawable.ic_delivery_pickup
            DeliveryInfoType.DELIVERY_REGULAR -> R.drawable.ic_delivery_regular
            DeliveryInfoType.DELIVERY_CLOSED -> R.drawable.ic_delivery_closed
            DeliveryInfoType.DELIVERY_HIGH_LOAD -> R.drawable.ic_delivery_high_load
        }
        return ContextCompat.getDrawable(context, icon)
    }
}
