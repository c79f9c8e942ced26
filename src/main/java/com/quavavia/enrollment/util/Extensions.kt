/*
 * Gives a view accessibility focus and announces it as selected, then returns the same view so
 * calls can be chained.
 */
package com.quavavia.enrollment.util

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

fun View.accessibilityFocus(): View {
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
    return this
}
