/*
 * Email entry of a case, carried as a Parcelable. The preferred-contact flag is kept as server
 * text and turned into a Boolean on demand.
 */
package com.quavavia.enrollment.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Email implements Parcelable {

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * True only for the exact lowercase text true; null or TRUE give false.
     */
    public Boolean getPrefContactMethod() {
        return prefContactMethod == null ? false : prefContactMethod.equals("true");
    }

    public String  type;
    public String emailAddress;
    public String prefContactMethod;

    public Email() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.emailAddress);
        dest.writeString(this.prefContactMethod);
    }

    protected Email(Parcel in) {
        this.type = in.readString();
        this.emailAddress = in.readString();
        this.prefContactMethod = in.readString();
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel source) {
            return new Email(source);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };
}
