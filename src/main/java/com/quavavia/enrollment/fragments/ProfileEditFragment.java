/*
 * Lets a user edit the personal email address and cell phone number on a case, each typed twice,
 * plus two checkboxes for receiving emails and text messages, and sends the result to the API.
 * newInstance packs a beneficiary id and a CaseInfo into the arguments, and onActivityCreated
 * reads them, records the stored values as a snapshot, attaches validation and phone-formatting
 * TextWatchers, then fills the fields. The watchers and the two checkbox handlers recolor labels,
 * underlines and messages using the same validateEmail and validatePhoneNumber rules, and a failed
 * check on a checkbox click unticks it. saveProfile compares the fields against the snapshot,
 * repeats the checks, posts a CaseContactInfo and, on success, fetches the case again through
 * getBeneficiaries before popStack rebuilds the profile screen. Every network call runs on the io
 * scheduler, delivers on the main thread and is disposed when the fragment pauses.
 */
package com.quavavia.enrollment.fragments;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.ApiErrorHelper;
import com.quavavia.enrollment.api.model.CaseContactInfo;
import com.quavavia.enrollment.api.model.CaseInfo;
import com.quavavia.enrollment.api.model.Email;
import com.quavavia.enrollment.api.model.Phone;
import com.quavavia.enrollment.api.model.ResponseInfo;
import com.quavavia.enrollment.dialog.MessageDialog;
import com.quavavia.enrollment.util.PhoneNumberWatcher;
import com.quavavia.enrollment.util.UIHelper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on members it does not declare, such as mApi, mPrefs, mDisposable, showLoading,
 * hideLoading, updateFragment and handleNetworkErrors, so they come from BaseFragment or its
 * ancestors. Most methods read view fields bound in onCreateView, so nothing here may run before
 * the view exists.
 */
public class ProfileEditFragment extends BaseFragment {

    public final static String TAG = "ProfileEditFragment";

