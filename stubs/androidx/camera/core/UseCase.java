// Stand-in for CameraX (androidx.camera 1.3, not served by Maven Central); the host has no camera device:
// a job bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
