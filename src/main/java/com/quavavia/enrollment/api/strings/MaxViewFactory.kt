/*
 * Hooks layout inflation so views built by AppCompat get server-localized text or hints taken from
 * their layout attributes. setup must run before the activity inflates anything, because a
 * LayoutInflater accepts a factory only once; onCreateView lets the delegate build each view, then
 * hands it to MaxResources.setTextOrHint.
 */
package com.quavavia.enrollment.api.strings

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.LayoutInflaterCompat
import androidx.core.view.LayoutInflaterFactory

class MaxViewFactory private constructor(
        private val mDelegate: AppCompatDelegate
) : LayoutInflaterFactory {

    override fun onCreateView(parent: View?, name: String?, context: Context, attrs: AttributeSet): View? {
        val view = mDelegate.createView(parent, name, context, attrs)

        MaxResources.setTextOrHint(view, name, attrs)
        return view
    }

    companion object {

        fun setup(activity: Activity, delegate: AppCompatDelegate) {
            LayoutInflaterCompat.setFactory(activity.layoutInflater, MaxViewFactory(delegate))
        }
    }
}
