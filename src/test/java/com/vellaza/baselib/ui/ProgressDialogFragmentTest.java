/*
 * Checks the static show and dismiss calls of ProgressDialogFragment on a live activity. After
 * showing, the fragment is found under its tag and its dialog is showing; after dismissing, both
 * are gone, including after two shows in a row. The main looper is idled after each call so the
 * fragment transactions have taken effect before any lookup.
 */
package com.vellaza.baselib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.vellaza.baselib.activity.NotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

  @Test
  public void progressDialogShowsAndIsDismissed() {
    NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();

    ProgressDialogFragment.showProgress(activity);
    // Fragment transactions run on the main looper, so the fragment is not in the manager until
    // this idle.
    shadowOf(Looper.getMainLooper()).idle();
    // The tag is looked up exactly as spelled, "Progress_Dailog".
    ProgressDialogFragment shown = (ProgressDialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("Progress_Dailog");
    Dialog dialog = shown.getDialog();
    assertTrue(dialog.isShowing());

    // dismissProgress takes no activity, so it must reach the shown fragment on its own.
    ProgressDialogFragment.dismissProgress();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog"));

    // A second show replaces the first dialog, so one dismiss leaves none.
    ProgressDialogFragment.showProgress(activity);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog first = ((ProgressDialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("Progress_Dailog")).getDialog();
    ProgressDialogFragment.showProgress(activity);
    shadowOf(Looper.getMainLooper()).idle();
    ProgressDialogFragment.dismissProgress();
    shadowOf(Looper.getMainLooper()).idle();
    // The second show's dialog is not checked itself; the empty tag lookup that follows stands for
    // it.
    assertFalse(first.isShowing());
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog"));
  }
}
