/*
 * Carries the app user both as the JSON body that Gson reads and writes and as a Parcelable passed
 * between screens. writeToParcel and the Parcel constructor must keep the same order: mobile
 * number, code with its marker byte, token, name, five flag bytes, then the two SimpleObject
 * lists. Because code is boxed, its absence survives a parcel trip as null, as it does in JSON.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app user: mobile number and OTP code on the way in; token, name, flags, custom fields and
 * preferences on the way out. Parcelable, since the profile pages receive it as "APP_USER_INFO".
 */
public class AppuserInfo implements Parcelable {

  @Expose
  @SerializedName("mobile_number")
  private String mobileNumber;
  /**
   * The OTP code. Boxed so that a request without a code leaves the key out.
   */
  @Expose
  @SerializedName("code")
  private Integer code;
  @Expose
  @SerializedName("auth_token")
  private String authToken;
  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("is_owner")
  private boolean isOwner;
  @Expose
  @SerializedName("is_first_time")
  private boolean isFirstTime;
  @Expose
  @SerializedName("is_private")
  private boolean isPrivate;
  @Expose
  @SerializedName("is_name_editable")
  private boolean isNameEditable;
  @Expose
  @SerializedName("is_name_mandatory")
  private boolean isNameMandatory;
  @Expose
  @SerializedName("custom_fields")
  private List<SimpleObject> customFields;
  @Expose
  @SerializedName("preferences")
  private List<SimpleObject> preferences;

  public AppuserInfo() {
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them. Moving or adding a field on
   * one side only shifts every later read.
   */
  protected AppuserInfo(Parcel in) {
    mobileNumber = in.readString();
    // A marker byte of 0 means no int follows, and code stays null. For example, code 4821 is
    // written as 1 then 4821, while no code is written as just 0.
    code = in.readByte() == 0 ? null : in.readInt();
    authToken = in.readString();
    name = in.readString();
    // Each flag takes one byte, 1 for true and 0 for false.
    isOwner = in.readByte() != 0;
    isFirstTime = in.readByte() != 0;
    isPrivate = in.readByte() != 0;
    isNameEditable = in.readByte() != 0;
    isNameMandatory = in.readByte() != 0;
    // createTypedArrayList gives null when writeTypedList was given null, so a missing list stays
    // null after the trip.
    customFields = in.createTypedArrayList(SimpleObject.CREATOR);
    preferences = in.createTypedArrayList(SimpleObject.CREATOR);
  }

  /**
   * Android looks this creator up by its name to rebuild instances from a parcel, and newArray
   * only sizes an array.
   */
  public static final Creator<AppuserInfo> CREATOR = new Creator<AppuserInfo>() {
    @Override
    public AppuserInfo createFromParcel(Parcel in) {
      return new AppuserInfo(in);
    }

    @Override
    public AppuserInfo[] newArray(int size) {
      return new AppuserInfo[size];
    }
  };

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special contents are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mobileNumber);
    if (code == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(code);
    }
    dest.writeString(authToken);
    dest.writeString(name);
    dest.writeByte((byte) (isOwner ? 1 : 0));
    dest.writeByte((byte) (isFirstTime ? 1 : 0));
    dest.writeByte((byte) (isPrivate ? 1 : 0));
    dest.writeByte((byte) (isNameEditable ? 1 : 0));
    dest.writeByte((byte) (isNameMandatory ? 1 : 0));
    dest.writeTypedList(customFields);
    dest.writeTypedList(preferences);
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public void setMobileNumber(String mobileNumber) {
    this.mobileNumber = mobileNumber;
  }

  /**
   * Throws NullPointerException when no code was set or sent.
   */
  public int getCode() {
    return code;
  }

  /**
   * Once set, the code is boxed, so it is sent in the JSON body and parcelled after a 1 marker,
   * even when its value is 0.
   */
  public void setCode(int code) {
    this.code = code;
  }

  public String getAuthToken() {
    return authToken;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isIs_owner() {
    return isOwner;
  }

  public boolean is_first_time() {
    return isFirstTime;
  }

  public boolean getIsPrivate() {
    return isPrivate;
  }

  public boolean getIs_name_editable() {
    return isNameEditable;
  }

  public boolean getIs_name_mandatory() {
    return isNameMandatory;
  }

  public List<SimpleObject> getCustomFields() {
    return customFields;
  }

  public void setCustomFields(List<SimpleObject> customFields) {
    this.customFields = customFields;
  }

  public List<SimpleObject> getPreferences() {
    return preferences;
  }

  public void setPreferences(List<SimpleObject> preferences) {
    this.preferences = preferences;
  }
}
