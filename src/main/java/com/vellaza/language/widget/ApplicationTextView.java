/*
 * A text view that fixes its text locale at construction, from code or XML, to the locale
 * LanguageManager reports; a language change made later reaches only views created after it.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellaza.language.manager.LanguageManager;

import java.util.Locale;

/**
 * A text view that shapes its text for the chosen language.
 */
public class ApplicationTextView extends AppCompatTextView {

  public ApplicationTextView(Context context) {
    super(context);
    applyLanguage();
  }

  public ApplicationTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyLanguage();
  }

  private void applyLanguage() {
    setTextLocale(new Locale(LanguageManager.getInstance().getLocale()));
  }
}
