/*
 * Turns a horizontal RecyclerView into a carousel with two modes chosen by setSticky. In sticky
 * mode a LinearSnapHelper is attached and StickyLayoutManager is installed; that manager pads both
 * ends using g0 and h0, rescales children after each layout, and handles q1 with a fast smooth
 * scroll. In that mode SnapScrollListener rescales children on every scroll and reports the
 * snapped position when it changes. In plain mode a standard horizontal LinearLayoutManager is
 * used, ItemOffsetDecoration is passed to k, and the listener's callbacks are off.
 */
package com.vk.auth.ui.fastlogin;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import shared.sdk.core.utils.ui.ScreenUtils;
import androidx.recyclerview.widget.LinearSnapHelper;

public final class StickyRecyclerView extends RecyclerView {
    /**
     * Computed once, when the class loads, from 12 dp.
     */
    private static final int itemSpacing = ScreenUtils.Companion.dp(12);
    private final ItemOffsetDecoration itemDecoration;
    private final SnapScrollListener snapScrollListener;
    private final SnapHelper snapHelper;
    /**
     * Read by q1 and onAttachedToWindow to choose between snapping and plain behavior.
     */
    private boolean sticky = true;

    /**
     * Receives the new position only when scrolling settles on a different item than last
     * reported; the position is NO_POSITION when no snap view is found.
     */
    public interface SnapPositionListener {
        void onSnapPositionChanged(int position);
    }

    private static final class ItemOffsetDecoration extends ItemDecoration {
        public ItemOffsetDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Every item gets 12 dp on each side, so neighbours sit 24 dp apart. The first item's
            // left inset and the last item's right inset are doubled to 24 dp. A one-item list
            // passes both checks and is padded at both ends.
            outRect.left = StickyRecyclerView.getItemSpacing();
            outRect.right = StickyRecyclerView.getItemSpacing();

            final int adapterPosition = parent.i0(view);
            if (adapterPosition == 0) {
                outRect.left += StickyRecyclerView.getItemSpacing();
            }

            final Adapter adapter = parent.getAdapter();
            // With no adapter the count is 0, so the last-item check compares against -1.
            final int count = ( adapter == null ? 0 : adapter.getItemCount() );

