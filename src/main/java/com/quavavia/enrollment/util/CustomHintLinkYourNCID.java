/*
 * Builds a spannable string whose whole text carries one CustomMetricAffectingSpan, made from an
 * optional typeface, a text size and a scale. Every shorter constructor fills its missing
 * arguments with null and forwards to the four-argument one.
 */
package com.quavavia.enrollment.util;

import android.graphics.Typeface;
import android.text.SpannableString;

/**
 * Custom hint span
 */
public class CustomHintLinkYourNCID extends SpannableString {

    public CustomHintLinkYourNCID(CharSequence source, int textSize) {
        this(null, source, textSize, null);
    }

    public CustomHintLinkYourNCID(CharSequence source, Float textSize) {
        this(null, source, textSize);
    }

    public CustomHintLinkYourNCID(CharSequence source, int textSize, Float scale) {
        this(null, source, textSize, scale);
    }

    public CustomHintLinkYourNCID(Typeface typeface, CharSequence source, int textSize) {
        this(typeface, source, textSize, null);
    }

    public CustomHintLinkYourNCID(Typeface typeface, CharSequence source, Float textSize) {
        // A Float given here is passed on as the scale, with a null size, and not as the size.
        this(typeface, source, null, textSize);
    }

    public CustomHintLinkYourNCID(Typeface typeface, CharSequence source, Integer textSize, Float scale) {
        super(source);
        // With inclusive-exclusive flags, text inserted at the start takes on the span but text
        // appended at the end does not.
        setSpan(new CustomMetricAffectingSpan(typeface, textSize, scale), 0, source.length(), SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
