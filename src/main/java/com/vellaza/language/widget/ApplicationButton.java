/*
 * A button built from XML that sets its text locale once, in its constructor, to the locale
 * LanguageManager reports; a language chosen later reaches only buttons built afterwards.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.vellaza.language.manager.LanguageManager;

import java.util.Locale;

/**
 * A button that shapes its text for the chosen language.
 */
public class ApplicationButton extends AppCompatButton {

  public ApplicationButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyLanguage();
  }

  private void applyLanguage() {
    setTextLocale(new Locale(LanguageManager.getInstance().getLocale()));
  }
}