            if (adapterPosition == count - 1) {
                outRect.right += StickyRecyclerView.getItemSpacing();
            }
        }
    }

    /**
     * Declared as an inner class because onLayoutCompleted must reach the enclosing view to
     * rescale its children.
     */
    final class StickyLayoutManager extends LinearLayoutManager {
        public StickyLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            RecyclerView.SmoothScroller scroller = new FastSmoothScroller(recyclerView, recyclerView != null ? recyclerView.getContext() : null);
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        // Pads so that the first child can be centered in the parent.
        @Override
        public int g0() {
            // Returns half the gap between the parent's measured width and the first child's: a
            // 1080 px parent and a 600 px child give 240. It returns 0 when there is no child or
            // the parent is not a View.
            View view = getChildAt(0);
            if (view == null) return 0;

            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) parent = null;

            View parent2 = (View) parent;
            return (parent2 == null ? 0 : (parent2.getMeasuredWidth() - view.getMeasuredWidth()) / 2);
        }

        @Override
        public int h0() {
            return g0();
        }

        @Override
        public void onLayoutCompleted(State state) {
            super.onLayoutCompleted(state);
            // Rescaling here gives children their scale before any scroll happens, for example
            // right after the first layout.
            StickyRecyclerView.applyScaleEffect(StickyRecyclerView.this);
        }
    }

    private final class SnapScrollListener extends OnScrollListener {
        private boolean enabled;
        private SnapPositionListener listener;
        private final SnapHelper snapHelper;
        private int snapPosition;

        /**
         * snapPosition starts at NO_POSITION, so the first settle on an item is reported, while a
         * settle with no snap view is not.
         */
        public SnapScrollListener(SnapHelper snapHelper) {
            super();

            this.snapHelper = snapHelper;
            this.snapPosition = NO_POSITION;
            this.enabled = true;
        }

        public final void setListener(SnapPositionListener listener) {
            this.listener = listener;
        }

        public final void setScrollEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When disabled, snapPosition is left as it was, so after re-enabling the next settle
            // is compared with the last position seen before.
            if (!enabled) return;

            if (newState == SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                int position = NO_POSITION;
                if (lm != null) {
                    View snapView = snapHelper.findSnapView(lm);
                    if (snapView != null) {
                        position = lm.j0(snapView);
                    }
                }

                // Repeats are dropped, but a change to NO_POSITION is stored and reported like any
                // other.
                if (position == snapPosition) return;

                snapPosition = position;
                SnapPositionListener listener = this.listener;
                if (listener != null) {
                    listener.onSnapPositionChanged(position);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (enabled) {
                StickyRecyclerView.applyScaleEffect(StickyRecyclerView.this);
            }
        }
    }


    /**
     * Bit 2 of i replaces attrs with null and bit 4 replaces defStyleAttr with 0. The two-argument
     * constructor passes 4, which keeps attrs.
     */
    public StickyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker c) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        snapHelper = new LinearSnapHelper();
        snapScrollListener = new SnapScrollListener(snapHelper);
        itemDecoration = new ItemOffsetDecoration();
        setSticky(true);
        super.q1(0);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    // Scales children down the further their center is from the horizontal center of the list.
    public static final void applyScaleEffect(StickyRecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null) return;

        // scale = 1 − (distance / centerX) × 1.9, with a floor of 0.6. For a 1000 px list, centerX
        // is 500. A child centered at 550 gets 1 − 0.19 = 0.81. One centered at 700 gets 0.24,
        // which is raised to the floor of 0.6. The floor is reached at about 21% of centerX from
        // the middle.
        float minScale = 0.6f;
        float accuracy = 1.9f;

        float centerX = view.getMeasuredWidth() / 2.0f;
        int childCount = layoutManager.K();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) continue;

            // getLeft and the measured width are not changed by setScaleX, so earlier scaling does
            // not affect the next calculation.
            float centerView = child.getLeft() + child.getMeasuredWidth() / 2.0f;
            float scale = Math.max(minScale, 1.0f - (Math.abs(centerView - centerX) / centerX) * accuracy);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    public static final int getItemSpacing() {
        return itemSpacing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener goes to o on every attach and to h1 on detach, so each attach cycle is
        // paired with a detach.
        o(snapScrollListener);
        if (!sticky) {
            k(itemDecoration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        h1(snapScrollListener);
        e1(itemDecoration);
    }

    @Override
    public void q1(int position) {
        // In sticky mode the call becomes a smooth scroll with a null state; StickyLayoutManager
        // handles it with a FastSmoothScroller. With no layout manager the call does nothing.
        if (sticky) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null) return;

            layoutManager.smoothScrollToPosition(this, null, position);
        } else {
            super.q1(position);
        }
    }

    public final void setOnSnapPositionChangeListener(SnapPositionListener positionListener) {
        snapScrollListener.setListener(positionListener);
    }

    public final void setSticky(boolean sticky) {
        snapScrollListener.setScrollEnabled(sticky);
        // Removing first keeps repeated calls from stacking the decoration twice; only the
        // non-sticky branch adds it back.
        e1(itemDecoration);
        if (sticky) {
            snapHelper.attachToRecyclerView(this);

            Context context = getContext();
            setLayoutManager(new StickyLayoutManager(context));

            // Layout params can still be null, for example while the constructor runs, and then
            // the width is left as it is. They are edited in place, and the requestLayout at the
            // end makes the change take effect.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            setHasFixedSize(true);
        } else {
            snapHelper.attachToRecyclerView(null);

            Context context = getContext();
            setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
            k(itemDecoration);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            setHasFixedSize(false);
        }

        requestLayout();
    }
}
