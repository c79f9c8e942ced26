/*
 * Shows the help screen: a vertical list of FAQ items that expand on tap, plus a glossary text
 * block built from message strings. onActivityCreated sets up the RecyclerView with a
 * FaqLayoutAdapter, registers this fragment as its click listener and then builds the glossary.
 * Each tap reaches onItemClick, which asks the adapter to toggle the tapped item and passes the
 * previously tapped id kept in lastPosition. The glossary terms are loaded by numbered key from
 * MessagesSingleton and rendered as HTML with bold terms.
 */
package com.quavavia.enrollment.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.adapters.FaqLayoutAdapter;
import com.quavavia.enrollment.api.strings.MaxString;
import com.quavavia.enrollment.api.strings.MessagesSingleton;

import java.util.ArrayList;

public class FaqFragment extends BaseFragment implements FaqLayoutAdapter.FaqOnItemClickListener {

    public static final String TAG = "FaqFragment";

    private FaqLayoutAdapter adapter;
    private LinearLayoutManager layoutMgr;
    /**
     * Id of the last tapped FAQ item, -1 before any tap. It is handed to the adapter together with
     * each new tap.
     */
    private int lastPosition = -1;

    @BindView(R.id.faq_list)
    RecyclerView mFaqs;

    @BindView(R.id.glossary)
    TextView mGlossaryLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSupportActionBar().show();
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_help_pagetitle));

        adapter = new FaqLayoutAdapter(getActivity());
        layoutMgr = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mFaqs.addItemDecoration(decoration);
        mFaqs.setLayoutManager(layoutMgr);

        adapter.setOnItemClickListener(this);
        mFaqs.setAdapter(adapter);

        // Without an item animator, rows change at once when toggled instead of animating.
        mFaqs.setItemAnimator(null);

        mFaqs.setNestedScrollingEnabled(true);

        setGlossary();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("help");
    }

    @Override
    public void onItemClick(String faqSubject, int faqID) {
        FaqLayoutAdapter adapter = (FaqLayoutAdapter) mFaqs.getAdapter();
        // lastPosition is passed before it is overwritten, so the adapter sees the previous id
        // alongside the new one.
        adapter.toggleExpandedItem(faqSubject, faqID, lastPosition);
        lastPosition = faqID;
    }

    private void setGlossary() {
        ArrayList<MaxString> terms = new ArrayList<>();
        // Keys are numbered from 1 and padded to two digits: "ENUM.EnumGlossaryTerm.01", then
        // "…02", and so on.
        int i = 1;
        MessagesSingleton messages = MessagesSingleton.Companion.getInstance();

        String termText = messages.get("ENUM.EnumGlossaryTerm." + String.format("%02d", i));
        // Loading stops at the first missing number, where get yields the text "null" or an empty
        // string. If 01 to 03 exist and 04 does not, three terms are added and any later numbers
        // are never read.
        while (!termText.equals("null") && !TextUtils.isEmpty(termText)) {
            terms.add(new MaxString("ENUM.EnumGlossaryTerm." + String.format("%02d", i), termText + "\n"));
            i++;
            termText = messages.get("ENUM.EnumGlossaryTerm." + String.format("%02d", i));
        }
        addToGlossary(terms);
    }

    private void addToGlossary(ArrayList<MaxString> glossaryStrings) {
        try {
            // An empty term list leaves rowtext empty, so the glossary is set to empty text.
            String rowtext = "";
            for (MaxString term : glossaryStrings) {
                // Split into term and definition at the first ": "
                String[] parts = term.getValue().split(": ", 2);
                // Each value must contain ": ". Without it, parts has one element and reading
                // index 1 throws. The catch below then swallows the error, leaving the glossary
                // text unset.
                String row = "<font face='OpenSans-Bold'>" + "<strong><b>" + parts[0].trim() + ": </b></strong>" + "</font>" + parts[1] + "<br><br>";
                // Link handling is set inside the loop, so it only takes effect when at least one
                // term exists. It makes links in the definition text tappable.
                mGlossaryLayout.setClickable(true);
                mGlossaryLayout.setMovementMethod(LinkMovementMethod.getInstance());
                // Newlines are plain whitespace in HTML, so the visible line breaks come from each
                // row's <br> tags.
                rowtext = rowtext + "\n" + row + "\n";
            }

            mGlossaryLayout.setText(Html.fromHtml(rowtext, Html.FROM_HTML_MODE_COMPACT));
            mGlossaryLayout.setLinkTextColor(getActivity().getColor(R.color.colorPrimaryLight));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
