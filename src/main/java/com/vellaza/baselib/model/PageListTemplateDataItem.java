package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One item of a list page: a "phone" item (title and phone number) or a regular one (title,
 * description, cover photo and documents).
 */
public class PageListTemplateDataItem {

  @Expose
  @SerializedName("type")
  private String type;
  @Expose
  @SerializedName("title")
  private Text title;
  @Expose
  @SerializedName("description")
  private Text description;
  @Expose
  @SerializedName("phone_number")
  private String phoneNumber;
  @Expose
  @SerializedName("cover_photo")
  private String coverPhoto;
  @Expose
  @SerializedName("document_list")
  private List<DocumentList> documentList;

  public String getType() {
    return type;
  }

  public Text getTitle() {
    return title;
  }

  public Text getDescription() {
    return description;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getCoverPhoto() {
    return coverPhoto;
  }

  public List<DocumentList> getDocument_list() {
    return documentList;
  }

  /**
   * A text block of the item: {"text": "..."}.
   */
  public static class Text {

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
      return text;
    }
  }
}
