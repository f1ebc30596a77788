package app.signal;

/**
 * Реализация маркировки
 */
public final class MarkerImpl implements Marker2 {
}
