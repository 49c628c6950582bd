package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment on an attendance: its text, author and time.
 */
public class Comments {

  @Expose
  @SerializedName("comment")
  private String comment;
  @Expose
  @SerializedName("created_by")
  private String createdBy;
  @Expose
  @SerializedName("created_at")
  private String createdAt;

  public String getComment() {
    return comment;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public String getCreatedAt() {
    return createdAt;
  }
}
