/*
 * Fills a spinner with labels from a value list, sorted by label without regard to case. It keeps
 * the matching items in listItems at the same indexes, so getValue turns a chosen position back
 * into its raw value. Each label comes from string resources for the list name and the value.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.data.ValueList;
import com.quavavia.enrollment.api.data.ValueListItem;
import com.quavavia.enrollment.api.strings.StringUtilsKt;

import java.util.ArrayList;
import java.util.Collections;

public class ValueListSpinnerAdapter extends ArrayAdapter<String> {

  private final ArrayList<ValueListItem> listItems = new ArrayList<>();

  public ValueListSpinnerAdapter(Context context, ValueList valueList) {
    this(context, valueList, context.getString(R.string.mb_select));
  }

  public ValueListSpinnerAdapter(Context context, ValueList valueList, String initialValue) {
    super(context, R.layout.spinner_item);

    setDropDownViewResource(R.layout.spinner_dropdown_item);

    // A null value list leaves the spinner with no entries and listItems empty.
    if (valueList == null) {
      return;
    }

    Resources resources = context.getResources();
    for (ValueListItem item: valueList.getValueListItems()) {
      String label = StringUtilsKt.getEnumStringForValue(resources, valueList.getValueListName(), item.getValue());
      // With no resource string, the raw value becomes the label; for example, value "X" is shown
      // as "X".
      if (TextUtils.isEmpty(label)) {
        label = item.getValue();
      }
      listItems.add(
          new ValueListItem(item.getValue(), label));
    }

    // Sorting listItems before adding the labels keeps spinner positions in line with listItems
    // indexes. For example, "beta" and "Alpha" become "Alpha" at 0 and "beta" at 1.
    Collections.sort(listItems, (item1, item2) -> item1.getReportLabel().toLowerCase().compareTo(item2.getReportLabel().toLowerCase()));
    for (ValueListItem item: listItems) {
      add(item.getReportLabel());
    }
  }

  /**
   * position is the spinner position. An index outside listItems throws IndexOutOfBoundsException.
   */
  public String getValue(int position) {
    return listItems.get(position).getValue();
  }
}
