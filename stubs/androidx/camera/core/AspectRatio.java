// Stand-in for CameraX (androidx.camera 1.3, not served by Maven Central); the host has no camera device:
// the aspect ratios a use case can ask for.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;
}
