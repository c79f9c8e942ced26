/*
 * Describes one failed enrollment for display: the beneficiary, their name, the chosen plan and
 * what went wrong. It travels between screens as a Parcelable. The main constructor assembles it
 * from the beneficiary list, the plan stored in MaximusPrefs and a server message. The Parcel
 * constructor restores the same four fields in order.
 */
package com.quavavia.enrollment.api.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.util.MaximusPrefs;

import java.util.List;

public class EnrollmentError implements Parcelable {

    public String beneficiaryId;
    public String beneficiaryName;
    public String selectedPlan;
    public String whatHappened;

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getSelectedPlan() {
        return selectedPlan;
    }

    public void setSelectedPlan(String selectedPlan) {
        this.selectedPlan = selectedPlan;
    }

    public String getWhatHappened() {
        return whatHappened;
    }

    public void setWhatHappened(String whatHappened) {
        this.whatHappened = whatHappened;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * whatHappened must be non-null, because it is split right away. The plan name is read from
     * the plan stored in MaximusPrefs when the object is built.
     */
    public EnrollmentError(Activity activity, List<BeneficiaryInfo> beneficiaries, String beneficiaryId, String whatHappened) {
        MaximusPrefs prefs = MaximusPrefs.instance(activity);

        this.beneficiaryId = beneficiaryId;
        // The name is resolved once and stored, so later changes to the list do not affect it.
        this.beneficiaryName = getBeneficiaryNameFromId(beneficiaryId, beneficiaries);
        this.selectedPlan = prefs.getPlan().getName();
        this.whatHappened = whatHappened;

        // Keeps only the text after the first colon. "E12: Plan closed" becomes " Plan closed",
        // keeping its leading space, and "a:b:c" becomes "b:c". A message without a colon stays
        // whole, and "E12:" becomes empty.
        String[] split = whatHappened.split(":", 2);
        if (split.length == 2) this.whatHappened = split[1];
    }

    /**
     * Linear search returning the full name of the first beneficiary whose id matches; an
     * unmatched id or an empty list gives an empty string.
     */
    private String getBeneficiaryNameFromId(String beneficiaryId, List<BeneficiaryInfo> beneficiaries) {
        for (BeneficiaryInfo b : beneficiaries) {
            if (b.getId().equals(beneficiaryId)) {
                return getFullName(b);
            }
        }

        return "";
    }

    /**
     * Joins the non-empty first, middle and last names with single spaces; Ana, an empty middle
     * name and Cruz give Ana Cruz. Each name getter must return non-null, since isEmpty is called
     * on it.
     */
    private String getFullName(BeneficiaryInfo beneficiary) {
        String fullName = "";

        if (!beneficiary.getFirstName().isEmpty()) {
            fullName += beneficiary.getFirstName();
        }

        if (!beneficiary.getMiddleName().isEmpty()) {
            fullName += " " + beneficiary.getMiddleName();
        }

        if (!beneficiary.getLastName().isEmpty()) {
            fullName += " " + beneficiary.getLastName();
        }

        return fullName;
    }

    /**
     * Order must mirror the Parcel constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beneficiaryId);
        dest.writeString(this.beneficiaryName);
        dest.writeString(this.selectedPlan);
        dest.writeString(this.whatHappened);
    }

    protected EnrollmentError(Parcel in) {
        this.beneficiaryId = in.readString();
        this.beneficiaryName = in.readString();
        this.selectedPlan = in.readString();
        this.whatHappened = in.readString();
    }

    public static final Creator<EnrollmentError> CREATOR = new Creator<EnrollmentError>() {
        @Override
        public EnrollmentError createFromParcel(Parcel source) {
            return new EnrollmentError(source);
        }

        @Override
        public EnrollmentError[] newArray(int size) {
            return new EnrollmentError[size];
        }
    };
}
