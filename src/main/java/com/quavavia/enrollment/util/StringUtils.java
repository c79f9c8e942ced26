package com.quavavia.enrollment.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.strings.StringUtilsKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StringUtils {

	/**
	 * Changes a section of a given string from number of characters starting
	 * from index to bold font.
	 *
	 * @param context  - context.
	 * @param v        - view.
	 * @param index    - start index to be made as bold.
	 * @param strCount - number of characters to make bold.
	 */
	public static void makeSpannableBold(final Context context, final TextView v,
			final int index, final int strCount) {

		// A negative index leaves the text unchanged. index + strCount must not pass the text
		// length, or setSpan throws.
		if (index < 0) {
			return; //return if index is -ve (string is empty)
		}

		final Typeface boldFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/OpenSans-Bold.ttf");
		// The span goes on a copy of the current text, so the view must hold its final text before
		// this call; setText below replaces it.
		final Spannable spannableString = new SpannableString(v.getText());

		// Flag 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
		// so the span does not expand over inserted text.
		spannableString.setSpan(new CustomTypefaceSpan(boldFont), index, (index + strCount),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		v.setText(spannableString);
		return;
	}

	public static String getFormattedString(final Context context, final String enumName,
			final List<String> result) {
		// An empty list gives the "none" label, and so does a single value equal to "null" in any
		// case.
		if (result.size() < 2) {
			if (result.size() == 0) {
				return context.getString(R.string.noneOption);
			} else {
				String value = null;
				if (!result.get(0).equalsIgnoreCase("null")) {
					value = queryForLabelWithKey(context, enumName, result.get(0));
				} else {
					value = context.getString(R.string.noneOption);
				}
				return value;
			}
		} else {
			// With two or more values, "null" entries and empty labels are dropped before joining.
			// For example, [a, null, b] gives "A, B". If every entry is dropped, the result is "".
			final List<String> labels = new ArrayList<>();
			for (String val : result) {
				if (!val.equalsIgnoreCase("null")) {
					String getResult = queryForLabelWithKey(context, enumName, val);
					if (!TextUtils.isEmpty(getResult)) {
						labels.add(getResult);
					}
				}

			}
			return TextUtils.join(", ", labels);
		}

	}

	public static String queryForLabelWithKey(final Context context, final String enumName,
			String number) {
		String formatELanguage = "";
		String lookupEnumName = enumName;
		try {
			// Language keys are cut to their first two characters, upper-cased. For example,
			// "en-US" looks up "EN". A key shorter than two characters throws, is logged, and is
			// looked up unchanged.
			if (enumName.equals("EnumLanguage")) {
				formatELanguage = number.substring(0, 2);
				formatELanguage = formatELanguage.toUpperCase();
				number = formatELanguage;
			}
			// Both specialty crosswalk enums resolve through one shared grouping.
			if (lookupEnumName.equals("EnumPrvdrSpecialtyXwalkPh") || lookupEnumName
					.equals("EnumPrvdrSpecialtyXwalkBh")) {
				lookupEnumName = "ENUM.ProviderSpecialtyGrouping";
			}
		} catch (Exception e) {
			Timber.e("ERROR: Getting string for result");
		}

		return StringUtilsKt
				.getEnumStringForValue(context.getResources(), lookupEnumName, number);
	}

	/**
	 * getResId, looks up a resource id by field name through reflection.
	 *
	 * @param resName - value to match.
	 * @param c       - clazz.
	 * @return -int
	 */
	public static int getResId(final String resName, final Class<?> c) {
		try {
			final Field idField = c.getDeclaredField(resName);
			// The field must be static, since the receiver passed to getInt is ignored. -1 means
			// no such field, or it could not be read.
			return idField.getInt(idField);
		} catch (final Exception e) {
			e.printStackTrace();

			return -1;
		}
	}

	public static String getNames(final List<String> values) {
		String finalCSV = "";

		for (final String name : values) {
			finalCSV += name.trim() + ", ";
        }
        // Removes the trailing ", ". values must not be empty, or substring gets -2 and throws.
        finalCSV = finalCSV.substring(0, finalCSV.length() - 2);

        return finalCSV;
    }

    public static String getFormattedNames(final List<String> values) {
        String finalCSV = "";

        for (final String name : values) {
            finalCSV += name.trim() + ", ";
        }
        finalCSV = finalCSV.substring(0, finalCSV.length() - 2);

        return finalCSV;
    }

}
