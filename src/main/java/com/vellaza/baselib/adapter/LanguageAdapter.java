/*
 * Binds a list of languages to rows that show their display names and turns a tap into a language
 * switch. The switch runs through LocaleHelper and AppUtils, and the same context is used both for
 * the locale and as the activity to close.
 */
package com.vellaza.baselib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.language.model.Language;
import com.vellaza.language.util.LocaleHelper;

import java.util.List;

/**
 * The language list of the first onboarding page. A tap picks that language as the Get Started
 * button does: it is stored, its locale applied, and the app restarts in it.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

  private final Context context;
  private final List<Language> languages;

  public LanguageAdapter(Context context, List<Language> languages) {
    this.context = context;
    this.languages = languages;
  }

  @Override
  public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
    return new LanguageViewHolder(view);
  }

  @Override
  public void onBindViewHolder(LanguageViewHolder holder, int position) {
    final Language language = languages.get(position);
    holder.nameText.setText(language.getDisplayName());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pick(language);
      }
    });
  }

  /**
   * The locale is set before the restart, so the choice is already made when restartApp runs, and
   * the current screen is finished first so it does not stay behind.
   */
  private void pick(Language language) {
    LocaleHelper.setLocale(language, context);
    // When the context is not an Activity, such as an application context, nothing is finished and
    // only the restart happens.
    if (context instanceof Activity) {
      ((Activity) context).finish();
    }
    AppUtils.restartApp();
  }

  @Override
  public int getItemCount() {
    // The list must not be null, because there is no empty fallback here.
    return languages.size();
  }

  static class LanguageViewHolder extends RecyclerView.ViewHolder {
    final TextView nameText;

    LanguageViewHolder(View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.txtLanguageName);
    }
  }
}
