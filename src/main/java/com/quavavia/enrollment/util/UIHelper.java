package com.quavavia.enrollment.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * UI helper for common methods.
 */
public class UIHelper {

    public static final String DATE_DISPLAY_FORMAT = "MM/DD/YYYY";

    /**
     * Locale.US keeps ASCII digits whatever the device locale is. SimpleDateFormat is not
     * thread-safe, so these shared instances must not be used from several threads at once.
     */
    public static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);
    public static final SimpleDateFormat DATE_EFFECTIVE = new SimpleDateFormat("MM/dd/yyyy",
            Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MM/dd/yyyy",
            Locale.US);

    public static void setTintList(final View view, final int color) {
        // One empty state set matches every state, so the color applies in all states.
        ViewCompat.setBackgroundTintList(view, new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{color}
        ));
    }

    /**
     * Only the label takes errorLabelColor, and only in the error state. The content description
     * is set in both states.
     */
    public static void setErrorState(final TextView textField, final TextView textInputLayout,
            final boolean errorState, final int normalColor,
            final int errorColor, final int errorLabelColor,
            final String contentDes) {
        textInputLayout.setContentDescription(contentDes);
        if (errorState == false) {
            setTintList(textField, normalColor);
            textField.setTextColor(normalColor);
            textInputLayout.setTextColor(normalColor);

        } else {

            setTintList(textField, errorColor);
            textField.setTextColor(errorColor);
            textInputLayout.setTextColor(errorLabelColor);
        }
    }


    /**
     * Both states use normalColor, so here errorState changes nothing visible. Only contentDes is
     * applied.
     */
    public static void setErrorState(final TextView textField, final TextView textInputLayout,
            final boolean errorState, final int normalColor,
            final String contentDes) {
        textInputLayout.setContentDescription(contentDes);
        if (errorState == false) {
            setTintList(textField, normalColor);
            textField.setTextColor(normalColor);
            textInputLayout.setTextColor(normalColor);

        } else {
            setTintList(textField, normalColor);
            textField.setTextColor(normalColor);
            textInputLayout.setTextColor(normalColor);
        }
    }


    /**
     * Date formatting.
     *
     * @param input     - simple date format.
     * @param output    - simple date format..
     * @param value     - passed in date value
     * @param inputName - name of the value, used in the error log.
     * @return - formatted date.
     */
    public static String formatDate(final SimpleDateFormat input, final SimpleDateFormat output,
            final String value, final String inputName) {
        // When parsing fails, the original string comes back unformatted. For example, yyyy-MM-dd
        // input with DATE_FORMATTER gives MM/dd/yyyy.
        final Date date = parseDate(input, value, inputName);

        return (date != null) ? output.format(date) : value;
    }

    /**
     * Parse date.
     *
     * @param input     - input date format.
     * @param value     - value.
     * @param inputName - name of the value, used in the error log.
     * @return - parsed date.
     */
    public static Date parseDate(final SimpleDateFormat input, final String value,
            final String inputName) {
        Date date = null;

        try {
            // Returns null when the text does not match. A null value throws NullPointerException,
            // which is not caught here.
            date = input.parse(value);
        } catch (final ParseException exp) {
            Timber.e(exp, "Could not parse " + inputName + "!");
        }

        return date;
    }

    /**
     * Returns the converted dp -> pixels.
     *
     * @param context - context, the dp value is returned unchanged if null.
     * @param dp      - dp value from xml.
     * @return - pixel value from dp.
     */
    public static int dpToPx(final Context context, final int dp) {
        // A null context means a 1:1 conversion.
        if (context == null) {
            return dp;
        }
		// The cast truncates. For example, 3dp at density 1.5 is 4.5, which becomes 4px.
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales view to specified value with pivot as center.
     * Duration is 500ms.
     *
     * @param from - scale initial value.
     * @param to   - scale to value.
     * @return - ScaleAnimation
     */
    public static Animation scaleView(final float from, final float to) {
        final ScaleAnimation scale = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the final scale after the animation ends. Without it, the view snaps
        // back.
        scale.setFillAfter(true);
        scale.setDuration(500);
        return scale;
    }

    /**
     * Move view diagonally by value passed and scale it down for negative values.
     *
     * @param view  - view to be moved
     * @param value - move to value
     */
    public static void moveView(final View view, final float value) {
        final AnimatorSet set = new AnimatorSet();
        final ValueAnimator trans1 = ObjectAnimator.ofFloat(view, "translationX", value);
        final ValueAnimator trans2 = ObjectAnimator.ofFloat(view, "translationY", -value);
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;

        // A negative value moves left and down and shrinks to 60%. Zero or positive moves right
        // and up at full size.
        if (value < 0) {
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", .6f);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", .6f);
        } else {
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        }

        // Only the translations get 500 ms; the scale animators keep the default duration.
        trans1.setDuration(500);
        trans2.setDuration(500);

        // All four animators start together.
        set.play(trans1).with(trans2).with(scaleX).with(scaleY);
        set.start();
    }


    /**
     * Rotate view to the specified out value form the in value given the pivot.
     * Duration is 500ms.
     *
     * @param in  - initial value of rotation.
     * @param out - final value of rotation.
     * @return - RotateAnimation
     */
    public static Animation rotateView(final int in, final int out) {
        final RotateAnimation rotate = new RotateAnimation(in, out,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setFillAfter(true);
        return rotate;
    }

    public static int getScreenHeight(final Activity activity) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    public static String replaceWithPattern(final String input, final String replaceString) {
        // Each run of whitespace becomes one replacement. For example, "a  b\tc" with "_" gives
        // "a_b_c". In replaceString, '$' and '\' are treated as group references and escapes.
        final Pattern pattern = Pattern.compile("\\s+");
        final Matcher matcher = pattern.matcher(input);

        return matcher.replaceAll(replaceString);
    }
}
