/*
 * A photo record that Gson fills from a gallery page's JSON and that a Parcel carries between
 * screens as two strings, url then text.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One photo of a gallery page with its caption. Parcelable, since the slideshow receives a list of
 * them as "galleryPhotos".
 */
public class GalleryPhotos implements Parcelable {

  @Expose
  @SerializedName("url")
  private String url;
  @Expose
  @SerializedName("text")
  private String text;

  public GalleryPhotos(String url, String text) {
    this.url = url;
    this.text = text;
  }

  /**
   * Reads url then text, the same order writeToParcel writes them. Swapping the order on one side
   * only swaps the two fields.
   */
  protected GalleryPhotos(Parcel in) {
    url = in.readString();
    text = in.readString();
  }

  /**
   * Android finds this creator by its name when it rebuilds the photo list from a parcel, and
   * newArray only sizes the array.
   */
  public static final Creator<GalleryPhotos> CREATOR = new Creator<GalleryPhotos>() {
    @Override
    public GalleryPhotos createFromParcel(Parcel in) {
      return new GalleryPhotos(in);
    }

    @Override
    public GalleryPhotos[] newArray(int size) {
      return new GalleryPhotos[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(text);
  }

  public String getUrl() {
    return url;
  }

  public String getText() {
    return text;
  }
}
