/*
 * Stores a chosen Language in the session by its ordinal and applies its locale to the JVM default
 * and to the resources of both the given context and the application. loadLocale reapplies the
 * stored choice, which it reads through LanguageManager.
 */
package com.vellaza.language.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.manager.LanguageManager;
import com.vellaza.language.model.Language;

import java.util.Locale;

/**
 * Stores the chosen language in the session and applies its locale to the resources.
 */
public class LocaleHelper {

  private LocaleHelper() {
  }

  public static void setLocale(Language language, Context context) {
    // The ordinal is stored as text, and LanguageManager parses it back to index
    // Language.values(), so reordering the enum changes which language a saved choice means.
    new SessionManager(context).saveSelectedLanguage(true, String.valueOf(language.ordinal()));
    applyLocale(language, context);
  }

  /**
   * Applies the stored language to this context and the application.
   */
  public static void loadLocale(Context context) {
    applyLocale(LanguageManager.getInstance().getLanguage(), context);
  }

  private static void applyLocale(Language language, Context context) {
    Locale locale = new Locale(language.getLocale());
    Locale.setDefault(locale);
    update(context.getResources(), locale);
    // The application's resources are skipped when the context is the application itself, so the
    // same resources are not updated twice.
    if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
      update(context.getApplicationContext().getResources(), locale);
    }
  }

  private static void update(Resources resources, Locale locale) {
    // The code edits a copy of the configuration, not the live object that getConfiguration
    // returns.
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.setLocale(locale);
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }
}
