/*
 * Collects typed references for the fragment_bs_ar_tracking layout under a ConstraintLayout root:
 * a camera PreviewView, a MapContainer inside a SemicircleLayout, a marker view, two guidelines
 * and other containers. inflate creates the views and delegates to bind. bind checks nine required
 * ids in a fixed order and wraps the drag_view child in a nested DragViewBinding. The first absent
 * id aborts binding with an exception that names it.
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

import app.viewbinding.DragViewBinding;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tgf.core.ui.layout.SemicircleLayout;

public final class BsArTrackingBinding implements ViewBinding {

  /**
   * Kept as plain View because bind stores the _carPositionViewBottom lookup without a cast.
   */
  public final View carPositionViewBottom;

  public final FrameLayout arrowContainer;

  public final PreviewView cameraPreview;

  public final TeldeZoCarMarkerView carPositionView;

  /**
   * Both guideline lookups are required, so a layout lacking either carPositionViewHorizontal or
   * carPositionViewVertical cannot be bound.
   */
  public final Guideline carPositionViewHorizontal;

  public final Guideline carPositionViewVertical;

  /**
   * Same object as root, taken from the cast of rootView inside bind.
   */
  public final ConstraintLayout rootLayout;

  /**
   * Nested binding produced from the drag_view child, not the child view itself.
   */
  public final DragViewBinding dragView;

  public final MapContainer mapContainer;

  public final SemicircleLayout mapContainerParent;

  private final ConstraintLayout root;

  private BsArTrackingBinding(ConstraintLayout root, View carPositionViewBottom,
      FrameLayout arrowContainer, PreviewView cameraPreview,
      TeldeZoCarMarkerView carPositionView, Guideline carPositionViewHorizontal,
      Guideline carPositionViewVertical, ConstraintLayout rootLayout, DragViewBinding dragView,
      MapContainer mapContainer, SemicircleLayout mapContainerParent) {
    this.root = root;
    this.carPositionViewBottom = carPositionViewBottom;
    this.arrowContainer = arrowContainer;
    this.cameraPreview = cameraPreview;
    this.carPositionView = carPositionView;
    this.carPositionViewHorizontal = carPositionViewHorizontal;
    this.carPositionViewVertical = carPositionViewVertical;
    this.rootLayout = rootLayout;
    this.dragView = dragView;
    this.mapContainer = mapContainer;
    this.mapContainerParent = mapContainerParent;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static BsArTrackingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so parent only shapes its layout params; it is added to
    // parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bs_ar_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all nine ids resolve. Otherwise it throws NullPointerException
   * naming the first absent id; for example, it names cameraPreview when both cameraPreview and
   * mapContainer are missing.
   */
  public static BsArTrackingBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id._carPositionViewBottom;
      View carPositionViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (carPositionViewBottom == null) {
        break missingId;
      }

      id = R.id.arrowContainer;
      FrameLayout arrowContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (arrowContainer == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      PreviewView cameraPreview = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.carPositionView;
      TeldeZoCarMarkerView carPositionView = (TeldeZoCarMarkerView) ViewBindings.findChildViewById(rootView, id);
      if (carPositionView == null) {
        break missingId;
      }

      id = R.id.carPositionViewHorizontal;
      Guideline carPositionViewHorizontal = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (carPositionViewHorizontal == null) {
        break missingId;
      }

      id = R.id.carPositionViewVertical;
      Guideline carPositionViewVertical = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (carPositionViewVertical == null) {
        break missingId;
      }

      // The cast follows the first six lookups. A root of the wrong type fails here with
      // ClassCastException, before the drag_view and map checks run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.drag_view;
      View dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }
      // Runs only after drag_view was found non-null; exceptions from the nested bind are not
      // caught here.
      DragViewBinding binding_dragView = DragViewBinding.bind(dragView);

      id = R.id.mapContainer;
      MapContainer mapContainer = (MapContainer) ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapContainerParent;
      SemicircleLayout mapContainerParent = (SemicircleLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapContainerParent == null) {
        break missingId;
      }

      return new BsArTrackingBinding((ConstraintLayout) rootView, carPositionViewBottom,
          arrowContainer, cameraPreview, carPositionView, carPositionViewHorizontal,
          carPositionViewVertical, rootLayout, binding_dragView, mapContainer, mapContainerParent);
    }
    // Only a break reaches this line; the message uses the full resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
