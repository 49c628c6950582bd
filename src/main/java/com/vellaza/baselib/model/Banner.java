/*
 * Gson fills the list from the "banner" key, and getBanner returns null when the answer lacks that
 * key.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home screen's cover images: {"banner": [{"document": {...}}, ...]}.
 */
public class Banner {

  @Expose
  @SerializedName("banner")
  private List<Document> banner;

  public List<Document> getBanner() {
    return banner;
  }
}
