package com.vellaza.baselib.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The document types a page can list for opening: PDF, Word, Excel, PowerPoint and plain text.
 */
public final class DocumentMimeTypes {

  public static final List<String> SUPPORTED_MIME_TYPES = Collections.unmodifiableList(Arrays.asList(
      "application/pdf",
      "application/msword",
      "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
      "application/vnd.ms-excel",
      "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
      "application/vnd.ms-powerpoint",
      "application/vnd.openxmlformats-officedocument.presentationml.presentation",
      "text/plain"));

  private DocumentMimeTypes() {
  }
}
