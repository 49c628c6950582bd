package com.vellaza.language.helper;

import android.content.Context;

import com.vellaza.language.util.LocaleHelper;

public class LanguageHelper {

  private LanguageHelper() {
  }

  /**
   * Applies the language the session holds to this screen's resources.
   */
  public static void applyLanguage(Context context) {
    LocaleHelper.loadLocale(context);
  }
}
