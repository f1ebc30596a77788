/*
 * Value type for a transport encoding name: of() is the only way to build one, null names are
 * rejected, and equality, hashing and toString depend only on the name.
 */
package transport;

/**
 * Named encoding of the messages of a transport.
 */
public final class Encoding {

    private final String name;

    private Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public static Encoding of(String name) {
        return new Encoding(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }

        Encoding encoding = (Encoding) o;
        return name.equals(encoding.name);
    }

    @Override
    public int hashCode() {
        // Derived only from the name, so encodings that are equal under equals share a hash code.
        return name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Encoding{"
                + "name=\"" + name + "\""
                + "}";
    }
}
