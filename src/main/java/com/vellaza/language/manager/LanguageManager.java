package com.vellaza.language.manager;

import android.content.Context;

import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;

/**
 * Answers which language the session holds as the chosen one.
 */
public class LanguageManager {

  private static LanguageManager instance;

  private LanguageManager() {
  }

  public static synchronized LanguageManager getInstance() {
    if (instance == null) {
      instance = new LanguageManager();
    }
    return instance;
  }

  /**
   * The chosen language, or the first one when none is stored or the stored index is unknown.
   */
  public Language getLanguage() {
    Context context = AppUtils.getAppContext();
    if (context == null) return Language.values()[0];
    try {
      int index = Integer.parseInt(new SessionManager(context).getSelectedLanguage());
      return Language.values()[index];
    } catch (RuntimeException e) {
      return Language.values()[0];
    }
  }

  /**
   * The chosen language's locale code, for example "en".
   */
  public String getLocale() {
    return getLanguage().getLocale();
  }
}
