package app.snapshot

/**
 * Хранилище снимка заказа
 *
 * @property snapshot снимок заказа
 */
class SnapshotHolder {
    private var snapshot: OrderSnapshot? = null

    /**
     * Возвращает снимок заказа
     */
    fun getSnapshot(): OrderSnapshot? {
        return snapshot
    }

    /**
     * Записывает снимок
     *
     * @param snapshot - снимок [OrderSnapshot]
     */
    fun setSnapshot(snapshot: OrderSnapshot?) {
        // Passing null clears the holder, and getSnapshot then returns null until a new snapshot
        // is set.
        this.snapshot = snapshot
    }
}
