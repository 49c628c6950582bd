package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the notification log: its items, their count, and the key of the next page (absent
 * on the last page).
 */
public class NotificationLoggerModel {

  @Expose
  @SerializedName("Items")
  private List<NotificationItems> items;
  @Expose
  @SerializedName("Count")
  private int count;
  @Expose
  @SerializedName("LastEvaluatedKey")
  private LastEvaluatedKey lastEvaluatedKey;

  public List<NotificationItems> getItems() {
    return items;
  }

  public int getCount() {
    return count;
  }

  public LastEvaluatedKey getLastEvaluatedKey() {
    return lastEvaluatedKey;
  }
}
