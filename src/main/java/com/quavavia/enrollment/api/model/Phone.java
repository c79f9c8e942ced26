/*
 * Holds one contact phone entry: its type, its number and a text flag for whether it is the
 * preferred contact method. The getters turn the stored text into display values, and the Parcel
 * methods let the object be passed between Android components.
 */
package com.quavavia.enrollment.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Phone implements Parcelable {

    public Boolean getPrefContactMethod() {
        // The flag is stored as text, and the comparison is case-sensitive: only exactly "true"
        // gives true, while null, "True" or "1" give false.
        return prefContactMethod == null ? false : prefContactMethod.equals("true");
    }

    /**
     * Ten digits are shown as "(555) 123-4567"; any other number is returned as stored, and null
     * gives "".
     */
    public String getFormattedPhoneNumber() {
        if (phoneNumber == null) {
            return "";
        }
        if (phoneNumber.length() == 10) {
            return String.format("(%s) %s-%s", phoneNumber.substring(0, 3), phoneNumber.substring(3, 6), phoneNumber.substring(6, 10));
        }
        return phoneNumber;
    }

    public String type;
    public String phoneNumber;
    public String prefContactMethod;

    /**
     * All fields start as null, so until they are set the formatted number is "" and the
     * preference is false.
     */
    public Phone() {
    }

    /**
     * The raw number as stored.
     */
    @Override
    public String toString() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written and read in the same order: type, phoneNumber, prefContactMethod.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.prefContactMethod);
    }

    protected Phone(Parcel in) {
        this.type = in.readString();
        this.phoneNumber = in.readString();
        this.prefContactMethod = in.readString();
    }

    /**
     * Android uses this to rebuild Phone objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel source) {
            return new Phone(source);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
}
