package com.vellaza.language.model;

/**
 * The languages the app offers, in the order the language page lists them. The session stores
 * the chosen one by its index.
 */
public enum Language {
  ENGLISH("en", "English"),
  HINDI("hi", "हिन्दी");

  private final String locale;
  private final String displayName;

  Language(String locale, String displayName) {
    this.locale = locale;
    this.displayName = displayName;
  }

  public String getLocale() {
    return locale;
  }

  public String getDisplayName() {
    return displayName;
  }
}
