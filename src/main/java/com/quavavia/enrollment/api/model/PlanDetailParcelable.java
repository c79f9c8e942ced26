/*
 * Carries plan details between Android components through a Parcel. writeToParcel writes ten
 * values in a fixed order, taken either from an attached PlanDetail or from this object's public
 * fields. The Parcel constructor reads them back in exactly that order, so the two must change
 * together. Only the strings and the two boolean arrays are carried. A recreated object therefore
 * has hasCopay, isFQHC, counties, ratings and planDetail left null.
 */
package com.quavavia.enrollment.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.data.Rating;
import com.quavavia.enrollment.realm.RealmString;

import io.realm.RealmList;

/**
 * POJO class with a Parcelable interface used to pass the plan details info.
 */
public class PlanDetailParcelable implements Parcelable {
  public String id;
  public String name;
  public String url;
  public String phoneNumber;
  public String ttyNumber;
  public Boolean hasCopay;
  /**
   * In parcel form this is a one-element array: index 0 carries the copay flag. fqhc follows the
   * same layout.
   */
  public boolean[] copay;
  public Boolean isFQHC;
  public boolean[] fqhc;
  public String accreditation;
  public String designation;
  public String planServiceType;
  public RealmList<RealmString> counties;
  public RealmList<Rating> ratings;

  public PlanDetail planDetail;

  public PlanDetailParcelable() {
  }

  /**
   * Source for writeToParcel; without it the public fields are written instead.
   */
  public void setPlanDetail(PlanDetail planDetail) {
    this.planDetail = planDetail;
  }

  /**
   * Read order must match the write order in writeToParcel: five strings, two boolean arrays, then
   * three strings.
   */
  protected PlanDetailParcelable(Parcel in) {
    this.id = in.readString();
    this.name = in.readString();
    this.url = in.readString();
    this.phoneNumber = in.readString();
    this.ttyNumber = in.readString();
    // If a null array was written on the field path, createBooleanArray gives back null here.
    this.copay = in.createBooleanArray();
    this.fqhc = in.createBooleanArray();
    this.accreditation = in.readString();
    this.designation = in.readString();
    this.planServiceType = in.readString();
  }

  public static final Creator<PlanDetailParcelable> CREATOR = new Creator<PlanDetailParcelable>() {
    @Override
    public PlanDetailParcelable createFromParcel(Parcel in) {
      return new PlanDetailParcelable(in);
    }

    @Override
    public PlanDetailParcelable[] newArray(int size) {
      return new PlanDetailParcelable[size];
    }
  };

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // These local arrays shadow the fields and are used only on the planDetail path.
    boolean[] copay = new boolean[1];
    boolean[] fqhc = new boolean[1];

    if (planDetail != null) {
      copay[0] = planDetail.getHasCopay();
      fqhc[0] = planDetail.isFQHC();
      dest.writeString(planDetail.getId());
      dest.writeString(planDetail.getName());
      dest.writeString(planDetail.getUrl());
      dest.writeString(planDetail.getPhoneNumber());
      dest.writeString(planDetail.getTtyNumber());
      dest.writeBooleanArray(copay);
      dest.writeBooleanArray(fqhc);
      dest.writeString(planDetail.getAccreditation());
      dest.writeString(planDetail.getDesignation());
      dest.writeString(planDetail.getPlanServiceType());
    } else {
      // This path runs when no PlanDetail is attached. One such case is an object rebuilt from a
      // parcel, so writing it again passes on the values the constructor read.
      dest.writeString(id);
      dest.writeString(name);
      dest.writeString(url);
      dest.writeString(phoneNumber);
      dest.writeString(ttyNumber);
      dest.writeBooleanArray(this.copay);
      dest.writeBooleanArray(this.fqhc);
      dest.writeString(accreditation);
      dest.writeString(designation);
      dest.writeString(planServiceType);
    }
  }
}
