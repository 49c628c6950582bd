package com.vellaza.infocenterlib.event;

import com.vellaza.baselib.model.BucketItem;

import java.util.List;

/**
 * Posted when a bucket page request ends: the page's buckets (null on failure), the HTTP status
 * (0 when the network failed) and the page number.
 */
public class FetchBucketListEvent {

  private final List<BucketItem> bucketList;
  private final int statusCode;
  private final int page;

  public FetchBucketListEvent(List<BucketItem> bucketList, int statusCode, int page) {
    this.bucketList = bucketList;
    this.statusCode = statusCode;
    this.page = page;
  }

  public List<BucketItem> getBucketList() {
    return bucketList;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public int getPage() {
    return page;
  }
}
