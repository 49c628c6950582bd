package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment on an attendance: its text.
 */
public class Comments {

  @Expose
  @SerializedName("comment")
  private String comment;

  public String getComment() {
    return comment;
  }
}
