/*
 * A plain file record that Gson fills from JSON and that Java serialization copies when it is
 * passed between screens. Every field is boxed, so a missing key stays null instead of becoming 0.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An uploaded file: id, URL, file name, size and content type. Serializable, since a page's
 * documents are passed to its popup as "DOC_LIST".
 */
public class DocumentList implements Serializable {

  /**
   * Pinned so that the stream identity of this class stays fixed instead of being computed from
   * its members.
   */
  private static final long serialVersionUID = 1L;

  @Expose
  @SerializedName("id")
  private Integer id;
  @Expose
  @SerializedName("direct_upload_url")
  private String directUploadUrl;
  @Expose
  @SerializedName("upload_file_name")
  private String uploadFileName;
  /**
   * The size in bytes as a boxed Long, null when the server sends none. DocumentAdapter shows null
   * as an empty size.
   */
  @Expose
  @SerializedName("upload_file_size")
  private Long uploadFileSize;
  @Expose
  @SerializedName("upload_content_type")
  private String uploadContentType;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getDirectUploadUrl() {
    return directUploadUrl;
  }

  public void setDirectUploadUrl(String directUploadUrl) {
    this.directUploadUrl = directUploadUrl;
  }

  public String getUploadFileName() {
    return uploadFileName;
  }

  public void setUploadFileName(String uploadFileName) {
    this.uploadFileName = uploadFileName;
  }

  public Long getUploadFileSize() {
    return uploadFileSize;
  }

  public void setUploadFileSize(Long uploadFileSize) {
    this.uploadFileSize = uploadFileSize;
  }

  public String getUploadContentType() {
    return uploadContentType;
  }

  public void setUploadContentType(String uploadContentType) {
    this.uploadContentType = uploadContentType;
  }
}
