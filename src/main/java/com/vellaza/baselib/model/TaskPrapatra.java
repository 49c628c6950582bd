package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One form (prapatra) submission attached to an attendance punch: the form's name.
 */
public class TaskPrapatra {

  @Expose
  @SerializedName("name")
  private String name;

  public String getName() {
    return name;
  }
}
