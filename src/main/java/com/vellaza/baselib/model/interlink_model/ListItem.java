package com.vellaza.baselib.model.interlink_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One extra of a deep link: its key, its type ("integer" or text) and its value as text.
 */
public class ListItem {

  @Expose
  @SerializedName("key")
  private String key;
  @Expose
  @SerializedName("type")
  private String type;
  @Expose
  @SerializedName("value")
  private String value;

  public String getKey() {
    return key;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }
}
