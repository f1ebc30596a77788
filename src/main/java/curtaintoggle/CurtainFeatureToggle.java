package curtaintoggle;

/**
 * Whether screens open in the curtain (the main bottom sheet) rather than as dialogs; callers read it both as
 * {@code isEnabled} and as {@code isEnabled()}.
 */
public interface CurtainFeatureToggle {
    boolean isEnabled();
}
