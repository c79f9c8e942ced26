/*
 * Case record returned inside CaseSummaryResponse and passed between screens as a Parcelable. The
 * Parcel form nests Phone and Email lists and an Address through their own CREATOR or class
 * loader. Those nested types must therefore stay Parcelable.
 */
package com.quavavia.enrollment.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.enrollment.api.data.BeneficiaryInfo;

import java.util.ArrayList;

public class CaseInfo implements Parcelable {
    public String caseId;
    public String lastDemographicUpdateDate;
    public ArrayList<Phone> phones;
    public ArrayList<Email> emails;
    public String emailPreferredContact;
    public ArrayList<BeneficiaryInfo> recipientData;
    public Address addressDetails;

    public CaseInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.caseId);
        dest.writeString(this.lastDemographicUpdateDate);
        // writeTypedList pairs with createTypedArrayList: a null list is written as a marker and
        // read back as null rather than as an empty list.
        dest.writeTypedList(this.phones);
        dest.writeTypedList(this.emails);
        dest.writeString(this.emailPreferredContact);
        // readParcelable needs Address's class loader to locate its CREATOR when reading back.
        dest.writeParcelable(this.addressDetails, 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any reordering shifts every
     * later value.
     */
    protected CaseInfo(Parcel in) {
        this.caseId = in.readString();
        this.lastDemographicUpdateDate = in.readString();
        this.phones = in.createTypedArrayList(Phone.CREATOR);
        this.emails = in.createTypedArrayList(Email.CREATOR);
        this.emailPreferredContact = in.readString();
        this.addressDetails = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<CaseInfo> CREATOR = new Creator<CaseInfo>() {
        @Override
        public CaseInfo createFromParcel(Parcel source) {
            return new CaseInfo(source);
        }

        @Override
        public CaseInfo[] newArray(int size) {
            return new CaseInfo[size];
        }
    };
}
