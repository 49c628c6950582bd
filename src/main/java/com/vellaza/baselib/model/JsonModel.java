package com.vellaza.baselib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The home layout document: the layout tree, its data (keyed by locale in the offline copy),
 * styles, named sub-layouts, the metadata that maps view names to screens, the interlinks, the
 * YouTube key and whether the user's profile is complete.
 */
public class JsonModel {

  @Expose
  @SerializedName("layout")
  private JsonObject layout;
  @Expose
  @SerializedName("data")
  private JsonObject data;
  @Expose
  @SerializedName("styles")
  private HashMap<String, Map<String, JsonElement>> styles;
  @Expose
  @SerializedName("layouts")
  private Map<String, JsonObject> layouts;
  @Expose
  @SerializedName("metadata")
  private JsonObject metaData;
  @Expose
  @SerializedName("interlink_data")
  private JsonObject interlinkData;
  @Expose
  @SerializedName("youtube_api_key")
  private String youtubeApiKey;
  @Expose
  @SerializedName("is_profile_complete")
  private boolean profileComplete;

  public JsonObject getLayout() {
    return layout;
  }

  public JsonObject getData() {
    return data;
  }

  public void setData(JsonObject data) {
    this.data = data;
  }

  /**
   * Never null: a document without styles gives an empty map.
   */
  public HashMap<String, Map<String, JsonElement>> getStyles() {
    return styles != null ? styles : new HashMap<String, Map<String, JsonElement>>();
  }

  public Map<String, JsonObject> getLayouts() {
    return layouts;
  }

  /**
   * Never null: a document without metadata gives an empty object.
   */
  public JsonObject getMetaData() {
    return metaData != null ? metaData : new JsonObject();
  }

  public JsonObject getInterlink_data() {
    return interlinkData;
  }

  public String getYoutubeApiKey() {
    return youtubeApiKey;
  }

  public boolean isProfileComplete() {
    return profileComplete;
  }
}
