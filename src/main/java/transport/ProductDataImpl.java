/*
 * Holds a product id that may be null; equals accepts any ProductData and compares ids null-safely
 * through getProductId, and hashCode uses only the id.
 */
package transport;

final class ProductDataImpl extends ProductData {

    private final Integer productId;

    ProductDataImpl(Integer productId) {
        this.productId = productId;
    }

    @Override
    public Integer getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductData{"
                + "productId=" + productId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ProductData) {
            ProductData that = (ProductData) o;
            return (this.productId == null) ? (that.getProductId() == null)
                    : this.productId.equals(that.getProductId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For productId 7: 1 * 1000003 = 1000003, then 1000003 ^ 7 = 1000004; a null id leaves
        // 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (productId == null) ? 0 : productId.hashCode();
        return h;
    }
}
