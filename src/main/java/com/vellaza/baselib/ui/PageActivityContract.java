package com.vellaza.baselib.ui;

import com.vellaza.baselib.model.DocumentList;

/**
 * What a page screen does for the documents its popups and lists show.
 */
public interface PageActivityContract {

  void openDocument(DocumentList document);
}
