/*
 * Full-screen image screen. It injects its presenter and hands it the URL from the launching
 * intent, on first creation only. The presenter is bound in onStart and asked to load every time
 * the screen starts, then unbound in onStop. Picasso loads the image into a zoomable PhotoView,
 * and the code toggles the progress bar, failure text and retry button around that load. Tapping
 * the image slides the app bar out of view or back in.
 */
package com.zennomex.presentation.imageviewer.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zennomex.R;
import app.core.mvp.LifecycleActivity;
import com.zennomex.core.util.ui.ProgressBarUtils;
import com.zennomex.core.util.ui.ToolbarHelper;
import com.zennomex.di.DiHolder;
import com.zennomex.presentation.imageviewer.presenter.ImageViewerPresenter;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import androidx.core.view.ViewCompat;

import javax.inject.Inject;

import timber.log.Timber;

public class ImageViewerActivity extends LifecycleActivity implements ImageViewerView {

    @Inject
    ImageViewerPresenter presenter;
    @Inject
    Picasso picasso;

    AppBarLayout appBarLayout;
    private PhotoView photoView;
    private TextView failText;
    private Button retryButton;
    private ProgressBar loadingProgressBar;

    /**
     * Always hides the failure text and retry button, whatever isLoading is, so a retry or a
     * success clears an earlier error.
     */
    private void updateLoadingState(final boolean isLoading) {
        loadingProgressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        failText.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showImage(final String imageUrl) {
        updateLoadingState(true);

        // Picasso reports success or failure through this callback. Failure reuses showError so
        // the retry button comes back.
        picasso.load(imageUrl).into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                Timber.d("Loading success: %s", imageUrl);
                updateLoadingState(false);
            }

            @Override
            public void onError(final Exception e) {
                Timber.d(e, "Loading error: %s", imageUrl);
                showError();
            }
        });
    }

    @Override
    public void showError() {
        loadingProgressBar.setVisibility(View.INVISIBLE);
        failText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        DiHolder.Companion.getImageViewerComponent().inject(this);

        // The URL is read from the intent only on first creation. A recreated activity skips this
        // and leaves the presenter's URL alone.
        if (savedInstanceState == null) {
            final String imageUrl = getIntent().getStringExtra("extra_image_url");
            presenter.setImageUrl(imageUrl);
        }

        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.photo);
        ToolbarHelper.setupToolbar(this, toolbar, true);

        // Pad the toolbar by the top window inset
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content),
                (view, windowInsets) -> {
                    toolbar.setPadding(0, windowInsets.h(), 0, 0);
                    return windowInsets.c();
                });

        final ActionBar actionBarInstance = getSupportActionBar();
        if (actionBarInstance != null) {
            actionBarInstance.x(R.drawable.ic_close_white);
        }

        appBarLayout = findViewById(R.id.appbar);
        photoView = findViewById(R.id.image);
        failText = findViewById(R.id.fail_text);
        retryButton = findViewById(R.id.retry_btn);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        ProgressBarUtils.setProgressColor(loadingProgressBar, R.color.white);

        // Tapping the image slides the app bar out or back in
        photoView.setOnClickListener(v -> {
            if (appBarLayout.getVisibility() == View.VISIBLE) {
                appBarLayout.animate()
                        .translationY(-appBarLayout.getHeight())
                        .setDuration(200L)
                        .setInterpolator(new AccelerateInterpolator(2.0F))
                        .setListener(new HideToolbarListener(this));
            } else {
                appBarLayout.animate()
                        .translationY(0)
                        .setDuration(200L)
                        .setInterpolator(new DecelerateInterpolator(2.0F))
                        .setListener(new ShowToolbarListener(this));
            }
        });

        // Retry asks the presenter again, which reloads the image or repeats the error if the URL
        // is empty.
        retryButton.setOnClickListener(event -> presenter.loadImage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the getImageViewerComponent call in onCreate.
        DiHolder.Companion.releaseImageViewerComponent();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The home button closes the screen rather than navigating up.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // Clears the activity's disposables before passing the same container to the presenter.
        disposables.clear();
        presenter.addDisposables(disposables);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind first, because loadImage does nothing when the presenter's view field is null.
        presenter.bind(this, viewLifecycle);
        presenter.loadImage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the bind in onStart, so every return to the started state rebinds and reloads
        // the image.
        presenter.unbind(this);
    }
}
