/*
 * Receives the bitmap from one download started for a NotifyImageView and applies it only if the
 * view still holds the same URL. On success it sets the bitmap; on success or failure it shows the
 * image view, clears the progress bar's shouldShow flag and hides the bar.
 */
package ru.pelraro.libnotify.ui.views;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import notify.lib.core.image.loader.ImageDownloadListener;

import ru.pelraro.notify.core.utils.ErrorReporter;
import ru.pelraro.notify.core.utils.Log;

public final class ImageLoadCallback implements ImageDownloadListener {

    final String url;
    final NotifyImageView view;

    public ImageLoadCallback(NotifyImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onImageDownloaded(Bitmap bitmap) {
        // The view was given another URL while this one was downloading
        if (!TextUtils.equals(url, view.imageUrl)) {
            Log.logFormatted("NotifyImageView", "Change image url from %s to %s while downloading", url, view.imageUrl);
            return;
        }

        if (bitmap == null) {
            ErrorReporter.report("NotifyImageView", new RuntimeException(), "Error download image %s", url);
            view.imageView.setVisibility(View.VISIBLE);
            // Clearing the flag first stops a DelayedShowRunnable that is still pending from
            // showing the bar again.
            view.progressBar.shouldShow = false;
            view.progressBar.setVisibility(View.GONE);
            return;
        }
        view.imageView.setImageBitmap(bitmap);
        view.imageView.setVisibility(View.VISIBLE);
        view.progressBar.shouldShow = false;
        view.progressBar.setVisibility(View.GONE);
    }
}
