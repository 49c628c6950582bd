package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a notification log request: the key of the page to start after (blank for the first).
 */
public class NotificationPostParams {

  @Expose
  @SerializedName("LastEvaluatedKey")
  private LastEvaluatedKey lastEvaluatedKey;

  public void setLastEvaluatedKey(LastEvaluatedKey lastEvaluatedKey) {
    this.lastEvaluatedKey = lastEvaluatedKey;
  }
}
