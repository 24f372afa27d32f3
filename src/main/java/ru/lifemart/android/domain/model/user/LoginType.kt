package ru.lifemart.android.domain.model.user

/** The channel the login code was sent through. */
enum class LoginType {
    SMS,
    WhatsApp,
    WhatsAppSms,
    Telegram,
}
