package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a page sits: the page number the server answered and the total number of items.
 */
public class Pagination {

  @Expose
  @SerializedName("current_page")
  private int currentPage;
  @Expose
  @SerializedName("total_count")
  private int totalCount;

  public int getCurrent_page() {
    return currentPage;
  }

  public int getTotal_count() {
    return totalCount;
  }
}
