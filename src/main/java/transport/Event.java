package transport;

/**
 * The factory methods here create EventImpl only, whose getEventContext always returns null.
 */
public abstract class Event<T> {

    /** Create new event with default priority.
     *
     * @param payload data for the event
     * @param <T> type of the payload
     * @return instance of the event
     */
    public static <T> Event<T> ofPayload(T payload) {
        // Code, product data and context are null. A null payload throws NullPointerException.
        return new EventImpl<>(null, payload, Priority.DEFAULT, null, null);
    }

    /** Create new event with default priority and attached product data.
     *
     * @param payload data for the event
     * @param productData product data
     * @param <T> type of the payload
     * @return instance of the event
     */
    public static <T> Event<T> ofPayloadWithProduct(T payload, ProductData productData) {
        // productData may be null, which makes the event equal to one from ofPayload.
        return new EventImpl<>(null, payload, Priority.DEFAULT, productData, null);
    }

    /** Create new event with highest priority.
     *
     * @param payload data for the event
     * @param <T> type of the payload
     * @return instance of the event
     */
    public static <T> Event<T> ofHighestPriority(T payload) {
        // Same as ofPayload except for the priority, so the two never compare equal.
        return new EventImpl<>(null, payload, Priority.HIGHEST, null, null);
    }

    /** Optional code of the event
     * @return code or null
     */
    public abstract Integer getCode();

    /** Data of the event
     * @return payload
     */
    public abstract T getPayload();

    /** Priority of the event
     * @return priority
     */
    public abstract Priority getPriority();

    /** Attached product data
     *
     * @return optional ProductData or null
     */
    public abstract ProductData getProductData();

    /** Optional EventContext of the event.
     * @return optional context or null
     */
    public abstract EventContext getEventContext();

}
