/*
 * Callback with no arguments, run after a filter is applied.
 */
package com.quavavia.enrollment;

public interface OnFilterApplied {
    public void onFilterApplied();
}
