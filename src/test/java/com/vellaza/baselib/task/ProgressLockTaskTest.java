/*
 * Runs ProgressLockTask over a small form and checks what it does to each view. While the task
 * runs, the inputs are disabled and the progress bar shows; when it ends, the inputs are enabled
 * again and the bar and waiting text are gone. The test waits up to 20 seconds for the task, then
 * idles the main looper so updates posted from the task have run before the final checks.
 */
package com.vellaza.baselib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProgressLockTaskTest {

  @Test
  public void countdownLocksThenUnlocksTheForm() throws Exception {
    NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
    LinearLayout form = new LinearLayout(activity);
    ApplicationTextInputEditText input = new ApplicationTextInputEditText(activity);
    form.addView(input);
    ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    // The finished task is expected to leave the bar at this maximum, so the final progress check
    // depends on the value 11.
    progressBar.setMax(11);
    ApplicationTextView waiting = new ApplicationTextView(activity);
    ApplicationTextView mobile = new ApplicationTextView(activity);
    ApplicationTextView resend = new ApplicationTextView(activity);
    ImageView next = new ImageView(activity);

    ProgressLockTask task = new ProgressLockTask();
    task.setViews(progressBar, waiting, form, next, mobile, resend);
    task.execute();
    // The edit text sits inside the form rather than being passed in itself, so its being disabled
    // shows that locking the form reaches the form's children.
    assertFalse(input.isEnabled());
    assertFalse(mobile.isEnabled());
    // The next button is only checked while locked; the final checks do not look at it.
    assertFalse(next.isEnabled());
    assertEquals(View.VISIBLE, progressBar.getVisibility());

    // Blocks until the task's work is done; going past 20 seconds throws and fails the test.
    task.get(20, TimeUnit.SECONDS);
    // The end-of-task view changes only land once the main looper runs them.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(11, progressBar.getProgress());
    assertTrue(input.isEnabled());
    assertTrue(mobile.isEnabled());
    assertTrue(resend.isEnabled());
    assertEquals(View.GONE, progressBar.getVisibility());
    assertEquals(View.GONE, waiting.getVisibility());
  }
}
