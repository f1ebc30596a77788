package app.collections;

import java.util.LinkedList;

/**
 * Raw LinkedList subclass adding no behaviour, so its elements are untyped Objects.
 */
public class TripList extends LinkedList {}
