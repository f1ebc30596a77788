package app.signal;

/**
 * Маркировка
 */
public interface Marker2 {
}
