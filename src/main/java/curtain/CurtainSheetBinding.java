/*
 * Inflates or binds the curtain_sheet layout and holds its views for BaseBottomSheetFragment.
 * inflate always inflates the layout detached and attaches it afterwards when asked, so bind sees
 * the same tree either way. bind looks up the eight required ids in a fixed order and throws as
 * soon as one is absent. The root CoordinatorLayout is exposed twice, as getRoot and as
 * coordinator.
 */
package curtain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.core.ui.curtain.AnimatedHeightSpace;

/**
 * View binding for a curtain (curtain_sheet), the view of BaseBottomSheetFragment: the dim behind
 * the sheet, the sheet with its content, and the frame of the curtain's footer.
 */
public final class CurtainSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final View dim;

  /**
   * BaseBottomSheetFragment casts this view's BottomSheetBehavior to
   * AbstractCurtainBottomSheetBehavior, so the layout must give it that behavior or the cast
   * fails.
   */
  @NonNull
  public final FrameLayout bottomSheet;

  /**
   * Its top padding is what BaseBottomSheetFragment reports as contentTopOffset.
   */
  @NonNull
  public final LinearLayout content;

  /**
   * showContent replaces the child fragment held here.
   */
  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Its height is the room BaseBottomSheetFragment.extraBottomSpace reports under the content.
   */
  @NonNull
  public final AnimatedHeightSpace bsContentHeightStrategy;

  @NonNull
  public final View shadow;

  @NonNull
  public final View fadingView;

  /**
   * BaseBottomSheetFragment adds a FooterContainerImplFragment here when it finds none already
   * present.
   */
  @NonNull
  public final FrameLayout footerContainer;

  private CurtainSheetBinding(@NonNull CoordinatorLayout rootView, @NonNull View dim,
      @NonNull FrameLayout bottomSheet, @NonNull LinearLayout content,
      @NonNull FrameLayout contentContainer, @NonNull AnimatedHeightSpace bsContentHeightStrategy,
      @NonNull View shadow, @NonNull View fadingView, @NonNull FrameLayout footerContainer) {
    this.rootView = rootView;
    // The root itself serves as coordinator; no separate view is looked up for it.
    this.coordinator = rootView;
    this.dim = dim;
    this.bottomSheet = bottomSheet;
    this.content = content;
    this.contentContainer = contentContainer;
    this.bsContentHeightStrategy = bsContentHeightStrategy;
    this.shadow = shadow;
    this.fadingView = fadingView;
    this.footerContainer = footerContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurtainSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so attachToParent true needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.curtain_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurtainSheetBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Any missing view breaks out of this block to the throw below. The return is reached only
    // when all eight views were found.
    missingId: {
      id = R.id.dim;
      View dim = ViewBindings.findChildViewById(rootView, id);
      if (dim == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.bs_content_height_strategy;
      AnimatedHeightSpace bsContentHeightStrategy = ViewBindings.findChildViewById(rootView, id);
      if (bsContentHeightStrategy == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.fading_view;
      View fadingView = ViewBindings.findChildViewById(rootView, id);
      if (fadingView == null) {
        break missingId;
      }

      id = R.id.footer_container;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; any other root throws
      // ClassCastException.
      return new CurtainSheetBinding((CoordinatorLayout) rootView, dim, bottomSheet, content,
          contentContainer, bsContentHeightStrategy, shadow, fadingView, footerContainer);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
