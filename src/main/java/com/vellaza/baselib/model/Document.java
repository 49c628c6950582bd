package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a banner list, wrapping its uploaded file.
 */
public class Document {

  @Expose
  @SerializedName("document")
  private DocumentList document;

  public DocumentList getDocument() {
    return document;
  }
}
