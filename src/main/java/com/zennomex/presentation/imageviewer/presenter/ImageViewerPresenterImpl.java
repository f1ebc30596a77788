/*
 * Holds the URL of the image to display. On each load request it either passes the URL to the
 * bound view, or makes the view show a failure message, built from the app's base URL, together
 * with its error state. The URL is a @State field, so a state saver can keep it.
 */
package com.zennomex.presentation.imageviewer.presenter;

import android.text.TextUtils;

import com.zennomex.R;
import com.zennomex.config.AppUtils;
import com.zennomex.core.ui.BasePresenter;
import app.core.resources.ResourceProvider;
import com.zennomex.presentation.imageviewer.view.ImageViewerView;
import com.evernote.android.state.State;

public class ImageViewerPresenterImpl extends BasePresenter<ImageViewerView> implements ImageViewerPresenter {

    private final AppUtils appSettings;
    private final ResourceProvider stringResolver;

    @State
    String imageUrl;

    public ImageViewerPresenterImpl(
            AppUtils appSettings,
            ResourceProvider stringResolver
    ) {
        this.appSettings = appSettings;
        this.stringResolver = stringResolver;
    }

    @Override
    public void loadImage() {
        // Null and empty strings both take the failure branch, so a screen opened without a URL
        // shows the error instead of loading.
        if (TextUtils.isEmpty(imageUrl)) {
            if (view != null) {
                view.showFailText(stringResolver.getString(R.string.fail_load_image,
                        appSettings.getBaseUrl()));
                view.showError();
            }
        } else {
            if (view != null) {
                view.showImage(imageUrl);
            }
        }
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
