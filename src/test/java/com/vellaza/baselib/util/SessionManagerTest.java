package com.vellaza.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellaza.language.manager.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

  @Test
  public void loginCountsOnlyWithTokenAndLogoutKeepsTheLanguage() {
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
    session.setLoggedIn(true);
    assertFalse(session.isLoggedIn());

    session.saveLogin("token-1", "+919800000001", "Asha");
    session.saveSelectedLanguage(true, "1");
    SessionManager next = new SessionManager(RuntimeEnvironment.getApplication());
    assertTrue(next.isLoggedIn());
    assertEquals("token-1", next.getAuthToken());
    assertEquals("hi", LanguageManager.getInstance().getLocale());

    next.logout();
    assertFalse(session.isLoggedIn());
    assertNull(session.getMobileNumber());
    assertTrue(session.isLanguageSelected());
  }
}
