/*
 * A FrameLayout that inflates view_search_option and applies three optional XML attributes: title
 * text, a background color resource for the title, and an image resource. setText later replaces
 * the title with HTML-parsed text.
 */
package com.quavavia.enrollment.widget

import android.content.Context
import androidx.core.text.HtmlCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quavavia.enrollment.R

class SearchOptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_option, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.SearchOptionView).also {
            // Indices into R.styleable.SearchOptionView
            it.getString(R.styleable.SearchOptionView_sov3Title)?.let { title ->
                findViewById<TextView>(R.id.title).text = title
            }
            val backgroundColor = it.getResourceId(R.styleable.SearchOptionView_sov0Background, 0)
            // A missing attribute returns the default 0, so the check skips it and the layout's
            // own background remains.
            if (backgroundColor > 0) {
                findViewById<TextView>(R.id.title)
                        .setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }
            val image = it.getResourceId(R.styleable.SearchOptionView_sov1Image, 0)
            if (image > 0) {
                findViewById<ImageView>(R.id.image)
                        .setImageResource(image)
            }
            // The typed array is recycled only after every attribute has been read, since it must
            // not be read once recycled.
            it.recycle()
        }
    }

    fun setText(text: String) {
        // Legacy mode parses HTML tags, so markup such as <b> shows as styling, not literal text.
        findViewById<TextView>(R.id.title).text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

}
