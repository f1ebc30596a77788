/*
 * A recognition failure that exposes the scanned code, possibly null, through the inherited
 * qrCode.
 */
package com.zennomex.feature.scooters.data.exceptions

/**
 * Ошибка распознавания самоката.
 */
class QrCodeRecognizeException(private val recognizedCode: String?) : QrCodeException(recognizedCode) {
    public override val qrCode: String?
        get() = recognizedCode
}
