package com.quavavia.enrollment.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the typeface and text size of the spanned text (used by CustomHintLinkYourNCID for hints).
 * Each argument may be null, which leaves that property as it is. Both textSize and scale are
 * sizes in pixels: CustomHintLinkYourNCID passes its Float size as scale. When both are given,
 * scale wins.
 */
public class CustomMetricAffectingSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;
    private final Integer mTextSize;
    private final Float mScale;

    public CustomMetricAffectingSpan(Typeface typeface, Integer textSize, Float scale) {
        mTypeface = typeface;
        mTextSize = textSize;
        mScale = scale;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        if (mTypeface != null) {
            paint.setTypeface(mTypeface);
        }
        if (mTextSize != null) {
            paint.setTextSize(mTextSize);
        }
        if (mScale != null) {
            paint.setTextSize(mScale);
        }
    }
}