    /**
     * These two keys are written in newInstance and read back in onActivityCreated; renaming one
     * side alone leaves mSelectedBeneficiary or mCaseInfo null after loading.
     */
    public final static String BENEFICIARY_ID_KEY = "beneficiary_id_key";
    public final static String CASE_INFO_KEY = "case_info_key";
    /**
     * Only read in popStack, where it is handed on to the new ProfileFragment unchanged.
     */
    private String mSelectedBeneficiary;
    /**
     * Snapshot of the stored email address, taken from the first email entry whatever its type.
     * saveProfile compares the field against it to decide whether anything changed. It stays an
     * empty string when the case has no emails, so any typed address then counts as a change.
     */
    private String currentEmail = "";
    /**
     * Snapshot of the first email entry's contact preference, kept at false unless that entry's
     * prefContactMethod is non-null. saveProfile compares it with the email checkbox to notice an
     * opt-in change.
     */
    private Boolean currentEmailOptIn = false;
    /**
     * Snapshot of the stored cell number in the formatted form returned by
     * Phone.getFormattedPhoneNumber, so saveProfile compares like with like against the formatted
     * field text.
     */
    private String currentCellPhone = "";
    /**
     * Stays false unless a cell phone entry with a non-null preference is found during loading;
     * saveProfile compares it with the text checkbox.
     */
    private Boolean currentCellOptIn = false;
    /**
     * Case data from the arguments: it supplies the emails, phones and last update date shown on
     * load, and its caseId addresses the update request in saveProfile.
     */
    private CaseInfo mCaseInfo;
    /**
     * Entries whose type equals one of these strings are the ones loaded into the fields;
     * saveProfile writes the same literal strings as the type of the email and phone it sends.
     */
    public static final String HOME_EMAIL_TYPE = "PORTAL_PERSONAL_EMAIL_TYPE";
    public static final String CELL_PHONE_TYPE = "PORTAL_CELL_PHONE_TYPE";

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_home_email_label) TextView mHomeEmailLabel;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_home_email_editable) EditText mHomeEmailEditable;
    /**
     * Message shown under the main email field, holding either the format error or the empty-field
     * error.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.email_validation_message) TextView mTextViewEmailMsg;
    /**
     * Message under the confirmation email field; besides format and empty errors it also carries
     * the mismatch error, since a mismatch is always shown on the confirmation side.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.confirmation_email_validation_message) TextView mTextViewEmailConfirmationMsg;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_cell_phone_label) TextView mCellPhoneLabel;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_cell_phone_editable) EditText mCellPhoneEditable;
    /**
     * Phone counterpart of the email message views; the mismatch error for phones likewise appears
     * only on the confirmation message.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.cell_phone_msg) TextView mTextviewCellPhoneMsg;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_cell_phone_confirmation_label) TextView mConfirmationCellPhoneLabel;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_cell_phone_confirmation_editable)
    EditText mCellPhoneConfirmationEditable;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.confirmation_cell_phone_msg) TextView mTextviewConfirmationCellPhoneMsg;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_home_email_confirmation_label) TextView mHomeEmailConfirmationLabel;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_home_email_confirmation_editable)
    EditText mHomeEmailConfirmationEditable;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.profile_last_update) TextView mLastUpdate;
    /**
     * Clicking this checkbox runs emailConfirmClicked, which can untick it again when the email
     * fields fail a check.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.receive_email_msg_chk) CheckBox mReceiveEmailChkBox;
    /**
     * Clicking this checkbox runs txtsConfirmClicked, which can untick it again when the phone
     * fields fail a check.
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.receive_txt_msg_chk) CheckBox mReceiveTxtChkBox;
    /**
     * Progress view passed to showLoading and hideLoading around the network calls; its id comes
     * from the com.quavavia.enrollment.nc R class rather than the one imported above.
     */
    @SuppressWarnings("WeakerAccess")@BindView(com.quavavia.enrollment.nc.R.id.loading)
    View mLoading;
    @BindView(R.id.btn_profile_save)
    TextView mSaveButton;
    /**
     * Set to false by the watchers on a format error in any field and on an email mismatch, and
     * set back to true in one case only: the main email emptied while the confirmation holds a
     * valid address. A phone mismatch leaves it unchanged.
     */
    boolean fieldValidated = Boolean.TRUE;

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the data
     * travels in the arguments bundle built by newInstance instead of constructor parameters.
     */
    public ProfileEditFragment() {
    }

    /**
     * Factory that stores the beneficiary id and the case as arguments so they survive the
     * fragment being recreated; CaseInfo must be Parcelable for putParcelable to accept it.
     */
    public static ProfileEditFragment newInstance(String id, CaseInfo caseInfo) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BENEFICIARY_ID_KEY, id);
        arguments.putParcelable(CASE_INFO_KEY, caseInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates the edit layout without attaching it, since the framework adds the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Binds every @BindView field and @OnClick method to this view; it must run before
        // onActivityCreated, which uses the bound fields straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Loads arguments, records the stored values for later change detection, wires the watchers
     * and fills the fields. The order matters: snapshots first, validation watchers next, then the
     * email text, then the phone formatting watchers, then the phone text, so every loaded value
     * passes through validation and each phone value also through formatting.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When there are no arguments both fields stay null; every read of mCaseInfo in this
        // method is guarded against null, so the screen then opens with empty fields and no last
        // update line.
        if (getArguments() != null) {
            mSelectedBeneficiary = getArguments().getString(BENEFICIARY_ID_KEY);
            mCaseInfo = getArguments().getParcelable(CASE_INFO_KEY);
        }
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_profile));
        getBaseActivity().setMenuIcon(true);

        // The snapshot comes from index 0 whatever its type, while the fields below are filled
        // only from entries of HOME_EMAIL_TYPE. With a work email first and a personal one second,
        // currentEmail holds the work address while the field shows the personal one.
        if(mCaseInfo != null && mCaseInfo.emails != null && mCaseInfo.emails.size() > 0){
            currentEmail = mCaseInfo.emails.get(0).getEmailAddress() ;
        }
        // The opt-in snapshot is read from that same first entry, and only when its preference is
        // non-null; otherwise it keeps its default of false.
        if(mCaseInfo != null && mCaseInfo.emails != null && mCaseInfo.emails.size() > 0 && mCaseInfo.emails.get(0).prefContactMethod != null){
            currentEmailOptIn = mCaseInfo.emails.get(0).getPrefContactMethod() ;
        }
        // The validation watchers are registered before the stored values are written into the
        // fields below, so loading the values also runs validation on them. On the phone
        // fields, these watchers are added before the PhoneNumberWatchers. Android calls
        // TextWatchers in the order they were added, so these run first on every change.
        mHomeEmailEditable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every change to the main email: a non-empty value is format-checked and the
            // field turned to the error color or back to neutral. When both fields are non-empty
            // and valid, it also compares them and shows or clears the mismatch on the
            // confirmation side. An empty value clears only this field's own error state.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.length() == 0)) {
                    if(!validateEmail(s.toString())) {
                        // Html.fromHtml(String) is deprecated from Android N, so newer versions
                        // pass the compact-mode flag and older ones fall back to the
                        // single-argument form; both render the error string's markup.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mTextViewEmailMsg.setText(Html.fromHtml(getActivity().getString(R.string.mb_emailformat_error), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            mTextViewEmailMsg.setText(Html.fromHtml(getActivity().getString(R.string.mb_emailformat_error)));
                        }

                        mTextViewEmailMsg.setVisibility(View.VISIBLE);
                        mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        // SRC_ATOP paints the color over the field background, which tints the
                        // underline of the EditText red or neutral.
                        mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        fieldValidated = Boolean.FALSE;
                    } else {
                        mTextViewEmailMsg.setVisibility(View.GONE);
                        mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    }

                    if (!mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailEditable.getText().toString()) && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                            if (!mHomeEmailEditable.getText().toString().equalsIgnoreCase(mHomeEmailConfirmationEditable.getText().toString())) {
                                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailnotmatch_error));
                                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                                fieldValidated = Boolean.FALSE;
                            } else {
                                // On a match both fields are reset to neutral, including a
                                // mismatch left on the confirmation from an earlier keystroke in
                                // either field.
                                mTextViewEmailMsg.setVisibility(View.GONE);
                                mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                                mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                                mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                            }
                    }
                } else {
                    // An emptied main field loses its error styling; the confirmation field is
                    // handled by the separate check that follows.
                    mTextViewEmailMsg.setVisibility(View.GONE);
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                }
                if (mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                    mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    fieldValidated = Boolean.TRUE;
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the main email watcher for the confirmation field: it checks the format, then
        // cross-checks the pair when both are valid. It has no counterpart to the final clearing
        // block of the main watcher, so emptying the confirmation clears only its own styling.
        mHomeEmailConfirmationEditable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A format error here writes over whatever the confirmation message held before,
                // including an earlier mismatch text, because both share
                // mTextViewEmailConfirmationMsg.
                if (!(s.length() == 0)) {
                    if(!validateEmail(s.toString())) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mTextViewEmailConfirmationMsg.setText(Html.fromHtml(getActivity().getString(R.string.mb_emailformat_error), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            mTextViewEmailConfirmationMsg.setText(Html.fromHtml(getActivity().getString(R.string.mb_emailformat_error)));
                        }
                        mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                        mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        fieldValidated = Boolean.FALSE;
                    } else {
                        mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                        mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    }

                    // Same condition as in the main watcher; the pair is compared only after both
                    // pass validateEmail, and case differences still count as equal.
                    if (!mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailEditable.getText().toString()) && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                        if (!mHomeEmailEditable.getText().toString().equalsIgnoreCase(mHomeEmailConfirmationEditable.getText().toString())) {
                            mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailnotmatch_error));
                            mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                            mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                            mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                            mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                            fieldValidated = Boolean.FALSE;
                        } else {
                            mTextViewEmailMsg.setVisibility(View.GONE);
                            mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                            mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                            mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                            mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                            mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                } else {
                    // An empty confirmation hides its message and resets its label and underline,
                    // leaving the main field's state as it was.
                    mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Validates the cell number as displayed, so formatting characters inserted by
        // PhoneNumberWatcher must still fit the pattern in validatePhoneNumber. A format error
        // styles this field and sets fieldValidated to false; a valid number restores the neutral
        // style.
        mCellPhoneEditable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.length() == 0) ) {
                    if(!validatePhoneNumber(s.toString())) {
                        mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                        mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                        mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        fieldValidated = Boolean.FALSE;
                    } else {
                        mTextviewCellPhoneMsg.setVisibility(View.GONE);
                        mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    }
                    // Phone numbers are compared with exact equals, unlike emails, so the two
                    // fields must hold the same characters, formatting included. A mismatch styles
                    // only the confirmation field and leaves fieldValidated unchanged.
                    if (!mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty() && validatePhoneNumber(mCellPhoneEditable.getText().toString()) && validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                        if (!mCellPhoneEditable.getText().toString().equals(mCellPhoneConfirmationEditable.getText().toString())) {
                            mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phonenotmatch_error));
                            mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                            mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                            mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                            mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            mTextviewCellPhoneMsg.setVisibility(View.GONE);
                            mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                            mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                            mTextviewConfirmationCellPhoneMsg.setVisibility(View.GONE);
                            mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                            mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                } else {
                    // An emptied cell field clears only its own message, label color and
                    // underline.
                    mTextviewCellPhoneMsg.setVisibility(View.GONE);
                    mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                    mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same checks as the cell watcher, applied to the confirmation field; its format error
        // shares the confirmation message view with the mismatch error, so the latest check
        // decides which text shows.
        mCellPhoneConfirmationEditable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.length() == 0) ) {
                    if(!validatePhoneNumber(s.toString()) ) {
                        mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                        mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                        mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        fieldValidated = Boolean.FALSE;
                    } else {
                        mTextviewConfirmationCellPhoneMsg.setVisibility(View.GONE);
                        mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    }
                    if (!mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty() && validatePhoneNumber(mCellPhoneEditable.getText().toString()) && validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                        if (!mCellPhoneEditable.getText().toString().equals(mCellPhoneConfirmationEditable.getText().toString())) {
                            mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phonenotmatch_error));
                            mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                            mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                            mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                           mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            mTextviewCellPhoneMsg.setVisibility(View.GONE);
                            mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                            mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                            mTextviewConfirmationCellPhoneMsg.setVisibility(View.GONE);
                            mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                            mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                } else {
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.GONE);
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fills both email fields from every entry whose type is HOME_EMAIL_TYPE, so with several
        // matches the last one wins. Because the watchers are already attached, each setText runs
        // the format check and the pair comparison, so a stored address that fails validateEmail
        // appears with its error at once.
        if(mCaseInfo != null && mCaseInfo.emails != null) {
            ArrayList<Email> emailsList = mCaseInfo.emails;
            int emailsCount = emailsList.size();
            for(Integer i = 0; i < emailsCount; i++) {
                if (HOME_EMAIL_TYPE.equals(emailsList.get(i).type)) {
                    mHomeEmailEditable.setText(emailsList.get(i).getEmailAddress());
                    mHomeEmailConfirmationEditable.setText(emailsList.get(i).getEmailAddress());
                    Boolean prefContactMethod = emailsList.get(i).getPrefContactMethod();
                    // setChecked changes the box without firing its click listener, so loading
                    // does not run emailConfirmClicked or open a dialog.
                    mReceiveEmailChkBox.setChecked(prefContactMethod);
                }
            }
        }

        // The formatting watchers go on after the validation watchers; since TextWatchers run in
        // the order added, validation sees each change before the formatter does. They are
        // attached before the phone fields are filled so stored numbers also pass through them.
        PhoneNumberWatcher phoneNumberWatcher = new PhoneNumberWatcher();
        phoneNumberWatcher.setEditable(mCellPhoneEditable,mCellPhoneLabel,getContext());
        mCellPhoneEditable.addTextChangedListener(phoneNumberWatcher);

        PhoneNumberWatcher phoneNumberConfirmationWatcher = new PhoneNumberWatcher();
        phoneNumberConfirmationWatcher.setEditable(mCellPhoneConfirmationEditable,mConfirmationCellPhoneLabel,getContext());
        mCellPhoneConfirmationEditable.addTextChangedListener(phoneNumberConfirmationWatcher);


        // Takes every phone entry of CELL_PHONE_TYPE, the last match winning, and writes the same
        // formatted number into both fields so they start out equal and pass the exact-match
        // comparison.
        if(mCaseInfo != null && mCaseInfo.phones != null) {
            ArrayList<Phone> phonesList = mCaseInfo.phones;
            int phonesCount = phonesList.size();
            for(Integer i = 0; i < phonesCount; i++) {
                if (CELL_PHONE_TYPE.equals(phonesList.get(i).type)) {
                    mCellPhoneEditable.setText(phonesList.get(i).getFormattedPhoneNumber());
                    mCellPhoneConfirmationEditable.setText(phonesList.get(i).getFormattedPhoneNumber());
                    // The snapshot uses the model's formatted number rather than the field text,
                    // so saveProfile counts the phone as changed whenever the watchers leave the
                    // field text different from that string.
                    currentCellPhone = phonesList.get(i).getFormattedPhoneNumber();
                    // The opt-in snapshot only moves off its default of false when the entry
                    // carries a preference.
                    if(phonesList.get(i).getPrefContactMethod() != null){
                        currentCellOptIn = phonesList.get(i).getPrefContactMethod() ;
                    }
                    mReceiveTxtChkBox.setChecked(phonesList.get(i).getPrefContactMethod());
                }
            }
        }

        // Shows the stored last update date, parsed and reformatted through UIHelper's parser and
        // formatter, after a localized caption; with no date the whole line is hidden.
        if(mCaseInfo != null && mCaseInfo.lastDemographicUpdateDate != null) {
            String formattedDate = UIHelper.formatDate(UIHelper.DATE_PARSER,
                    UIHelper.DATE_FORMATTER, mCaseInfo.lastDemographicUpdateDate, "last update date");
            mLastUpdate.setText(String.format("%s : %s", getString(R.string.mb_lastcontactupdate),
                    formattedDate));
        } else {
            mLastUpdate.setVisibility(View.GONE);
        }

        // Each formatting watcher is handed its label again once the fields are filled, after
        // setEditable already received the same label.
        phoneNumberWatcher.setLabel(mCellPhoneLabel);
        phoneNumberConfirmationWatcher.setLabel(mConfirmationCellPhoneLabel);
    }

    /**
     * Reports the screen to analytics on every resume, including returns from other screens and
     * from the dialogs opened here.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("editProfile");
    }

    /**
     * By the time this click runs the CheckBox has already toggled, so isChecked reports the state
     * the user just chose. Each failed check shows its error, unticks the box and returns; only a
     * pair that is non-empty, valid and equal reaches the dialog at the end.
     */
    @OnClick(R.id.receive_email_msg_chk)
    public void emailConfirmClicked() {
        // Logs the new checked state before any check, so the event is recorded even when the box
        // is unticked again below.
        AnalyticsManager.INSTANCE.trackAction("editProfile.emailCheckbox", mReceiveEmailChkBox.isChecked());
        if (mReceiveEmailChkBox.isChecked()) {
            // Both fields empty: both get the empty-field error. The email side reuses the
            // mb_phoneempty_error string for this.
            if(mHomeEmailEditable.getText().toString().isEmpty() && mHomeEmailConfirmationEditable.getText().toString().isEmpty() ) {

                mTextViewEmailMsg.setVisibility(View.VISIBLE);
                mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailMsg.setTextColor((ContextCompat.getColor(getContext(), R.color.error)));
                mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                // setChecked does not re-enter this handler, so unticking here is final and no
                // dialog follows.
                mReceiveEmailChkBox.setChecked(false);
                return;
            } else  if (!mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailEditable.getText().toString()) && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
               if(!mHomeEmailEditable.getText().toString().equalsIgnoreCase(mHomeEmailConfirmationEditable.getText().toString())){
                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailnotmatch_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mReceiveEmailChkBox.setChecked(false);
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
               } else {
                   mTextViewEmailMsg.setVisibility(View.GONE);
                   mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                   mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                   mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                   mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                   mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
               }

            }else if (!mHomeEmailEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailEditable.getText().toString())) {

                mTextViewEmailMsg.setVisibility(View.VISIBLE);
                mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            } else if (!mHomeEmailConfirmationEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {

                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            }else if(mHomeEmailEditable.getText().toString().isEmpty()){

                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mReceiveEmailChkBox.setChecked(false);
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;

            }else if(mHomeEmailConfirmationEditable.getText().toString().isEmpty()){

                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            }

        }
        // Unticking runs the same checks as ticking, so clearing the box with empty or invalid
        // email fields shows an error and returns without a dialog; setChecked(false) leaves the
        // box as it already is.
        if (!mReceiveEmailChkBox.isChecked()) {
            if(mHomeEmailEditable.getText().toString().isEmpty() && mHomeEmailConfirmationEditable.getText().toString().isEmpty()){

                mTextViewEmailMsg.setVisibility(View.VISIBLE);
                mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailMsg.setTextColor((ContextCompat.getColor(getContext(), R.color.error)));
                mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            } else  if (!mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailEditable.getText().toString()) && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                if(!mHomeEmailEditable.getText().toString().equalsIgnoreCase(mHomeEmailConfirmationEditable.getText().toString())){
                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailnotmatch_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mReceiveEmailChkBox.setChecked(false);
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;

                } else {
                    mTextViewEmailMsg.setVisibility(View.GONE);
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                }

            }else if (!mHomeEmailEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailEditable.getText().toString())) {

                mTextViewEmailMsg.setVisibility(View.VISIBLE);
                mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            } else if (!mHomeEmailConfirmationEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {

                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            }else if(mHomeEmailEditable.getText().toString().isEmpty()){

                mTextViewEmailMsg.setVisibility(View.VISIBLE);
                mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            }else if(mHomeEmailConfirmationEditable.getText().toString().isEmpty()){

                mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveEmailChkBox.setChecked(false);
                mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;

            }
        }
        // A pair that passed every check ends here; the dialog receives a different code for the
        // unticked and ticked states plus both checkboxes, so it can act on either box.
        if(!mReceiveEmailChkBox.isChecked()){
            new MessageDialog(getActivity(),5,mReceiveEmailChkBox, mReceiveTxtChkBox).show();
        }else {
            new MessageDialog(getActivity(), 2,mReceiveEmailChkBox, mReceiveTxtChkBox).show();
        }
    }

    /**
     * The text-message checkbox handler, shaped like emailConfirmClicked but checking the phone
     * pair with validatePhoneNumber and exact equality. The box has already toggled when this
     * runs.
     */
    @OnClick(R.id.receive_txt_msg_chk)
    public void txtsConfirmClicked() {
        AnalyticsManager.INSTANCE.trackAction("editProfile.phoneCheckbox", mReceiveTxtChkBox.isChecked());
        if(mReceiveTxtChkBox.isChecked()) {
            // Ticking the box with both phone fields empty marks both as empty, unticks it and
            // returns before any dialog.
            if(mCellPhoneEditable.getText().toString().isEmpty() && mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                mReceiveTxtChkBox.setChecked(false);
                return;
            } else  if (!mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty() && validatePhoneNumber(mCellPhoneEditable.getText().toString()) && validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                if(!mCellPhoneEditable.getText().toString().equals(mCellPhoneConfirmationEditable.getText().toString())){
                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phonenotmatch_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mReceiveTxtChkBox.setChecked(false);
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
            }else if (!mCellPhoneEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneEditable.getText().toString())) {
                mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            } else if (!mCellPhoneConfirmationEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            }else if(mCellPhoneEditable.getText().toString().isEmpty()){
                mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            else if(mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            }
        }
        // Unticking with both phone fields empty returns quietly with no error and no dialog, so
        // opting out of texts is allowed without a number; any other invalid state shows its
        // error.
        if(!mReceiveTxtChkBox.isChecked()) {
            if(mCellPhoneEditable.getText().toString().isEmpty() && mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                mReceiveTxtChkBox.setChecked(false);
                return;
            } else  if (!mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty() && validatePhoneNumber(mCellPhoneEditable.getText().toString()) && validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                if(!mCellPhoneEditable.getText().toString().equals(mCellPhoneConfirmationEditable.getText().toString())){
                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phonenotmatch_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mReceiveTxtChkBox.setChecked(false);
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
            }else if (!mCellPhoneEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneEditable.getText().toString())) {
                mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            } else if (!mCellPhoneConfirmationEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            }else if(mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            } else if(mCellPhoneConfirmationEditable.getText().toString().isEmpty() && !mCellPhoneEditable.getText().toString().isEmpty()){
                mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mReceiveTxtChkBox.setChecked(false);
                mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                return;
            }

        }
        // Shows the same MessageDialog as the email handler, with its own pair of codes for the
        // unticked and ticked states.
        if(!mReceiveTxtChkBox.isChecked()){
            new MessageDialog(getActivity(),4,mReceiveEmailChkBox, mReceiveTxtChkBox).show();
        }else {
            new MessageDialog(getActivity(), 3,mReceiveEmailChkBox, mReceiveTxtChkBox).show();
        }
    }

    /**
     * Decides whether anything changed against the snapshots, validates the email and phone pairs
     * again, then sends one email and one phone to the API. If nothing changed, it leaves through
     * cancelUpdate, and any failed check returns with the field marked and nothing sent.
     */
    @OnClick(R.id.btn_profile_save)
    public void saveProfile() {
        AnalyticsManager.INSTANCE.trackAction("editProfile.submit");

        boolean shouldUpdate = false;

        boolean emailChanged = !mHomeEmailEditable.getText().toString().equalsIgnoreCase(currentEmail);


       // Writing the text back into the field reruns its TextWatchers, refreshing the error
       // display for the current value before the checks below; the analytics event records the
       // edit.
       if (emailChanged && mHomeEmailEditable.getText().toString().length() >= 0) {
           shouldUpdate = true;
            mHomeEmailEditable.setText(mHomeEmailEditable.getText());
           AnalyticsManager.INSTANCE.trackAction("editProfile.emailEdit");
       }
       // currentEmailOptIn is a Boolean and isChecked a boolean, so the Boolean unboxes and the
       // two are compared by value.
       if(currentEmailOptIn != null && currentEmailOptIn != mReceiveEmailChkBox.isChecked()){
           shouldUpdate = true;
       }
       // Whenever a stored email was loaded, this sets shouldUpdate on its own, so the save goes
       // on to the checks and the request even when no field or box changed.
       if(currentEmail.length() > 0){
           shouldUpdate = true;
       }

        // Compares the displayed, formatted number with the formatted snapshot; the setText below
        // reruns both the validation and the formatting watchers on the current text.
        boolean cellPhoneChanged = !mCellPhoneEditable.getText().toString().equalsIgnoreCase(currentCellPhone);
        if (cellPhoneChanged && mCellPhoneEditable.getText().toString().length() >= 0) {
            shouldUpdate = true;
            mCellPhoneEditable.setText(mCellPhoneEditable.getText());
            AnalyticsManager.INSTANCE.trackAction("editProfile.phoneEdit");
        }

        if(currentCellOptIn != null && currentCellOptIn != mReceiveTxtChkBox.isChecked()){
            shouldUpdate = true;
        }

        // Everything below runs only after some change was detected, and the request is sent only
        // if every check passes.
        if (shouldUpdate) {
            Calendar now = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            // The last update line is replaced with today's date as month/day/four-digit year
            // before the checks, so it already shows the new date when a check returns early and
            // nothing is saved.
            mLastUpdate.setText(df.format(now.getTime()));

            // Both objects are filled before validation from the current field and checkbox state;
            // the lists they go into are created empty here and filled after the checks.
            Email setEmail = new Email();
            Phone setPhone = new Phone();
            ArrayList<Email> modifiedEmailsList = new ArrayList<>();
            ArrayList<Phone> modifiedPhonesList = new ArrayList<>();

            setEmail.type = "PORTAL_PERSONAL_EMAIL_TYPE";
            setPhone.type = "PORTAL_CELL_PHONE_TYPE";
            // An empty field sends an empty address with the preference "false"; otherwise the
            // address is trimmed and the checkbox state becomes the string "true" or "false".
            if (mHomeEmailEditable.getText().toString().length() > 0) {
                setEmail.emailAddress = mHomeEmailEditable.getText().toString().trim();
                setEmail.prefContactMethod = mReceiveEmailChkBox.isChecked() ? "true" : "false";
            } else {
                setEmail.emailAddress = "";
                setEmail.prefContactMethod = "false";
            }

            // phoneNumber stays empty when the field is empty; otherwise the formatted text is
            // stripped below, so "(555) 123-4567" is sent as "5551234567". The text preference
            // follows the checkbox only when a number is present.
            String phoneNumber = "";
            if (mCellPhoneEditable.getText().toString().length() > 0) {
                phoneNumber = mCellPhoneEditable.getText().toString();
                setPhone.prefContactMethod =  mReceiveTxtChkBox.isChecked() ? "true" : "false";
            } else {
                setPhone.prefContactMethod = "false";
            }
            // Strip parentheses, dashes and whitespace from the formatted number
            setPhone.phoneNumber = phoneNumber.replaceAll("\\(|\\)|-|\\s", "");
            // With the email box ticked, both fields must be non-empty, valid and equal; each
            // failure shows its error and returns before any request. The box is not unticked
            // here, unlike in the click handler.
            if(mReceiveEmailChkBox.isChecked()) {
                if(mHomeEmailEditable.getText().toString().isEmpty() && mHomeEmailConfirmationEditable.getText().toString().isEmpty() ) {

                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailMsg.setTextColor((ContextCompat.getColor(getContext(), R.color.error)));
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                   return;
                } else  if (!mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailEditable.getText().toString()) && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                    if(!mHomeEmailEditable.getText().toString().equalsIgnoreCase(mHomeEmailConfirmationEditable.getText().toString())){
                        mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailnotmatch_error));
                        mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                        mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        return;
                    } else {
                        mTextViewEmailMsg.setVisibility(View.GONE);
                        mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                        mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                        mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    }

                }  if (!mHomeEmailEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailEditable.getText().toString())) {
                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                    mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                } else if (!mHomeEmailConfirmationEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mHomeEmailEditable.getText().toString().isEmpty()){
                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mHomeEmailConfirmationEditable.getText().toString().isEmpty()){
                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }

            }
            // With the email box unticked the same rules apply, so a save always needs a valid,
            // matching email in both fields whatever the opt-in.
            if (!mReceiveEmailChkBox.isChecked()) {
                if(mHomeEmailEditable.getText().toString().isEmpty() && mHomeEmailConfirmationEditable.getText().toString().isEmpty()){

                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailMsg.setTextColor((ContextCompat.getColor(getContext(), R.color.error)));
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                    return;
                } else  if (!mHomeEmailEditable.getText().toString().isEmpty() && !mHomeEmailConfirmationEditable.getText().toString().isEmpty() && validateEmail(mHomeEmailEditable.getText().toString()) && validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                    if(!mHomeEmailEditable.getText().toString().equalsIgnoreCase(mHomeEmailConfirmationEditable.getText().toString())){
                        mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailnotmatch_error));
                        mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                        mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        return;
                    } else {
                        mTextViewEmailMsg.setVisibility(View.GONE);
                        mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                        mTextViewEmailConfirmationMsg.setVisibility(View.GONE);
                        mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_neutral));
                        mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                    }

                }  if (!mHomeEmailEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailEditable.getText().toString())) {
                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                    mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                } else if (!mHomeEmailConfirmationEditable.getText().toString().isEmpty() && !validateEmail(mHomeEmailConfirmationEditable.getText().toString())) {
                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_emailformat_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mHomeEmailEditable.getText().toString().isEmpty()){
                    mTextViewEmailMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mHomeEmailConfirmationEditable.getText().toString().isEmpty()){
                    mTextViewEmailConfirmationMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextViewEmailConfirmationMsg.setVisibility(View.VISIBLE);
                    mTextViewEmailConfirmationMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mHomeEmailConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }

            }

            // Each branch below only fires when the ones before it did not. For example, the
            // "field empty" branch below is reached only when the confirmation holds a valid
            // number, because the both-empty and invalid-confirmation cases returned earlier.
            if(mReceiveTxtChkBox.isChecked()) {
                // Ticked texts with no number in either field marks both as empty and stops the
                // save.
                if(mCellPhoneEditable.getText().toString().isEmpty() && mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                    mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);

                    return;
                }
                else  if (!mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty() && validatePhoneNumber(mCellPhoneEditable.getText().toString()) && validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                    if(!mCellPhoneEditable.getText().toString().equals(mCellPhoneConfirmationEditable.getText().toString())){
                        mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phonenotmatch_error));
                        mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                        mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        return;
                    }
                }
                else if (!mCellPhoneEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneEditable.getText().toString())) {
                    mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                    mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                } else if (!mCellPhoneConfirmationEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mCellPhoneEditable.getText().toString().isEmpty()){
                    mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }

            }

            // With texts not requested, both phone fields may be left empty; any other state must
            // still be two valid, equal numbers, so a single filled field stops the save.
            if(!mReceiveTxtChkBox.isChecked()) {
                if(mCellPhoneEditable.getText().toString().isEmpty() && mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                    // No phone entered and texts not requested: nothing to validate
                }
                else  if (!mCellPhoneEditable.getText().toString().isEmpty() && !mCellPhoneConfirmationEditable.getText().toString().isEmpty() && validatePhoneNumber(mCellPhoneEditable.getText().toString()) && validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                    if(!mCellPhoneEditable.getText().toString().equals(mCellPhoneConfirmationEditable.getText().toString())){
                        mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phonenotmatch_error));
                        mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                        mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                        mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                        return;
                    }
                }else if (!mCellPhoneEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneEditable.getText().toString())) {
                    mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                    mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                } else if (!mCellPhoneConfirmationEditable.getText().toString().isEmpty() && !validatePhoneNumber(mCellPhoneConfirmationEditable.getText().toString())) {
                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneformat_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mCellPhoneEditable.getText().toString().isEmpty()&& !mCellPhoneConfirmationEditable.getText().toString().isEmpty()){
                    mTextviewCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextviewCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }else if(mCellPhoneConfirmationEditable.getText().toString().isEmpty()&& !mCellPhoneEditable.getText().toString().isEmpty()){
                    mTextviewConfirmationCellPhoneMsg.setText(getActivity().getString(R.string.mb_phoneempty_error));
                    mTextviewConfirmationCellPhoneMsg.setVisibility(View.VISIBLE);
                    mTextviewConfirmationCellPhoneMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mConfirmationCellPhoneLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
                    mCellPhoneConfirmationEditable.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.error), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
            }

            // The request body carries the authentication id from preferences and exactly one
            // email and one phone, so the whole contact set is replaced by what the form now
            // shows.
            CaseContactInfo currentCaseInfo = new CaseContactInfo();
            currentCaseInfo.authenticationId = mPrefs.getAuthId();

            currentCaseInfo.emails = modifiedEmailsList;
            currentCaseInfo.emails.add(setEmail);

            currentCaseInfo.phones = modifiedPhonesList;
            currentCaseInfo.phones.add(setPhone);

            // The loading view is shown before subscribing; doOnTerminate hides it when the
            // request succeeds or fails.
            showLoading(mLoading);
            // mCaseInfo must be non-null here because its caseId is read directly.
            // bindUntilEvent(PAUSE) ends the request if the fragment pauses, the call runs on the
            // io scheduler with results on the main thread, success goes to
            // showContactUpdateResponse and errors to handleNetworkErrors.
            mDisposable.add(mApi.updateCaseContactInfo(currentCaseInfo, mCaseInfo.caseId)
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(()-> hideLoading(mLoading))
                    .subscribe(this::showContactUpdateResponse, this::handleNetworkErrors));
        } else {
            // No detected change behaves like the cancel button, including logging the cancel
            // event.
            cancelUpdate();
        }
    }


    /**
     * Also bound to the cancel button; pops a single back stack entry and, unlike popStack, leaves
     * mPrefs' fragment tags as they are.
     */
    @OnClick(R.id.btn_profile_cancel)
    public void cancelUpdate() {
        AnalyticsManager.INSTANCE.trackAction("editProfile.cancel");
        getFragmentManager().popBackStack();
    }


    /**
     * The response body is not read; a successful update only starts the reload of the case, which
     * in turn rebuilds the profile screen.
     */
    private void showContactUpdateResponse(ResponseInfo response) {
        getBeneficiaries();
    }


    /**
     * Accepts ten digits as three, three and four, optionally preceded by "+" and one digit.
     * Parentheses and a dash may precede the area code, and a dash, space or dot may separate the
     * groups. "(555) 123-4567", "555.123.4567" and "+15551234567" match; "555-1234" and "+1
     * 555-123-4567" fail because of the digit count and the space after the country digit.
     */
    public Boolean validatePhoneNumber(String phoneNumber){
        String regEx = "^([+][0-9])?[\\-(]?[0-9]{3}[)]?[-\\s.]?[0-9]{3}[-\\s.]?[0-9]{4}$";
        // The pattern is compiled anew on each call, and every watcher keystroke calls this once
        // or more.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(phoneNumber);
        // matches() must consume the whole string, in line with the ^ and $ anchors, so extra
        // characters before or after the number make it fail.
        return matcher.matches();
    }

    /**
     * Uses Android's built-in email address pattern and requires the whole string to match;
     * static, so it can be called without an instance.
     */
    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Re-fetches the case with the case and authentication ids that getBaseActivity reads from
     * Realm, passes the response through ApiErrorHelper.hasValidationError, keeps only its
     * caseInfo, then hands it to popStack. It follows the same threading, pause binding and
     * loading rules as the update request.
     */
    public void getBeneficiaries() {
        mDisposable.add(mApi.getCaseInfo(getBaseActivity().getCaseIdFromRealm(), getBaseActivity().getAuthIdFromRealm())
                .compose(ApiErrorHelper.hasValidationError())
                .map(caseInfoContactResponse -> caseInfoContactResponse.caseInfo)
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> hideLoading(mLoading))
                .subscribe(caseInfo-> popStack(caseInfo), this::handleNetworkErrors));
    }
    /**
     * Pops three back stack entries, removing a fragment tag from mPrefs after each so the stored
     * tag list stays in step with the stack, then shows a ProfileFragment built from the fresh
     * case and the original beneficiary id.
     */
    public void popStack(CaseInfo caseInfo){
        // popBackStackImmediate finishes each pop before the next line runs, which keeps each tag
        // removal paired with its own transaction.
        getFragmentManager().popBackStackImmediate();
        mPrefs.popCurrentFragmentTag();
        getFragmentManager().popBackStackImmediate();
        mPrefs.popCurrentFragmentTag();
        getFragmentManager().popBackStackImmediate();
        mPrefs.popCurrentFragmentTag();
        updateFragment(ProfileFragment.newInstance(mSelectedBeneficiary, caseInfo), ProfileFragment.TAG, false);
    }
}
