package app.collections;

import java.util.LinkedHashMap;

/**
 * Raw LinkedHashMap, so keys and values are untyped Objects and iteration follows insertion order.
 */
public class OrderedMap extends LinkedHashMap {}
