/*
 * Wires two click handlers of a search results fragment. The constructor finds the filter and map
 * buttons in the given root view and routes their clicks, through debouncing listeners, to
 * showFilters and onMapButtonClicked on the target. It keeps the target and both views so that
 * unbind can detach the listeners later. Unbind may run only once, since a second call finds the
 * target already cleared and throws.
 */
package com.quavavia.enrollment.fragments.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.nc.R;

public final class SearchListResultsFragment_ViewBinding implements Unbinder {
      private SearchListResultsFragment target;

      private View btnFilterView;

      private View btnMapView;

      public SearchListResultsFragment_ViewBinding(final SearchListResultsFragment target, View source) {
            this.target = target;

            View view;
            view = Utils.findRequiredView(source, R.id.btnFilter, "method 'showFilters'");
            btnFilterView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View p0) {
                        target.showFilters();
                  }
            });
            // btnMap is resolved from the base package's R, not the flavour R
            view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.btnMap, "method 'onMapButtonClicked'");
            btnMapView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View p0) {
                        target.onMapButtonClicked();
                  }
            });
      }

      @Override
      public void unbind() {
            // Clearing target first marks this binding as used up, and removing the listeners
            // afterwards stops the views from holding on to the fragment.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;

            btnFilterView.setOnClickListener(null);
            btnFilterView = null;
            btnMapView.setOnClickListener(null);
            btnMapView = null;
      }
}
