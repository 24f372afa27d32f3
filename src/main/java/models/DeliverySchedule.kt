package models

/**
 * The delivery schedule as the server describes it.
 */
class DeliverySchedule {

    /**
     * The kind of the nearest delivery time. Screens pass it on by ordinal, so the order is fixed.
     */
    enum class DeliveryInfoTypeValue {
        UNKNOWN,
        SELF_REGULAR,
        DELIVERY_REGULAR,
        DELIVERY_CLOSED,
        DELIVERY_HIGH_LOAD,
    }
}
