/*
 * Onboarding screen that shows the app name and lets the user choose an interface language. When
 * the Language enum has a single value, only a Get Started button tagged 0 is shown and a
 * single-language flag is stored; otherwise a vertical list of every Language value is shown
 * through LanguageAdapter. Tapping Get Started saves the button's tag as the selected language and
 * passes it as an int to the host's changeLanguage, so the hosting activity must be an
 * OnBoardingActivity or the cast fails.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.OnBoardingActivity;
import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageFragment extends Fragment {
    /**
     * Host activity, set in onCreateView; the click handler later casts it to OnBoardingActivity.
     */
    Context context;
    private RecyclerView recyclerLanguage;
    /**
     * Replaced in onCreateView by Arrays.asList over Language.values(), a fixed-size list, so rows
     * cannot be added to or removed from it.
     */
    List<Language> languages = new ArrayList<>();
    LanguageAdapter languageAdapter;
    LinearLayoutManager layoutManager;
    ApplicationTextView companyName;
    LinearLayout languageButtonLayout, languageRecyclerLayout;
    ApplicationButton getStartedButton;
    SessionManager prefHelper;

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    public LanguageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        context = requireActivity();
        prefHelper = new SessionManager(context);
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        recyclerLanguage = (RecyclerView) view.findViewById(R.id.recyclerLanguage);
        companyName = (ApplicationTextView) view.findViewById(R.id.txtCompanyName);
        languageButtonLayout = (LinearLayout) view.findViewById(R.id.llLanguageButton);
        languageRecyclerLayout = (LinearLayout) view.findViewById(R.id.llLanguageRecycler);
        getStartedButton = (ApplicationButton) view.findViewById(R.id.btnGetStarted);

        Resources resources = context.getResources();

        // Resolves app_name by name at run time; getIdentifier returns 0 when no such string
        // exists, and getText then throws Resources.NotFoundException.
        int resId = resources.getIdentifier("app_name", "string", context.getPackageName());
        CharSequence name = resources.getText(resId);
        companyName.setText(name);
        languages = Arrays.asList(Language.values());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerLanguage.setLayoutManager(layoutManager);
        recyclerLanguage.setItemAnimator(new DefaultItemAnimator());
        // With exactly one language there is nothing to pick, so the list is hidden. The button is
        // tagged 0, the index of that sole value, and isSingleLanguage is stored as true in
        // preferences.
        if (Language.values().length == 1) {
            getStartedButton.setTag(0);
            languageButtonLayout.setVisibility(View.VISIBLE);
            languageRecyclerLayout.setVisibility(View.GONE);
            prefHelper.putBoolean("isSingleLanguage", true);
        } else {
            languageButtonLayout.setVisibility(View.GONE);
            languageRecyclerLayout.setVisibility(View.VISIBLE);
            // The adapter is built only in this branch, so it stays null in the single-language
            // case.
            languageAdapter = new LanguageAdapter(context, languages);
            recyclerLanguage.setAdapter(languageAdapter);
        }
        EventTracker.logEvent(requireActivity(), "SelectLanguageScreen", null, null);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the button tag as the language index, falling back to "0" when no tag is
                // set. For example, tag 0 becomes "0", is saved as a string, and is parsed back to
                // 0. A non-numeric tag would make parseInt throw NumberFormatException.
                String lang = LanguageFragment.this.getStartedButton.getTag() != null ? LanguageFragment.this.getStartedButton.getTag().toString() : String.valueOf(0);
                // The choice is saved before changeLanguage runs, so the stored value is already
                // in place when the activity switches language.
                prefHelper.saveSelectedLanguage(true, lang);
                ((OnBoardingActivity) context).changeLanguage(Integer.parseInt(lang));
            }
        });
        return view;
    }
}
