/*
 * Shows and hides a blocking progress dialog over an AppCompatActivity, tracked through a static
 * reference so any code can dismiss it without holding the fragment. showProgress removes any
 * earlier dialog under the same tag, then shows a new one and replaces the static reference;
 * dismissProgress dismisses whatever that reference points at. The dialog has no title and cannot
 * be cancelled by the user.
 */
package com.vellaza.baselib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellaza.baselib.R;

public class ProgressDialogFragment extends DialogFragment {

  /**
   * Shared by every caller; overwritten on each showProgress call and not cleared after dismissal.
   */
  private static ProgressDialogFragment instance;

  public static void dismissProgress() {

    if (instance != null) {
      instance.dismiss();
    }

  }

  public static void showProgress(Context context) {
    // The cast throws ClassCastException if the context is not an AppCompatActivity, for example
    // an application context.
    AppCompatActivity activity = (AppCompatActivity) context;
    FragmentManager fm = activity.getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    // This tag must match the one passed to show below, or an earlier dialog is not found and
    // removed.
    Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("Progress_Dailog");
    if (previous != null) {
      fragmentTransaction.remove(previous);
    }
    if (previous != null && previous.isAdded()) {
      fragmentTransaction.remove(previous);
    }
    fragmentTransaction.commit();

    instance = new ProgressDialogFragment();
    if (instance.isAdded()) return;
    instance.show(fm, "Progress_Dailog");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_progress_layout, container, false);
    // The no-title feature has to be requested before the dialog window gets its content view.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    ColorDrawable transparentColor = new ColorDrawable(Color.TRANSPARENT);
    transparentColor.setAlpha(90);
    getDialog().getWindow().setBackgroundDrawable(transparentColor);
    getDialog().setCanceledOnTouchOutside(false);
    // Back presses and outside touches are both blocked, so only dismissProgress closes the
    // dialog.
    getDialog().setCancelable(false);
    return view;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }
}
