/*
 * Shows the plans a beneficiary can enroll in, either for one chosen provider office or from a
 * list of plan ids, and passes the chosen plan to the next enrollment screen. newInstance packs
 * the provider (as Gson JSON) and the plan id list into the arguments. onActivityCreated unpacks
 * them into mProvider and mAvailablePlans, fills the plan-count heading and builds the progress
 * header that onResume and onPause then use. setAdapter narrows the provider's networks to the
 * available plan ids, may show a PCP notice dialog, and binds PlansRecyclerAdapter. A row click
 * enables the enroll button, and confirmEnrollment stores the chosen PlanDetail in mPrefs and
 * opens a confirm screen chosen by whether a provider is set.
 */
package com.quavavia.enrollment.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent;
import com.quavavia.enrollment.adapters.PlansRecyclerAdapter;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.SearchType;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.model.Network;
import com.quavavia.enrollment.api.model.ProviderOffice;
import com.quavavia.enrollment.nc.R;
import com.quavavia.enrollment.util.LinkManager;
import com.quavavia.enrollment.util.MaximusPrefs;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SelectPlanFragment extends BaseFragment implements PlansRecyclerAdapter.OnItemClickListener {

    public static final String TAG = "SelectPlanFragment";

    /**
     * The provider is stored as a JSON string under "selected_provider_key" and read back with
     * Gson in onActivityCreated, so both key strings must stay the same in the two places; a null
     * provider becomes the JSON "null" and is read back as null.
     */
    public static SelectPlanFragment newInstance(ProviderOffice selectedProvider, ArrayList<String> availableBenefitPlans) {
        Bundle b = new Bundle();
        b.putString("selected_provider_key", new Gson().toJson(selectedProvider));
        b.putStringArrayList("available_plans_list_key", availableBenefitPlans);
        SelectPlanFragment f = new SelectPlanFragment();
        f.setArguments(b);
        return f;
    }

    private PlansRecyclerAdapter mRecyclerAdapter;
    /**
     * Created in the constructor so it exists for the whole fragment lifetime, and disposed once
     * in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;
    private ArrayList<String> mAvailablePlans;
    private ProviderOffice mProvider;

    @BindView(R.id.loading) View mLoading;
    @BindView(com.quavavia.enrollment.R.id.no_of_plans_text) TextView mNoOfPlansText;
    @BindView(com.quavavia.enrollment.R.id.no_of_plans_text_des) TextView mNoOfPlansTextDes;
    @BindView(com.quavavia.enrollment.R.id.plans_recycler_view) RecyclerView mRecyclerView;

    @BindView(com.quavavia.enrollment.R.id.btn_enroll) Button mEnrollButton;

    @BindView(R.id.appbar) AppBarLayout headerLayout;
    /**
     * Not bound by ButterKnife; it is built in onActivityCreated, which runs before onResume and
     * onPause call expandView on it.
     */
    HeaderEnrollmentStepsComponent progressHeader;
    @BindView(R.id.btn_progress_show_detail) ImageView btnExpandHeader;

    /**
     * Holds only the most recent dialog built by pcpProcessRequestDialog.
     */
    private AlertDialog alertDialog;
    public SelectPlanFragment() {
        mCompositeDisposable = new CompositeDisposable();
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
        View v = inflater.inflate(com.quavavia.enrollment.R.layout.fragment_select_a_plan, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override public void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("planSelection");
        progressHeader.expandView();
        getBaseActivity().setMenuIcon(true);
        getBaseActivity().showActionBarCancel(true);
        setProgressTopBar();
    }

    @Override public void onPause() {
        progressHeader.expandView();
        getBaseActivity().showActionBarCancel(false);
        super.onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    /**
     * Reads the arguments, fills the plan-count texts and sets up the header. When there are no
     * arguments, mProvider and mAvailablePlans stay null and no count text is set.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().show();
        getBaseActivity().setActionBarTitle(getResources().getString(com.quavavia.enrollment.R.string.mb_chose_provider_title));
        if(getArguments() != null) {
            mAvailablePlans = getArguments().getStringArrayList("available_plans_list_key");
            String providerJson = getArguments().getString("selected_provider_key");
            mProvider = new Gson().fromJson(providerJson, ProviderOffice.class);
        }

        if(mAvailablePlans != null) {
            if(mAvailablePlans.size()>0) {
                // With 3 plans this builds "3 " followed by the plan-available string, with each
                // blank line turned into <br>; planText is that HTML rendered as plain text, and
                // its first line becomes the count heading.
                String fromQuery = String.format("%d %s", mAvailablePlans.size(), getString(com.quavavia.enrollment.R.string.mb_plans_available)).replace("\n\n", "<br>");
                String planText = Html.fromHtml(fromQuery, Html.FROM_HTML_MODE_COMPACT).toString();

                try {
                    int firstLine = planText.indexOf("\n");
                    // If the rendered text has no newline, indexOf gives -1 and substring throws;
                    // the catch below then leaves both text views unchanged.
                    String plansNumberTextString = planText.substring(0, firstLine);
                    mNoOfPlansText.setText(plansNumberTextString);
                    // Strips the heading from the raw HTML, not the rendered text, so it only
                    // disappears from the description when the first line has no markup.
                    String description = fromQuery.replace(plansNumberTextString, "");
                    mNoOfPlansTextDes.setLinkTextColor(getResources().getColor(com.quavavia.enrollment.R.color.colorPrimaryLight));
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    Spanned sp;
                    if (currentapiVersion >= Build.VERSION_CODES.N){
                        sp = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
                    }else{
                        sp = Html.fromHtml(description);
                    }
                    mNoOfPlansTextDes.setText(sp);
                    mNoOfPlansTextDes.setLinksClickable(true);
                    mNoOfPlansTextDes.setAutoLinkMask(Linkify.ALL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Always true here, since the outer test failed, so this branch shows the count as
                // 0 for an empty list.
                if(mAvailablePlans.size() < 1) {
                    String fromQuery = String.format("%d %s", mAvailablePlans.size(), getString(com.quavavia.enrollment.R.string.mb_plans_available)).replace("\n\n", "<br>");
                    String planText = Html.fromHtml(fromQuery, Html.FROM_HTML_MODE_COMPACT).toString();
                    try {
                        int firstLine = planText.indexOf("\n");
                        String plansNumberTextString = planText.substring(0, firstLine);
                        mNoOfPlansText.setText(plansNumberTextString);
                        String description = fromQuery.replace(plansNumberTextString, "");

                        mNoOfPlansTextDes.setLinkTextColor(getResources().getColor(com.quavavia.enrollment.R.color.colorPrimaryLight));
                        int currentapiVersion = Build.VERSION.SDK_INT;
                        Spanned sp;
                        if (currentapiVersion >= Build.VERSION_CODES.N){
                            sp = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
                        }else{
                            sp = Html.fromHtml(description);
                        }
                        mNoOfPlansTextDes.setText(sp);
                        mNoOfPlansTextDes.setLinksClickable(true);
                        mNoOfPlansTextDes.setAutoLinkMask(Linkify.ALL);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Must run after ButterKnife has bound headerLayout and btnExpandHeader, and before
        // setProgressTopBar, which calls into progressHeader.
        progressHeader = new HeaderEnrollmentStepsComponent(getBaseActivity(), headerLayout, btnExpandHeader);
        setProgressTopBar();
        // The provider is saved to prefs only when the activity has a case id.
        if (!TextUtils.isEmpty(getBaseActivity().getCaseIdFromRealm()))
        {
            mPrefs.setProvider(mProvider);
        }
        // Clears any plan left from an earlier visit, so a plan is in prefs only after
        // confirmEnrollment stores one.
        if (mPrefs.getPlan() != null){
            mPrefs.setPlan(null);
        }
    }

    /**
     * The adapter decides the selection; a negative position means no row is selected, and the
     * enroll button stays disabled. The focus event moves accessibility focus to the button once
     * it becomes usable.
     */
    @Override public void onItemClick(int position) {
        mRecyclerAdapter.setPlanSelection(position);
        if(mRecyclerAdapter.getSelectedPlanPos() >= 0) {
            mEnrollButton.setEnabled(true);
            mEnrollButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } else {
            mEnrollButton.setEnabled(false);
        }
    }

    /**
     * Keeps only the provider networks whose planId matches an id in mAvailablePlans, in the order
     * of that list. For example, networks [A(p1), B(p2), C(p3)] with plans ["p3", "p1"] become [C,
     * A]. If either list is null the exception is swallowed and the networks stay as they were.
     */
    public void setAdapter() {

        try {
            List<Network> filterNetworkList = new ArrayList<Network>();

            for (int i=0; i<mAvailablePlans.size(); i++)
            {
                for (int n=0; n<mProvider.network.size(); n++)
                {
                    if (mProvider.network.get(n).planId.equals(mAvailablePlans.get(i)))
                    {
                        filterNetworkList.add(mProvider.network.get(n));
                    }
                }
            }

            // Removing the list from itself empties it, and addAll then refills the same list
            // object held by mProvider rather than replacing it.
            mProvider.network.removeAll(mProvider.network);
            mProvider.network.addAll(filterNetworkList);
        }
        catch (Exception e){
        }
        try {
            if (mProvider != null && mProvider.network.size() > 0)
            {
                for (int i=0; i<mProvider.network.size(); i++) {
                    // Each network entry with plan id "601" opens its own dialog when logged in,
                    // on one of these four search types, with the PCP flag at "1". alertDialog
                    // keeps only the last one; each OK button closes its own dialog.
                    if (MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode) && (SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_PROVIDER || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PROVIDER_FOR_PLAN || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.ORGANIZATION_FOR_PLAN || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_ORGANIZATION)) {
                        if (mProvider.network.get(i).planId.equalsIgnoreCase("601")) {
                            if (MaximusPrefs.getPCP(getActivity()).equals("1")) {
                                pcpProcessRequestDialog();
                            }
                        }
                    }
                }
            }
            else
            {
                if (mProvider != null && mProvider.network.size() > 0)
                {
                    if (MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode) && (SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_PROVIDER || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PROVIDER_FOR_PLAN || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.ORGANIZATION_FOR_PLAN || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_ORGANIZATION)) {
                        if (mProvider.network.size() == 1 && mProvider.network.get(0).planId.equals("601")) {
                            if (MaximusPrefs.getPCP(getActivity()).equals("1")) {
                                pcpProcessRequestDialog();
                            }
                        }
                    }
                }
                else if (mAvailablePlans != null && mAvailablePlans.size() > 0) {
                    // Reached when there is no provider or its network list is empty. One dialog
                    // is shown if the plain plan id list contains "601", the user is logged in and
                    // the PCP flag is "1".
                    if (mAvailablePlans.contains("601") && MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode)) {
                        if (MaximusPrefs.getPCP(getActivity()).equals("1")) {
                            pcpProcessRequestDialog();
                        }
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }


        // Row positions in this adapter are later used as indexes into mProvider.network, or into
        // mAvailablePlans when there is no provider, so both must keep the order the adapter was
        // given.
        mRecyclerAdapter = new PlansRecyclerAdapter(getContext(),this,mRealm,mProvider,mAvailablePlans);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.refreshDrawableState();
        if(mAvailablePlans != null) {
            // The count comes from the adapter's rows rather than the list size, so the heading
            // matches what is shown after the network filtering above.
            if (mRecyclerAdapter.getItemCount() > 0) {
                String fromQuery = String.format("%d %s", mRecyclerAdapter.getItemCount(), getString(com.quavavia.enrollment.R.string.mb_plans_available)).replace("\n\n", "<br>");
                String planText = Html.fromHtml(fromQuery, Html.FROM_HTML_MODE_COMPACT).toString();
                try {
                    int firstLine = planText.indexOf("\n");
                    String plansNumberTextString = planText.substring(0, firstLine);
                    mNoOfPlansText.setText(plansNumberTextString);

                    mNoOfPlansTextDes.setLinksClickable(true);
                    mNoOfPlansTextDes.setAutoLinkMask(Linkify.ALL);

                    String description = fromQuery.replace(plansNumberTextString, "");
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    Spanned sp;
                    if (currentapiVersion >= Build.VERSION_CODES.N){
                        sp = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
                    }else{
                        sp = Html.fromHtml(description);
                    }
                    mNoOfPlansTextDes.setText(sp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Always true here, since a non-null list with no adapter rows is the only way to
                // reach it.
                if(mAvailablePlans.size() < 1) {
                    String fromQuery = String.format("%d %s", mAvailablePlans.size(), getString(com.quavavia.enrollment.R.string.mb_plans_available)).replace("\n\n", "<br>");
                    String planText = Html.fromHtml(fromQuery, Html.FROM_HTML_MODE_COMPACT).toString();
                    try {
                        int firstLine = planText.indexOf("\n");
                        String plansNumberTextString = planText.substring(0, firstLine);
                        mNoOfPlansText.setText(plansNumberTextString);
                        String description = fromQuery.replace(plansNumberTextString, "");
                        mNoOfPlansTextDes.setLinkTextColor(getResources().getColor(com.quavavia.enrollment.R.color.colorPrimaryLight));
                        int currentapiVersion = Build.VERSION.SDK_INT;
                        Spanned sp;
                        if (currentapiVersion >= Build.VERSION_CODES.N){
                            sp = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
                        }else{
                            sp = Html.fromHtml(description);
                        }
                        mNoOfPlansTextDes.setText(sp);
                        mNoOfPlansTextDes.setLinksClickable(true);
                        mNoOfPlansTextDes.setAutoLinkMask(Linkify.ALL);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a dialog that cannot be cancelled, whose HTML text has tappable links; only
     * the OK button closes it. Any failure while inflating or finding views is printed and no
     * dialog is shown.
     */
    public void pcpProcessRequestDialog() {
        try {
            LayoutInflater  inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(com.quavavia.enrollment.R.layout.dialog_pcp_process_request, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView); // this is dialog box view which is created above ...
            alertDialog = builder.create();
            // A final local copy is needed because the click listener below can only capture
            // effectively final locals, and the field may later point at a newer dialog.
            final AlertDialog dialog = alertDialog;

            TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
            alertDialog.setCancelable(false);
            tvDescription.setClickable(true);
            tvDescription.setLinkTextColor(requireContext().getColor(com.quavavia.enrollment.R.color.colorPrimaryLight));
            // LinkMovementMethod is what makes links in the HTML text respond to taps.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                tvDescription.setText(Html.fromHtml(getActivity().getString(com.quavavia.enrollment.R.string.mb_pcp_alert), Html.FROM_HTML_MODE_COMPACT));
            }else{
                tvDescription.setText(Html.fromHtml(getActivity().getString(com.quavavia.enrollment.R.string.mb_pcp_alert)));
            }

            Button button = dialogView.findViewById(com.quavavia.enrollment.R.id.btnOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });
            if(alertDialog != null) {
                alertDialog.show();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the adapter's selected position, which onItemClick keeps non-negative whenever the
     * button is enabled, to pick the plan id. It comes from the filtered provider networks when a
     * provider is set, and from the plan id list otherwise.
     */
    @OnClick(com.quavavia.enrollment.R.id.btn_enroll) public void confirmEnrollment() {
        if(mRecyclerAdapter != null) {
            int planSelection = mRecyclerAdapter.getSelectedPlanPos();
            String planId = null;

            if (mProvider != null)
            {
                planId = mProvider.network.get(planSelection).planId;
            }
            else if(mAvailablePlans != null) {
                planId = mAvailablePlans.get(planSelection);
            }

            // findFirst returns null when no PlanDetail has this id, and that null is then stored
            // as the plan.
            PlanDetail plan = mRealm.where(PlanDetail.class)
                    .equalTo("id", planId)
                    .findFirst();
            mPrefs.setPlan(plan);

            AnalyticsManager.INSTANCE.trackAction("enrollmentSelectPlan.select");
            // The path string saved before navigating records which flow is in progress: provider
            // first then plan, or plan first with the provider chosen later.
            if(mProvider != null) {
                mPrefs.setCurrentEnrollmentPath("provider_and_plan_to_finish");
                updateFragment(ConfirmEnrollmentFragment.newInstance(mProvider,planSelection), ConfirmEnrollmentFragment.TAG, false);
            } else {
                // In the plan-first flow the next screen receives the plan ids from
                // getCommonAvailablePlans for the current beneficiary, along with the chosen plan
                // id.
                ArrayList<String> availablePlans = getCommonAvailablePlans(SearchCriteriaManager.beneficiary);
                mPrefs.setCurrentEnrollmentPath("plan_to_provider");
                updateFragment(EnrollmentConfirmPlanFragment.Companion.newInstance(availablePlans,planId), EnrollmentConfirmPlanFragment.Companion.getTAG(), false);
            }
        }
        // Resets the PCP flag on every click, even when there is no adapter, so the PCP dialog in
        // setAdapter stays hidden until the flag is set to "1" again.
        MaximusPrefs.setPCP(getActivity(),"0");
    }

    @OnClick(com.quavavia.enrollment.R.id.compare_plans) public void comparePlans() {
        // The check keeps requireActivity from throwing when the fragment is detached.
        if(getActivity() != null) {
            AnalyticsManager.INSTANCE.trackAction("enrollmentSelectPlan.viewPlans");
            LinkManager.openBrowser(requireActivity(), getString(com.quavavia.enrollment.R.string.mb_compare_plans_url));
        }
    }

    /**
     * Orders the header steps by flow. With a provider the plan is the third step name and
     * progress is 2; without one the plan is the second step name and progress is 1. The
     * beneficiary name is set only when a beneficiary exists.
     */
    private void setProgressTopBar() {
        if(SearchCriteriaManager.beneficiary != null) {
            progressHeader.setBeneficiary(SearchCriteriaManager.beneficiary.fullName());
        }

        if(mProvider != null) {
            progressHeader.setStepNames(com.quavavia.enrollment.R.string.mb_header_beneficiary, com.quavavia.enrollment.R.string.mb_header_provider, com.quavavia.enrollment.R.string.mb_header_plan);
            progressHeader.setProgress(2);
        } else {
            progressHeader.setStepNames(com.quavavia.enrollment.R.string.mb_header_beneficiary, com.quavavia.enrollment.R.string.mb_header_plan, com.quavavia.enrollment.R.string.mb_header_provider);
            progressHeader.setProgress(1);
        }
    }
}
