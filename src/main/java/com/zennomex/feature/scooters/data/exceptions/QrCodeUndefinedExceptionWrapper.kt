package com.zennomex.feature.scooters.data.exceptions

/**
 * Некоторая неожиданная ошибка, которая приводит к неопределенному
 * исходу распознавания QR-кода самоката.
 */
class QrCodeUndefinedExceptionWrapper(
    private val wrappedCode: String?,
    error: Throwable
) : QrCodeException(wrappedCode) {
    /**
     * The wrapped error is taken but not kept; only the code is exposed.
     */
    public override val qrCode: String?
        get() = wrappedCode
}
