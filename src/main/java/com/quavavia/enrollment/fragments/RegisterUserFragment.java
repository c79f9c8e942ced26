/*
 * Collects a first name, last name and date of birth, plus either the last four SSN digits or a
 * beneficiary id. It validates them and sends them, with the state login id, to the registration
 * endpoint. One shared input field holds both kinds of id: changeBenfOrSSN switches its hint,
 * length limit and input type and marks the chosen label as activated. onClickSubmit later reads
 * that activated state to decide whether the value goes into pin or beneficiaryId. The birth date
 * comes only from the spinner date picker, through onDateSet. On success the returned case and
 * authentication ids are stored, and the app switches to logged-in mode.
 */
package com.quavavia.enrollment.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.RegisterUserActivity;
import com.quavavia.enrollment.api.ApiClient;
import com.quavavia.enrollment.api.ApiErrorHelper;
import com.quavavia.enrollment.api.model.AuthenticationResponse;
import com.quavavia.enrollment.api.model.UserAuthenticationData;
import com.quavavia.enrollment.nc.R;
import com.quavavia.enrollment.util.CustomHintLinkYourNCID;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class RegisterUserFragment extends BaseFragment implements
        DatePickerDialog.OnDateSetListener {
    /**
     * The picker's lower bound is 1 January of this year; its upper bound is today.
     */
    private static final int MIN_YEAR = 1900;
    private static final int DEFAULT_YEAR = 1980;
    /**
     * Months here are zero-based as the picker uses them, so 0 is January and the default date is
     * 1 January 1980.
     */
    private static final int DEFAULT_MONTH = 0;
    private static final int DEFAULT_DAY = 1;

    @BindView(R.id.loading)
    View mLoading;
    @BindView(R.id.etFirstName)
    EditText etFirstName;
    @BindView(R.id.etLastName)
    EditText etLastName;
    @BindView(com.quavavia.enrollment.R.id.etBeneficiaryId)
    EditText etUserId;
    @BindView(com.quavavia.enrollment.R.id.tvDOB)
    TextView tvDOB;
    @BindView(com.quavavia.enrollment.R.id.tvSSN)
    TextView tvSSNLabel;
    @BindView(com.quavavia.enrollment.R.id.tvBeneficiaryLabel)
    TextView tvBeneficiaryLabel;
    @BindView(com.quavavia.enrollment.R.id.tvBeneficiaryLabelSpanish)
    TextView tvBeneficiaryLabelSpanish;

    /**
     * Stays null until the user picks a date, and validateData rejects a submit while it is null;
     * its time part is always midnight.
     */
    private LocalDateTime mBirthDate;
    private View root;

    private String lastfourSSN;
    /**
     * Read from the arguments that newInstance sets, so a recreated fragment keeps it, and copied
     * unchanged into the request.
     */
    private String stateLoginId;

    /**
     * Used both to show the picked date and to parse it back when the picker reopens, so both
     * sides agree; 15 March 1990 appears as 03/15/1990.
     */
    private final DateTimeFormatter fmtDOB = DateTimeFormatter.ofPattern("MM/dd/yyyy");


    public static RegisterUserFragment newInstance(String stateLoginId) {
        RegisterUserFragment fragment = new RegisterUserFragment();
        Bundle args = new Bundle();
        args.putString("stateLoginId", stateLoginId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(com.quavavia.enrollment.R.layout.activity_register, container, false);
        ButterKnife.bind(this, root);

        etFirstName.setHint(com.quavavia.enrollment.R.string.mb_firstname_placeholder);
        etLastName.setHint(com.quavavia.enrollment.R.string.mb_lastname_placeholder);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stateLoginId = getArguments().getString("stateLoginId");

        getBaseActivity().setActionBarTitle(getString(com.quavavia.enrollment.R.string.mb_link_ncid));
        getBaseActivity().setMenuIcon(true);

        // disable drawer access (locked closed)
        getBaseActivity().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // handleAuthenticationResponse clears this tag again after a successful registration.
        mPrefs.setCurrentFragmentTag("RegisterUserFragment");

        // In Spanish the Spanish beneficiary label replaces the default one; both stay bound, and
        // changeBenfOrSSN always gives them the same activated state.
        if (mPrefs.getCurrentLanguage().equalsIgnoreCase("es")) {
            tvBeneficiaryLabel.setVisibility(View.GONE);
            tvBeneficiaryLabelSpanish.setVisibility(View.VISIBLE);
        }
        // The screen always starts in SSN mode, and that call also clears the shared id field.
        changeBenfOrSSN(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("linkNCID");
    }

    @OnClick({R.id.tvBeneficiaryLabel, R.id.tvBeneficiaryLabelSpanish})
    public void onClickBenef() {
        changeBenfOrSSN(false);
    }

    @OnClick(R.id.tvSSN)
    public void onClickSSN() {
        changeBenfOrSSN(true);
    }

    @OnClick(R.id.btn_submit)
    public void onClickSubmit() {

        // validateData marks every failing field before returning, so the request is skipped and
        // all problems show at once.
        if (!validateData()) {
            return;
        }

        AnalyticsManager.INSTANCE.trackAction("linkNCID.submit");

        showLoading(mLoading);
        final UserAuthenticationData userAuthenticationData = new UserAuthenticationData();
        userAuthenticationData.beneficiaryFirstName = etFirstName.getText().toString();
        userAuthenticationData.beneficiaryLastName = etLastName.getText().toString();
        // The birth date goes out in the API's own format, not the MM/dd/yyyy text shown in tvDOB.
        userAuthenticationData.birthDate = ApiClient.DATE_FORMATTER.format(mBirthDate);
        userAuthenticationData.stateLoginId = stateLoginId;
        // The activated state set by changeBenfOrSSN is the only record of the chosen mode, so
        // only one of pin and beneficiaryId is set here.
        if (tvSSNLabel.isActivated()) {
            userAuthenticationData.pin = etUserId.getText().toString();
        } else {
            userAuthenticationData.beneficiaryId = etUserId.getText().toString();
        }
        // The call runs on the io scheduler and delivers results on the main thread, where both
        // handlers touch views; adding it to mDisposable keeps the subscription with the
        // fragment's other disposables.
        mDisposable.add(mApi.registerSID(userAuthenticationData)
                .compose(ApiErrorHelper.hasValidationError())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleAuthenticationResponse, t -> {
                    AnalyticsManager.INSTANCE.trackAction("linkNCID.error");
                    hideLoading(mLoading);
                    handleNetworkErrors(t, true);
                }));

    }


    /**
     * validates the entered registration fields
     *
     * @return true when field values are accepted
     */
    private boolean validateData() {
        // Every check runs even after an earlier failure, and a field that now passes has its
        // error cleared, so old messages disappear. Only emptiness is tested, so a name made of
        // spaces passes.
        boolean isValid = true;

        //validate first name
        if (etFirstName.getText().toString().isEmpty()) {
            etFirstName.setError(getString(com.quavavia.enrollment.R.string.mb_firstname) + " " + getString(com.quavavia.enrollment.R.string.mb_required));
            isValid = false;
        } else {
            etFirstName.setError(null);
        }
        //validate last name
        if (etLastName.getText().toString().isEmpty()) {
            etLastName.setError(getString(com.quavavia.enrollment.R.string.mb_lastname) + " " + getString(com.quavavia.enrollment.R.string.mb_required));
            isValid = false;
        } else {
            etLastName.setError(null);
        }
        //validate beneficiary id
        if (etUserId.getText().toString().isEmpty()) {
            etUserId.setError(getString(com.quavavia.enrollment.R.string.mb_beneficiary_id) + " " + getString(com.quavavia.enrollment.R.string.mb_required));
            isValid = false;
        } else {
            etUserId.setError(null);
        }
        //validate date of birth
        if (mBirthDate == null) {
            // tvDOB is filled only by onDateSet, so this checks mBirthDate rather than the label's
            // text.
            tvDOB.setError(getString(com.quavavia.enrollment.R.string.mb_required));
            isValid = false;
        } else {
            tvDOB.setError(null);
        }

        return isValid;
    }

    @OnFocusChange(R.id.tvDOB)
    @OnClick(R.id.tvDOB)
    public void showDatePickerDialog() {
        // The method is bound to both click and focus change, and focus change also fires when
        // focus is lost; this check opens the picker only while tvDOB holds focus.
        if (tvDOB.isFocused()) {
            // current date of birth text, if any
            String dobText = tvDOB.getText().toString();
            // use the locale of the app's configuration for the picker
            Locale.setDefault(getResources().getConfiguration().locale);

            // Today's date from this calendar becomes the latest date the picker allows.
            final Calendar cal = GregorianCalendar.getInstance();
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .showTitle(true)
                    .showDaySpinner(true)
                    .spinnerTheme(com.quavavia.enrollment.R.style.DatePickerSpinner)
                    .maxDate(
                            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                    .minDate(MIN_YEAR, Calendar.JANUARY, 1);

            // A date picked earlier reopens the picker on that date. LocalDate months run from 1
            // to 12, hence the minus one: 03/15/1990 opens at year 1990, month index 2, day 15.
            if (!dobText.isEmpty()) {
                LocalDate curDOB = LocalDate.parse(dobText, fmtDOB);

                builder.defaultDate(curDOB.getYear(), curDOB.getMonthValue() - 1, curDOB.getDayOfMonth());
            } else {
                builder.defaultDate(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
            }
            DatePickerDialog dialog = builder.build();
            dialog.show();
        }
        //hide keyboard
        getBaseActivity().hideKeyboard(getView());
    }

    private void handleAuthenticationResponse(final AuthenticationResponse response) {
        AnalyticsManager.INSTANCE.trackAction("linkNCID.success");

        // The ids are saved in prefs and passed to storeCaseIdAndAuthIdToRealm before the mode
        // switches to logged in.
        mPrefs.setCaseId(response.validationData.caseId);
        mPrefs.setAuthId(response.validationData.authenticationId);
        storeCaseIdAndAuthIdToRealm(response.validationData.caseId, response.validationData.authenticationId);
        mPrefs.clearCurrentFragmentTag();
        mPrefs.setCurrentMode(MaximusPrefs.AppModes.LoggedInMode);
        mPrefs.setUserPermissions(response.validationData.permissions);
        mPrefs.userLoggingIn();
        // Navigation happens only when the host is RegisterUserActivity; under any other host the
        // prefs still change, but the screen stays.
        if (getActivity() instanceof RegisterUserActivity) {
            ((RegisterUserActivity) getActivity()).moveToHomeActivity();
        }
    }

    /**
     * Pass true for SSN mode and false for beneficiary-id mode. Either way etUserId is cleared, so
     * text typed in one mode is never submitted as the other.
     */
    public void changeBenfOrSSN(boolean setSSN) {
        if (setSSN) {
            lastfourSSN = getString(com.quavavia.enrollment.R.string.mb_lastfour_ssn);
            if (mPrefs.getCurrentLanguage().equalsIgnoreCase("es")) {
                // The Spanish hint gets a fixed size of 20f; other languages get the _11sdp
                // dimension in pixels.
                CustomHintLinkYourNCID hintLinkYourNCID = new CustomHintLinkYourNCID(lastfourSSN, 20f);
                etUserId.setHint(hintLinkYourNCID);
            } else {
                CustomHintLinkYourNCID hintLinkYourNCID = new CustomHintLinkYourNCID(lastfourSSN, getResources().getDimensionPixelSize(com.quavavia.enrollment.R.dimen._11sdp));
                etUserId.setHint(hintLinkYourNCID);
            }
            tvSSNLabel.setActivated(true);
            tvBeneficiaryLabel.setActivated(false);
            tvBeneficiaryLabelSpanish.setActivated(false);
            tvSSNLabel.setPaintFlags(tvSSNLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Setting the flags to 0 clears every paint flag on the labels not chosen, not only
            // the underline.
            tvBeneficiaryLabel.setPaintFlags(0);
            tvBeneficiaryLabelSpanish.setPaintFlags(0);
            // SSN mode accepts at most four masked digits; beneficiary mode below allows up to ten
            // characters of masked text.
            etUserId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            etUserId.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etUserId.setText("");
        } else {
            tvBeneficiaryLabel.setActivated(true);
            tvBeneficiaryLabelSpanish.setActivated(true);
            tvSSNLabel.setActivated(false);
            etUserId.setHint(com.quavavia.enrollment.R.string.mb_beneficiary_id_placeholder);
            tvBeneficiaryLabel.setPaintFlags(tvBeneficiaryLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvBeneficiaryLabelSpanish.setPaintFlags(tvBeneficiaryLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvSSNLabel.setPaintFlags(0);
            etUserId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            etUserId.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etUserId.setText("");
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based while LocalDateTime's runs from 1 to 12: picking March
        // gives monthOfYear 2, stored as month 3.
        mBirthDate = LocalDateTime.of(year, monthOfYear + 1, dayOfMonth, 0, 0);
        tvDOB.setText(mBirthDate.format(fmtDOB));
    }
}
