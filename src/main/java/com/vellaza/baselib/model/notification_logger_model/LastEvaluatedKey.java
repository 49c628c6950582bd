package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The paging key of the notification log: the last item's subdomain and creation time.
 */
public class LastEvaluatedKey {

  @Expose
  @SerializedName("subdomain")
  private String subdomain;
  @Expose
  @SerializedName("created_at")
  private String createdAt;

  public String getSubdomain() {
    return subdomain;
  }

  public void setSubdomain(String subdomain) {
    this.subdomain = subdomain;
  }

  public String getCreated_at() {
    return createdAt;
  }

  public void setCreated_at(String createdAt) {
    this.createdAt = createdAt;
  }
}
