package com.vellaza.baselib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.vellaza.baselib.R;
import com.vellaza.baselib.util.SessionManager;

/**
 * Shows the guide layout "LAYOUT" over the screen until it is tapped, and records it as shown
 * for "guide_for", so that SessionManager.shouldShowGuide answers false from then on. A view
 * with id guide_item in the layout is sized to "item_width" pixels square.
 */
public class GuideDialogFragment extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(args.getInt("LAYOUT"), container, false);
    int itemWidth = args.getInt("item_width", 0);
    View item = view.findViewById(R.id.guide_item);
    if (item != null && itemWidth > 0) {
      ViewGroup.LayoutParams params = item.getLayoutParams();
      params.width = itemWidth;
      params.height = itemWidth;
      item.setLayoutParams(params);
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    String guideFor = args.getString("guide_for");
    if (guideFor != null) {
      new SessionManager(requireContext()).setGuideShown(guideFor);
    }
    return view;
  }
}
