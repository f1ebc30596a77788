/*
 * Binds the AR tracking bottom sheet: a camera preview, a car marker view with two guidelines and
 * a bottom view, an arrow container, a map container inside a semicircle layout, and a nested
 * drag-handle binding. inflate builds the layout and passes its root to bind, which resolves nine
 * children in order. bind throws a NullPointerException naming the first id it cannot find. The
 * ConstraintLayout root doubles as the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zennomex.R;
import com.zennomex.presentation.main.mainfragment.teldezo.TeldeZoCarMarkerView;
import com.zennomex.presentation.main.map.view.MapContainer;

import dragview.DragViewBinding;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tgf.core.ui.layout.SemicircleLayout;

public final class ArTrackingBottomSheetBinding implements ViewBinding {
    /**
     * Bound from id _carPositionViewBottom, with the leading underscore in the resource name.
     */
    public final View carPositionViewBottom;
    public final FrameLayout arrowContainer;
    public final PreviewView cameraPreview;
    public final TeldeZoCarMarkerView carPositionView;
    public final Guideline carPositionViewHorizontal;
    public final Guideline carPositionViewVertical;
    private final ConstraintLayout rootView;
    public final ConstraintLayout container;
    /**
     * A nested binding rather than a view; it covers the subtree under this layout's drag_view
     * element.
     */
    public final DragViewBinding dragView;
    public final MapContainer mapContainer;
    /**
     * Looked up by its own id, mapContainerParent, independently of mapContainer; the code does
     * not check that one actually contains the other.
     */
    public final SemicircleLayout mapContainerParent;

    /**
     * Two Guideline parameters sit side by side, so swapping them at a call site compiles but
     * exchanges the horizontal and vertical fields.
     */
    private ArTrackingBottomSheetBinding(ConstraintLayout rootView, View view, FrameLayout frameLayout, PreviewView previewView, TeldeZoCarMarkerView arTrackingCarMarkerView, Guideline guideline, Guideline guideline2, ConstraintLayout constraintLayout, DragViewBinding dragViewBinding, MapContainer mapContainer, SemicircleLayout semicircleLayout) {
        this.rootView = rootView;
        this.carPositionViewBottom = view;
        this.arrowContainer = frameLayout;
        this.cameraPreview = previewView;
        this.carPositionView = arTrackingCarMarkerView;
        this.carPositionViewHorizontal = guideline;
        this.carPositionViewVertical = guideline2;
        this.container = constraintLayout;
        this.dragView = dragViewBinding;
        this.mapContainer = mapContainer;
        this.mapContainerParent = semicircleLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and attaches by hand only when attachToParent is true, so the returned
     * view is the sheet root; parent must be non-null in that case.
     */
    public static ArTrackingBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bs_ar_tracking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ArTrackingBottomSheetBinding bind(View rootView) {
        // i holds the id being looked up, reported if the view is missing
        int i = R.id._carPositionViewBottom;
        View carPositionViewBottom = ViewBindings.findChildViewById(rootView, R.id._carPositionViewBottom);
        if (carPositionViewBottom != null) {
            i = R.id.arrowContainer;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.arrowContainer);
            if (frameLayout != null) {
                i = R.id.cameraPreview;
                PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, R.id.cameraPreview);
                if (previewView != null) {
                    i = R.id.carPositionView;
                    TeldeZoCarMarkerView arTrackingCarMarkerView = (TeldeZoCarMarkerView) ViewBindings.findChildViewById(rootView, R.id.carPositionView);
                    if (arTrackingCarMarkerView != null) {
                        i = R.id.carPositionViewHorizontal;
                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.carPositionViewHorizontal);
                        if (guideline != null) {
                            i = R.id.carPositionViewVertical;
                            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, R.id.carPositionViewVertical);
                            if (guideline2 != null) {
                                // The cast runs only after six lookups succeed; a root that is not
                                // a ConstraintLayout fails here with ClassCastException instead of
                                // the missing-view message.
                                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                i = R.id.drag_view;
                                View dragViewRoot = ViewBindings.findChildViewById(rootView, R.id.drag_view);
                                if (dragViewRoot != null) {
                                    // Binds the included drag-handle sub-layout through its own
                                    // binding class; the null check above ensures drag_view exists
                                    // first.
                                    DragViewBinding dragViewBinding = DragViewBinding.bind(dragViewRoot);
                                    i = R.id.mapContainer;
                                    MapContainer mapContainer = (MapContainer) ViewBindings.findChildViewById(rootView, R.id.mapContainer);
                                    if (mapContainer != null) {
                                        i = R.id.mapContainerParent;
                                        SemicircleLayout semicircleLayout = (SemicircleLayout) ViewBindings.findChildViewById(rootView, R.id.mapContainerParent);
                                        if (semicircleLayout != null) {
                                            // constraintLayout is passed twice, as rootView and as
                                            // container.
                                            return new ArTrackingBottomSheetBinding(constraintLayout, carPositionViewBottom, frameLayout, previewView, arTrackingCarMarkerView, guideline, guideline2, constraintLayout, dragViewBinding, mapContainer, semicircleLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every child except mapContainerParent is present, i was last set to
        // R.id.mapContainerParent, and that resource's full name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
