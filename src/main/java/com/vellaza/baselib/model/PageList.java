package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a bucket: its template (category: url, detail, list or gallery), its title and URL
 * in data, its icon or custom image, the bucket it belongs to and the header image.
 */
public class PageList {

  @Expose
  @SerializedName("id")
  private int id;
  @Expose
  @SerializedName("bucket_id")
  private int bucketId;
  @Expose
  @SerializedName("bucket_name")
  private String bucketName;
  @Expose
  @SerializedName("category")
  private String category;
  @Expose
  @SerializedName("data")
  private Data data;
  @Expose
  @SerializedName("is_custom_image")
  private Boolean isCustomImage;
  @Expose
  @SerializedName("icon_image")
  private String iconImage;
  @Expose
  @SerializedName("header_image")
  private String headerImage;

  public int getId() {
    return id;
  }

  public int getBucketId() {
    return bucketId;
  }

  public String getBucket_name() {
    return bucketName;
  }

  public String getCategory() {
    return category;
  }

  public Data getData() {
    return data;
  }

  public Boolean getIsCustom_image() {
    return isCustomImage;
  }

  public String getIcon_image() {
    return iconImage;
  }

  public String getHeader_image() {
    return headerImage;
  }

  /**
   * The page's content: its title; for a url template the address it opens, for a detail
   * template its description, for a list template its items, for a gallery template its photos.
   */
  public static class Data {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("items")
    private List<PageListTemplateDataItem> items;
    @Expose
    @SerializedName("photos")
    private List<GalleryPhotos> photos;

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    public String getDescription() {
      return description;
    }

    public List<PageListTemplateDataItem> getItems() {
      return items;
    }

    public List<GalleryPhotos> getPhotos() {
      return photos;
    }
  }
}
