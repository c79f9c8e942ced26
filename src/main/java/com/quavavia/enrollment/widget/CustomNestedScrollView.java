package com.quavavia.enrollment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

// Custom version of nested scroll view to handle nested scrolling
public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * target must have a parent, or getParent().getParent() throws. Returning true consumes the
     * fling, and the outer view jumps fully to one end instead of flinging by velocity.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Only handle the fling when the target's grandparent is a CustomNestedScrollView
        if (target.getParent().getParent() instanceof CustomNestedScrollView) {
            CustomNestedScrollView rootScrollView = (CustomNestedScrollView)target.getParent().getParent();

            // Zero velocity counts as upward and scrolls to the top.
            if (velocityY > 0) {
                // Fling the page to the bottom
                rootScrollView.fullScroll(View.FOCUS_DOWN);
            } else {
                // Fling the page to the top
                rootScrollView.fullScroll(View.FOCUS_UP);
            }

            return true;
        } else {
            return false;
        }
    }
}
