package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bucket (folder) of the info center. Two items are equal when their ids are, so a page of
 * buckets delivered twice adds nothing to a list that already holds them.
 */
public class BucketItem {

  @Expose
  @SerializedName("id")
  private int id;
  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("icon_image")
  private String iconImage;
  @Expose
  @SerializedName("is_custom_image")
  private Boolean isCustomImage;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getIcon_image() {
    return iconImage;
  }

  public Boolean getIsCustom_image() {
    return isCustomImage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BucketItem)) return false;
    return id == ((BucketItem) o).id;
  }

  @Override
  public int hashCode() {
    return id;
  }
}
