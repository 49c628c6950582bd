/*
 * Locks a form while a timed progress bar runs, then unlocks it. setViews must be called before
 * execute, because onPreExecute uses those views to disable the edit fields, buttons and info
 * image and to show the bar. doInBackground then publishes a count every half second, and
 * onProgressUpdate passes it to the bar on the UI thread. When the loop ends, onPostExecute calls
 * unlockForm to re-enable everything and hide the bar, while a cancel goes to onCancelled, which
 * re-enables the inputs and cancel button but leaves the OK button disabled.
 */
package com.vellaza.baselib.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellaza.baselib.util.LogTags;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

public class ProgressLockTask extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = LogTags.makeLogTag(ProgressLockTask.class);

    ProgressBar progressBar;
    TextView statusText;
    /**
     * Set true in onPreExecute before the background loop starts, and cleared by the loop itself
     * or by onCancelled.
     */
    boolean running;
    LinearLayout formLayout;
    ApplicationTextView okButton, cancelButton;
    ImageView infoImage;


    @Override
    protected Void doInBackground(Void... params) {
        // A task cancelled before the background work begins skips the loop entirely and publishes
        // nothing.
        if (isCancelled()) {
            running = false;
            return null;
        }
        int i = 0;
        // Advances the progress every half second; stops after the eleventh tick, or once the
        // task is cancelled.
        while (running && !isCancelled()) {

            // An interrupt, such as one from cancel(true), ends the sleep early; the loop then
            // stops.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.i(TAG, "thread ended");
            }
            // The check runs before the increment, so when i is 10 the flag drops yet
            // publishProgress still sends 11; the published values run 1 through 11.
            if (i == 10)
                running = false;
            publishProgress(++i);
        }
        return null;
    }

    /**
     * Must run before execute; onPreExecute uses every view passed here without a null check.
     */
    public void setViews(ProgressBar progressBar, TextView statusText, LinearLayout formLayout, ImageView infoImage, ApplicationTextView okButton, ApplicationTextView cancelButton) {
        this.formLayout = formLayout;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.infoImage = infoImage;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        unlockForm(aVoid);
    }

    /**
     * Casts every direct child of formLayout to ApplicationTextInputEditText, so the layout may
     * hold only such children or the cast throws ClassCastException; onPreExecute instead filters
     * its touchables with instanceof.
     */
    protected void unlockForm(Void aVoid) {
        for (int i = 0; i < this.formLayout.getChildCount(); i++) {
            ApplicationTextInputEditText inputEditText = (ApplicationTextInputEditText) this.formLayout.getChildAt(i);
            inputEditText.setEnabled(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);

        }
        okButton.setEnabled(true);
        okButton.setFocusable(true);
        okButton.setFocusableInTouchMode(true);
        cancelButton.setEnabled(true);
        cancelButton.setFocusableInTouchMode(true);
        infoImage.setEnabled(true);
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // getTouchables can also return buttons and other views inside the layout, hence the
        // instanceof filter.
        for (View input :
                this.formLayout.getTouchables()) {
            if (input instanceof ApplicationTextInputEditText) {
                ApplicationTextInputEditText editText = (ApplicationTextInputEditText) input;
                editText.setEnabled(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
        }
        cancelButton.setEnabled(false);
        cancelButton.setFocusableInTouchMode(false);

        okButton.setEnabled(false);
        okButton.setFocusable(false);
        okButton.setFocusableInTouchMode(false);

        infoImage.setEnabled(false);

        progressBar.setProgress(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    /**
     * Uses only the first published value; protected so a subclass can change how progress is
     * shown.
     */
    protected void updateProgress(Integer... values) {
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        running = false;
        for (int i = 0; i < this.formLayout.getChildCount(); i++) {
            ApplicationTextInputEditText inputEditText = (ApplicationTextInputEditText) this.formLayout.getChildAt(i);
            inputEditText.setEnabled(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);

        }
        // After a cancel the OK button stays disabled and non-focusable while being marked
        // clickable; the inputs, cancel button and info image are re-enabled.
        okButton.setEnabled(false);
        okButton.setFocusable(false);
        okButton.setFocusableInTouchMode(false);
        okButton.setClickable(true);

        cancelButton.setEnabled(true);
        cancelButton.setFocusableInTouchMode(true);
        infoImage.setEnabled(true);
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
