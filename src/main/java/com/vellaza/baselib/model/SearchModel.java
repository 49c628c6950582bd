package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: the buckets and the pages whose text matches the query.
 */
public class SearchModel {

  @Expose
  @SerializedName("buckets")
  private List<BucketItem> buckets;
  @Expose
  @SerializedName("pages")
  private List<PageList> pages;

  /**
   * Never null: an answer without the key gives an empty list.
   */
  public List<BucketItem> getBuckets() {
    return buckets != null ? buckets : new ArrayList<BucketItem>();
  }

  /**
   * Never null: an answer without the key gives an empty list.
   */
  public List<PageList> getPages() {
    return pages != null ? pages : new ArrayList<PageList>();
  }
}
