/*
 * Array adapter over the given strings that uses the app's own layouts for the closed spinner and
 * its dropdown rows.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quavavia.enrollment.R;

public class MaximusSpinnerAdapter extends ArrayAdapter<String> {
    public MaximusSpinnerAdapter(Context context,
            String[] listItem) {
        super(context, R.layout.spinner_item,listItem  );
        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }
}
