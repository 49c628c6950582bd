package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One form (prapatra) submission attached to an attendance punch: the form's id and name and the
 * submission's id.
 */
public class TaskPrapatra {

  @Expose
  @SerializedName("prapatra_id")
  private Integer prapatraId;
  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("prapatra_data_id")
  private Integer prapatraDataId;

  public Integer getPrapatraId() {
    return prapatraId;
  }

  public String getName() {
    return name;
  }

  public Integer getPrapatraDataId() {
    return prapatraDataId;
  }
}
