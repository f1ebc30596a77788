package app.collections;

import java.util.ArrayList;

/**
 * ArrayList whose elements are OrderedMap. Callers may give it an initial capacity or use the
 * default.
 */
public class ItemList extends ArrayList<OrderedMap> {
    public ItemList(int capacity) {
        super(capacity);
    }

    public ItemList() {
        super();
    }

}
