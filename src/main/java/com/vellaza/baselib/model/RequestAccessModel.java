package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of an access request sent by a number the server does not know yet.
 */
public class RequestAccessModel {

  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("mobile_number")
  private String mobileNumber;
  @Expose
  @SerializedName("email")
  private String email;
  @Expose
  @SerializedName("comment")
  private String comment;

  public void setName(String name) {
    this.name = name;
  }

  public void setMobile_number(String mobileNumber) {
    this.mobileNumber = mobileNumber;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }
}
