/*
 * Gson fills both fields from the answer to the paged bucket request. Either one stays null when
 * its key is missing, so check it before reading.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of buckets with its pagination.
 */
public class Buckets {

  @Expose
  @SerializedName("buckets")
  private List<BucketItem> buckets;
  @Expose
  @SerializedName("pagination")
  private Pagination pagination;

  public List<BucketItem> getBuckets() {
    return buckets;
  }

  public Pagination getPagination() {
    return pagination;
  }
}
