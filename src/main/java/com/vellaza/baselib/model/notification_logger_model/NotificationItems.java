package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One logged notification, with the names of the push data: title, body, type and created_at.
 * Two items are equal when all four are, so a page fetched twice adds nothing to the list.
 */
public class NotificationItems {

  @Expose
  @SerializedName("title")
  private String title;
  @Expose
  @SerializedName("body")
  private String body;
  @Expose
  @SerializedName("type")
  private String type;
  @Expose
  @SerializedName("created_at")
  private String createdAt;

  public String getTitle() {
    return title;
  }

  public String getBody() {
    return body;
  }

  public String getType() {
    return type;
  }

  public String getCreated_at() {
    return createdAt;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof NotificationItems)) return false;
    NotificationItems that = (NotificationItems) o;
    return Objects.equals(title, that.title) && Objects.equals(body, that.body)
        && Objects.equals(type, that.type) && Objects.equals(createdAt, that.createdAt);
  }

  @Override
  public int hashCode() {
    return Objects.hash(title, body, type, createdAt);
  }
}
