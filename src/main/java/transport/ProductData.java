package transport;

/**
 * Product data attached to an event.
 */
public abstract class ProductData {

    /**
     * A null productId is allowed and equals another ProductData with null id.
     */
    public static ProductData of(Integer productId) {
        return new ProductDataImpl(productId);
    }

    public abstract Integer getProductId();

}
