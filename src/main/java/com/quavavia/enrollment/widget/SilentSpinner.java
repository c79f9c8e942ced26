package com.quavavia.enrollment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.AppCompatSpinner;

// Spinner that does not send view-selected accessibility events
public class SilentSpinner extends AppCompatSpinner {

    public SilentSpinner(Context context) {
        super(context);
    }

    public SilentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every other event type still reaches the default handling, so focus and click announcements
     * are kept.
     */
    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Suppress the accessibility event sent when an item is selected
        if (eventType != AccessibilityEvent.TYPE_VIEW_SELECTED) {
            super.sendAccessibilityEvent(eventType);
        }
    }
}
