/*
 * Mailing address model that is passed between components as a Parcelable and formatted for
 * display. The plain getters expose raw fields. getAddressLineOne builds the street part, and
 * getAddressLineTwo or getCityStateZip build the locality line; both of these locality builders
 * depend on street1 being present. getFormattedAddress builds a two-line block.
 */
package com.quavavia.enrollment.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Address implements Parcelable {
    public String street1;
    public String street2;
    public String city;
    public String state;
    public String zip;
    public String zipfour;
    public String country;
    public String county;

    public Address() {

    }

    /**
     * Gives street1 and street2 joined by a comma when both are non-null, and street1 alone when
     * street2 is null. It returns null whenever street1 is null, even if street2 is set. Empty
     * strings count as present.
     */
    public String getAddressLineOne() {
        if (street1 != null && street2 != null) {
            return String.format("%s, %s", street1, street2);
        } else if (street1 != null) {
            return street1;
        } else {
            return null;
        }
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Returns null when street1 is null. Otherwise a null city, state or zip is printed as the
     * text null. Example: Springfield, IL and 62701 give "Springfield, IL 62701".
     */
    public String getAddressLineTwo() {
        if (street1 != null) {
            return String.format("%s, %s %s", city, state, zip);
        } else {
            return null;
        }
    }

    /**
     * Produces exactly the same text as getAddressLineTwo under the same street1 rule.
     */
    public String getCityStateZip() {
        if (street1 != null) {
            return String.format("%s, %s %s", city, state, zip);
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcel values are positional, so this write order must match the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.street1);
        dest.writeString(this.street2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip);

        dest.writeString(this.zipfour);
        dest.writeString(this.country);
        dest.writeString(this.county);
    }

    protected Address(Parcel in) {
        this.street1 = in.readString();
        this.street2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip = in.readString();

        this.zipfour = in.readString();
        this.country = in.readString();
        this.county = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };


    /**
     * A street part is skipped when it is empty or equals the word null in any case. The locality
     * line is always appended after a newline, and StringBuilder prints a null part as null.
     * Example: 12 Oak St, an empty street2 and Springfield, IL, 62701 give "12 Oak St", a line
     * break, then "Springfield, IL 62701".
     */
    public String getFormattedAddress() {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(street1) && !street1.equalsIgnoreCase("null")) builder.append(street1);
        if (!TextUtils.isEmpty(street2) && !street2.equalsIgnoreCase("null")) builder.append(", ").append(street2);

        builder.append("\n").append(city).append(", ").append(state).append(" ").append(zip);

        return builder.toString();
    }
}
