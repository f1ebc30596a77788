// Stand-in for the push SDK's image loader (notify.lib.core, not served by Maven Central): told the downloaded picture, or null when
// the download failed.
package notify.lib.core.image.loader;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
    void onImageDownloaded(Bitmap bitmap);
}
