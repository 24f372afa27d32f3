package ru.lifemart.android.network.service

/** The Faster Payments System (SBP) QR service. */
interface SbpService
