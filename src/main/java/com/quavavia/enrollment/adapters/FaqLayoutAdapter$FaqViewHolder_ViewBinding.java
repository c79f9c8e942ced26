/*
 * Connects a FaqLayoutAdapter.FaqViewHolder to its row. The constructor finds the question,
 * answer, question layout, details layout and expand icon by id, stores them on the holder, and
 * routes clicks on the question layout to toggleExpanded. unbind clears those fields and removes
 * the click listener.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class FaqLayoutAdapter$FaqViewHolder_ViewBinding implements Unbinder {
    private FaqLayoutAdapter.FaqViewHolder target;

    /**
     * Kept apart from target so unbind can still detach the listener after the holder's fields
     * have been nulled.
     */
    private View mQnLayoutView;

    @UiThread
    public FaqLayoutAdapter$FaqViewHolder_ViewBinding(final FaqLayoutAdapter.FaqViewHolder target, View source) {
        this.target = target;

        target.mQuestion = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestion'", TextView.class);
        target.mAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswer'", HtmlTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.question_layout, "field 'mQnLayout' and method 'toggleExpanded'");
        target.mQnLayout = view;
        mQnLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so repeated quick taps reach toggleExpanded once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleExpanded();
            }
        });
        target.mDetails = Utils.findRequiredView(source, R.id.faq_details_layout, "field 'mDetails'");
        target.mExpandIcon = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'mExpandIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaqLayoutAdapter.FaqViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuestion = null;
        target.mAnswer = null;
        target.mQnLayout = null;
        target.mDetails = null;
        target.mExpandIcon = null;

        mQnLayoutView.setOnClickListener(null);
        mQnLayoutView = null;
    }
}
