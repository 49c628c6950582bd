package com.vellaza.baselib.model.interlink_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An in-app deep link: the host that names the target screen, whether it is live, and the extras
 * (ListItem) handed to that screen.
 */
public class Interlink {

  @Expose
  @SerializedName("host")
  private String host;
  @Expose
  @SerializedName("is_live")
  private boolean isLive;
  @Expose
  @SerializedName("data")
  private List<ListItem> data;

  public String getHost() {
    return host;
  }

  public boolean isLive() {
    return isLive;
  }

  public List<ListItem> getData() {
    return data;
  }
}
