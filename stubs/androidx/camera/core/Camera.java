// Stand-in for CameraX (androidx.camera 1.3, not served by Maven Central); the host has no camera device:
// a camera that use cases are bound to.
package androidx.camera.core;

public interface Camera {
}
