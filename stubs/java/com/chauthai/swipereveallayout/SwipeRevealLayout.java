/*
 * Stand-in for the SwipeRevealLayout library, which no registry here serves: only the members
 * this app calls. It opens and closes from code; dragging by touch is not supported.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout of two children: the first is the view behind (for example Edit and Delete buttons),
 * the second the main view in front of it. Closed, the view behind is INVISIBLE, so neither it nor
 * its children are shown or take touches. Open, it is VISIBLE and the main view is moved aside by
 * its width (via translationX) to uncover it: to the left when the view behind sits nearer the
 * right edge of this layout, else to the right. The layout starts closed.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** Told when the layout opens or closes. */
    public interface SwipeListener {

        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /**
         * This stub never calls onSlide, since nothing slides; the library calls it while the main
         * view moves.
         */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private boolean opened;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * Shows the view behind at once; {@code animation} is ignored. The listener's onOpened is
     * called when the layout was closed before.
     */
    public void open(boolean animation) {
        boolean changed = !opened;
        opened = true;
        applyState();
        if (changed && swipeListener != null) {
            swipeListener.onOpened(this);
        }
    }

    /**
     * Hides the view behind at once; {@code animation} is ignored. The listener's onClosed is
     * called when the layout was open before.
     */
    public void close(boolean animation) {
        boolean changed = opened;
        opened = false;
        applyState();
        if (changed && swipeListener != null) {
            swipeListener.onClosed(this);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view behind has its width only once laid out, so the shift is worked out again.
        applyState();
    }

    /** Puts both children where the current state wants them. */
    private void applyState() {
        View behind = getChildCount() > 0 ? getChildAt(0) : null;
        View main = getChildCount() > 1 ? getChildAt(1) : null;
        if (behind != null) {
            behind.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        }
        if (main != null) {
            float shift = 0f;
            if (opened && behind != null) {
                // The library picks the side from its drag-edge setting; this stub works it out
                // from where the view behind was laid out.
                int gapAtStart = behind.getLeft();
                int gapAtEnd = getWidth() - behind.getRight();
                // Sitting at the right edge, the view behind is uncovered by moving left.
                shift = gapAtEnd <= gapAtStart ? -behind.getWidth() : behind.getWidth();
            }
            main.setTranslationX(shift);
        }
    }
}
