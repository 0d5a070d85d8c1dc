/*
 * Lays out the main child over the full height minus the strip, and places the panel child at a
 * top computed from slideOffset, so every layout pass restores the current position. Dragging runs
 * through ViewDragHelper: the touch handlers pass it gestures that begin in the strip, and
 * DragCallback clamps each move and turns the new top into slideOffset for the listener. On
 * release, DragCallback picks a resting offset and settles there frame by frame through
 * settleStep. collapsePanel and expandPanel use the same settling path once laid out; before that
 * they only store the offset.
 */
package com.prineria.mcity.batang.animation;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of two children: the first is the main content, the second a panel that slides up over
 * it. Collapsed, the panel shows only its top strip; the strip also serves as the drag handle.
 * The slide offset runs from 0 (collapsed) to 1 (expanded); any other resting offset is anchored.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private static final int COLLAPSED_HEIGHT_DP = 48;

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        void onPanelAnchored(View panel);
    }

    private final int collapsedHeight;
    private final ViewDragHelper dragHelper;
    private View mainView;
    private View panelView;
    private PanelSlideListener panelSlideListener;
    private float slideOffset;
    /**
     * The distance in pixels the panel top travels between collapsed and expanded: the panel's
     * measured height minus the strip, never below 0.
     */
    private int slideRange;
    /**
     * The default of 1 leaves no intermediate stop, so a release goes to either collapsed or
     * expanded.
     */
    private float anchorPoint = 1f;
    private boolean dragViewTouchEvents;
    /**
     * Set by the first onLayout; before it, slideTo cannot animate because the heights are not
     * known.
     */
    private boolean laidOut;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts 48 dp to pixels, rounded to the nearest: at density 2.0, 96.5 truncates to 96;
        // at 1.5, 72.5 truncates to 72.
        collapsedHeight = (int) (COLLAPSED_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    /**
     * The offset a released drag may rest at between collapsed and expanded.
     */
    public void setAnchorPoint(float anchorPoint) {
        // 0, negative values and values above 1 are ignored, keeping the previous anchor.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    /**
     * When true, the views in the drag strip still get their touches (taps); a drag only starts
     * once the finger moves. When false, every touch on the strip drags the panel.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void collapsePanel() {
        slideTo(0f);
    }

    public void expandPanel(float offset) {
        // Out-of-range offsets are clamped, so 1.5 expands fully and -0.2 collapses.
        slideTo(Math.max(0f, Math.min(1f, offset)));
    }

    public void showPanel() {
        if (panelView != null && panelView.getVisibility() != VISIBLE) {
            panelView.setVisibility(VISIBLE);
            requestLayout();
        }
    }

    private void slideTo(float offset) {
        if (panelView == null) {
            return;
        }
        // Before layout the offset is only stored; onLayout then places the panel there, and the
        // listener hears the resting state at once.
        if (!laidOut) {
            slideOffset = offset;
            dispatchRestingState();
            return;
        }
        boolean wasIdle = dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;
        if (dragHelper.smoothSlideViewTo(panelView, panelView.getLeft(), panelTop(offset))) {
            startSettling();
        } else if (wasIdle) {
            // Already resting there: the helper reports no state change, so tell the listener here.
            dispatchRestingState();
        }
    }

    private int collapsedTop() {
        return getMeasuredHeight() - collapsedHeight;
    }

    private int panelTop(float offset) {
        // Example: a height of 800, a strip of 96 and a panel 500 tall give a slideRange of 404.
        // Offset 0.5 yields 704 - 202 = 502, and offset 1 yields 300, putting the panel's bottom
        // at the layout's bottom.
        return collapsedTop() - (int) (offset * slideRange);
    }

    private void dispatchRestingState() {
        if (panelSlideListener == null) {
            return;
        }
        // Offsets at or below 0 count as collapsed and at or above 1 as expanded; everything
        // between, such as the anchor, is reported as anchored.
        if (slideOffset <= 0f) {
            panelSlideListener.onPanelCollapsed(panelView);
        } else if (slideOffset >= 1f) {
            panelSlideListener.onPanelExpanded(panelView);
        } else {
            panelSlideListener.onPanelAnchored(panelView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(0);
        panelView = getChildAt(1);
        if (panelView != null) {
            // Touches on the panel must not fall through to the content under it.
            panelView.setClickable(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        boolean panelShown = panelView != null && panelView.getVisibility() != GONE;
        if (mainView != null) {
            // The main child is shortened by the strip when the panel shows, so the collapsed
            // strip does not cover it.
            int mainHeight = panelShown ? height - collapsedHeight : height;
            mainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, mainHeight), MeasureSpec.EXACTLY));
        }
        if (panelShown) {
            // MATCH_PARENT takes the full height, WRAP_CONTENT at most the full height, and a
            // fixed height is capped at the full height.
            int lpHeight = panelView.getLayoutParams().height;
            int panelHeightSpec;
            if (lpHeight == LayoutParams.MATCH_PARENT) {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lpHeight == LayoutParams.WRAP_CONTENT) {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lpHeight, height), MeasureSpec.EXACTLY);
            }
            panelView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), panelHeightSpec);
            slideRange = Math.max(0, panelView.getMeasuredHeight() - collapsedHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mainView != null) {
            mainView.layout(0, 0, mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
        }
        if (panelView != null && panelView.getVisibility() != GONE) {
            // Uses the stored offset, so a relayout keeps the panel where it was dragged or
            // settled.
            int top = panelTop(slideOffset);
            panelView.layout(0, top, panelView.getMeasuredWidth(), top + panelView.getMeasuredHeight());
        }
        laidOut = true;
    }

    private boolean isInDragStrip(float x, float y) {
        return panelView != null && panelView.getVisibility() == VISIBLE
                && y >= panelView.getTop() && y < panelView.getTop() + collapsedHeight
                && x >= panelView.getLeft() && x < panelView.getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A gesture starting outside the strip is dropped from any drag and left to the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isInDragStrip(ev.getX(), ev.getY())) {
            dragHelper.cancel();
            return false;
        }
        // With drag view touch events off, the down event in the strip is taken at once, so its
        // children see none of the gesture.
        if (!dragViewTouchEvents && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Otherwise the helper intercepts only after the finger moves past its touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isInDragStrip(ev.getX(), ev.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    private void startSettling() {
        removeCallbacks(settleStep);
        ViewCompat.postOnAnimation(this, settleStep);
    }

    /**
     * Moves a settling panel one animation frame on.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // continueSettling(true) moves the panel one step and returns true while it still has
            // distance to go.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be dragged; the main child is never captured.
            return child == panelView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between the fully expanded top and the collapsed top; with the example
            // numbers, between 300 and 704.
            return Math.max(panelTop(1f), Math.min(top, collapsedTop()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // With the example numbers, top 502 gives (704 - 502) / 404 = 0.5; a zero range reads
            // as collapsed.
            slideOffset = slideRange == 0 ? 0f : (float) (collapsedTop() - top) / slideRange;
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(panelView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Example with anchor 0.5 and offset 0.6: an upward fling goes to 1 and a downward one
            // to 0.5. With no vertical speed, the nearest of 0, 0.5 and 1 is chosen, here 0.5, and
            // a tie keeps the lower candidate.
            float target;
            if (yvel < 0) {
                target = slideOffset < anchorPoint ? anchorPoint : 1f;
            } else if (yvel > 0) {
                target = slideOffset > anchorPoint ? anchorPoint : 0f;
            } else {
                target = 0f;
                if (Math.abs(slideOffset - anchorPoint) < Math.abs(slideOffset - target)) {
                    target = anchorPoint;
                }
                if (Math.abs(slideOffset - 1f) < Math.abs(slideOffset - target)) {
                    target = 1f;
                }
            }
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(target))) {
                startSettling();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle follows a settle, or a drag that ends without settling, so the listener hears
            // the final resting state.
            if (state == ViewDragHelper.STATE_IDLE) {
                dispatchRestingState();
            }
        }
    }
}
