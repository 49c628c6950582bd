/*
 * A text field that sets its text locale once in each constructor, whether built from code or XML,
 * to the locale LanguageManager reports (the first language when none is stored); fields built
 * earlier keep their locale.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import com.vellaza.language.manager.LanguageManager;

import java.util.Locale;

/**
 * A text field that shapes its text for the chosen language.
 */
public class ApplicationTextInputEditText extends TextInputEditText {

  public ApplicationTextInputEditText(Context context) {
    super(context);
    applyLanguage();
  }

  public ApplicationTextInputEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyLanguage();
  }

  private void applyLanguage() {
    setTextLocale(new Locale(LanguageManager.getInstance().getLocale()));
  }
}
