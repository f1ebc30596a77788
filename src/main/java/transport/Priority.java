package transport;

/**
 * Priority of an event.
 */
public enum Priority {
    /**
     * Ordinals follow declaration order: DEFAULT 0, VERY_LOW 1, HIGHEST 2.
     */
    DEFAULT, VERY_LOW, HIGHEST
}
