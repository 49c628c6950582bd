package com.vellaza.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one session store: the login (token, mobile number, name), the onboarding flags, the chosen
 * language and the screens' own flags, all in one preferences file, so that what one screen
 * writes the next one reads.
 */
public class SessionManager {

  private static final String PREFS_NAME = "marvin_session";
  private static final String KEY_AUTH_TOKEN = "auth_token";
  private static final String KEY_MOBILE_NUMBER = "mobile_number";
  private static final String KEY_NAME = "name";
  private static final String KEY_LOGGED_IN = "is_logged_in";
  private static final String KEY_FIRST_TIME = "is_first_time";
  private static final String KEY_OWNER = "is_owner";
  private static final String KEY_OTP_REQUESTED = "is_otp_requested";
  private static final String KEY_LANGUAGE_SELECTED = "is_language_selected";
  private static final String KEY_SELECTED_LANGUAGE = "selected_language";
  private static final String KEY_GUIDE_SHOWN = "guide_shown_";

  private final SharedPreferences preferences;

  public SessionManager(Context context) {
    preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Stores the login that the OTP verification answers with, and marks the user logged in.
   */
  public void saveLogin(String authToken, String mobileNumber, String name) {
    preferences.edit()
        .putString(KEY_AUTH_TOKEN, authToken)
        .putString(KEY_MOBILE_NUMBER, mobileNumber)
        .putString(KEY_NAME, name)
        .putBoolean(KEY_LOGGED_IN, true)
        .apply();
  }

  public String getAuthToken() {
    return preferences.getString(KEY_AUTH_TOKEN, null);
  }

  public void saveMobileNumber(String mobileNumber) {
    preferences.edit().putString(KEY_MOBILE_NUMBER, mobileNumber).apply();
  }

  public String getMobileNumber() {
    return preferences.getString(KEY_MOBILE_NUMBER, null);
  }

  public void saveName(String name) {
    preferences.edit().putString(KEY_NAME, name).apply();
  }

  public String getName() {
    return preferences.getString(KEY_NAME, null);
  }

  public void setLoggedIn(boolean loggedIn) {
    preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
  }

  /**
   * True only once a login with its token is stored: the flag that the mobile-number step sets
   * alone does not count, so the OTP step still saves the token it receives.
   */
  public boolean isLoggedIn() {
    String token = getAuthToken();
    return preferences.getBoolean(KEY_LOGGED_IN, false) && token != null && !token.isEmpty();
  }

  public void setFirstTime(boolean firstTime) {
    preferences.edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
  }

  /**
   * A first-time user has a profile to complete.
   */
  public boolean shouldCompleteProfile() {
    return preferences.getBoolean(KEY_FIRST_TIME, false);
  }

  public void setOwner(boolean owner) {
    preferences.edit().putBoolean(KEY_OWNER, owner).apply();
  }

  public boolean isOwner() {
    return preferences.getBoolean(KEY_OWNER, false);
  }

  public void setOtpRequested(boolean otpRequested) {
    preferences.edit().putBoolean(KEY_OTP_REQUESTED, otpRequested).apply();
  }

  /**
   * language is the index of the chosen com.vellaza.language.model.Language, as text.
   */
  public void saveSelectedLanguage(boolean selected, String language) {
    preferences.edit()
        .putBoolean(KEY_LANGUAGE_SELECTED, selected)
        .putString(KEY_SELECTED_LANGUAGE, language)
        .apply();
  }

  public boolean isLanguageSelected() {
    return preferences.getBoolean(KEY_LANGUAGE_SELECTED, false);
  }

  public String getSelectedLanguage() {
    return preferences.getString(KEY_SELECTED_LANGUAGE, "0");
  }

  public boolean getBoolean(String key) {
    return preferences.getBoolean(key, false);
  }

  public void putBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }

  /**
   * True until the guide for this key has been shown once.
   */
  public boolean shouldShowGuide(String guideFor) {
    return !preferences.getBoolean(KEY_GUIDE_SHOWN + guideFor, false);
  }

  public void setGuideShown(String guideFor) {
    preferences.edit().putBoolean(KEY_GUIDE_SHOWN + guideFor, true).apply();
  }

  /**
   * Ends the session: the login and the user's flags go; the chosen language and the screens'
   * flags stay.
   */
  public void logout() {
    preferences.edit()
        .remove(KEY_AUTH_TOKEN)
        .remove(KEY_MOBILE_NUMBER)
        .remove(KEY_NAME)
        .remove(KEY_LOGGED_IN)
        .remove(KEY_FIRST_TIME)
        .remove(KEY_OWNER)
        .remove(KEY_OTP_REQUESTED)
        .apply();
  }
}
