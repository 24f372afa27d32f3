package analytics

/** How the user logged in, as analytics names it. */
enum class LoginMethod {
    PHONE,
    SMS,
    WHATSAPP,
    WHATSAPP_SMS,
    TELEGRAM,
}
