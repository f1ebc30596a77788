package app.snapshot

/**
 * Данные снимка для заказа
 *
 * @property orderId идентификатор заказа
 * @property imageBytes байтовое представление изображения
 */
class OrderSnapshot(private val orderId: Long, private val imageBytes: ByteArray) {

    /**
     * Возвращает массив байтов
     */
    fun getImageBytes(): ByteArray {
        // Returns the stored array itself, not a copy, so a caller's writes change this snapshot.
        return imageBytes
    }

    /**
     * Возвращает идентификатор заказа
     */
    fun getOrderId(): Long {
        return orderId
    }
}
