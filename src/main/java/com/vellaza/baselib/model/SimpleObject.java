/*
 * Gson fills the fields from the JSON names in each @SerializedName. The Parcel constructor and
 * writeToParcel move the same eight fields to and from a Parcel, so an instance can pass between
 * components. Both must use the same order and encodings, because a Parcel carries no field names.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One custom field of the profile ("input" or "select", with its options in data) or one
 * preference (name and flag). Parcelable, since it travels inside AppuserInfo.
 */
public class SimpleObject implements Parcelable {

  /**
   * Boxed so that a missing id can stay null; the parcel code below keeps that null across a round
   * trip.
   */
  @Expose
  @SerializedName("id")
  private Integer id;
  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("value")
  private String value;
  @Expose
  @SerializedName("type")
  private String type;
  /**
   * A JSON answer without is_editable leaves this false, as it does for is_mandatory and flag.
   */
  @Expose
  @SerializedName("is_editable")
  private boolean isEditable;
  @Expose
  @SerializedName("is_mandatory")
  private boolean isMandatory;
  @Expose
  @SerializedName("data")
  private List<String> data;
  @Expose
  @SerializedName("flag")
  private boolean flag;

  public SimpleObject() {
  }

  protected SimpleObject(Parcel in) {
    // A 0 marker byte means the id was null; any other byte is followed by the int value.
    id = in.readByte() == 0 ? null : in.readInt();
    name = in.readString();
    value = in.readString();
    type = in.readString();
    isEditable = in.readByte() != 0;
    isMandatory = in.readByte() != 0;
    data = in.createStringArrayList();
    flag = in.readByte() != 0;
  }

  public static final Creator<SimpleObject> CREATOR = new Creator<SimpleObject>() {
    @Override
    public SimpleObject createFromParcel(Parcel in) {
      return new SimpleObject(in);
    }

    @Override
    public SimpleObject[] newArray(int size) {
      return new SimpleObject[size];
    }
  };

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special contents are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writing the int directly would unbox a null id and throw, so a marker byte goes first; the
    // constructor reads it back the same way.
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(id);
    }
    dest.writeString(name);
    dest.writeString(value);
    dest.writeString(type);
    // Each boolean takes one byte, 1 for true and 0 for false, which matches the != 0 reads in the
    // constructor.
    dest.writeByte((byte) (isEditable ? 1 : 0));
    dest.writeByte((byte) (isMandatory ? 1 : 0));
    // A null list is written as a marker that createStringArrayList reads back as null, so a
    // missing data key stays missing.
    dest.writeStringList(data);
    dest.writeByte((byte) (flag ? 1 : 0));
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public boolean getIsEditable() {
    return isEditable;
  }

  public boolean getIs_mandatory() {
    return isMandatory;
  }

  public List<String> getData() {
    return data;
  }

  public void setData(List<String> data) {
    this.data = data;
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }
}
