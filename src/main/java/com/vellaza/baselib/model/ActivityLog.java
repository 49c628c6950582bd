package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an attendance's activity log: what was done, by whom, and when.
 */
public class ActivityLog {

  @Expose
  @SerializedName("action")
  private String action;
  @Expose
  @SerializedName("created_by")
  private String createdBy;
  @Expose
  @SerializedName("created_at")
  private String createdAt;

  public String getAction() {
    return action;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public String getCreatedAt() {
    return createdAt;
  }
}
