package com.zennomex.feature.scooters.data.exceptions

/**
 * Базовая ошибка распознавания QR-кода самоката в зависимости от его статуса
 * Класс необходим, чтобы обрабатывать общие данные верхнеуровнего класса у
 * дочерних объектов, например, код QR.
 */
open class QrCodeException(
    open val qrCode: String?
) : Exception()
