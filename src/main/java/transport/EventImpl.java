/*
 * Immutable Event holding a code, payload, priority and product data, with payload and priority
 * required. The eventContext constructor argument is accepted but not kept, so getEventContext and
 * toString always report null. equals takes any Event and compares the four values through its
 * getters, and hashCode mixes the same four, so the two stay consistent.
 */
package transport;

final class EventImpl<T> extends Event<T> {

    private final Integer code;
    private final T payload;
    private final Priority priority;
    private final ProductData productData;

    EventImpl(Integer code, T payload, Priority priority, ProductData productData, EventContext eventContext) {
        this.code = code;
        // Payload is checked before priority, so when both are null the exception names the
        // payload.
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public ProductData getProductData() {
        return productData;
    }

    @Override
    public EventContext getEventContext() {
        return null;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority + ", "
                + "productData=" + productData + ", "
                + "eventContext=" + null
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event<?> that = (Event<?>) o;
            // code and productData may be null and are compared null-safely, while payload and
            // priority can be called directly because the constructor rejected null for both.
            if (((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
                    && this.payload.equals(that.getPayload())
                    && this.priority.equals(that.getPriority())
                    && ((this.productData == null) ? (that.getProductData() == null) : this.productData.equals(that.getProductData()))) {
                // the event context is not compared; its value is ignored
                that.getEventContext();
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one field, and int overflow wraps silently;
        // with a null code the first two steps give 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        h *= 1000003;
        h ^= (productData == null) ? 0 : productData.hashCode();
        // the event context is always null and adds nothing after this step
        h *= 1000003;
        return h;
    }
}
