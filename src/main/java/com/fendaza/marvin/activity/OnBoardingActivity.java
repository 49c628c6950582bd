/*
 * Entry screen that either sends a logged-in user straight to MainActivity or shows a pager of
 * onboarding pages. If a language was already chosen, it loads the saved locale and starts on page
 * 1. Choosing a language sets the locale and restarts the app. Reaching page 3 hands off to
 * ProfileActivity when the profile must be completed, and to MainActivity otherwise.
 */
package com.fendaza.marvin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.marvin.R;
import com.fendaza.marvin.adapter.OnBoardingPagerAdapter;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.baselib.util.SessionManager;

public class OnBoardingActivity extends AppCompatActivity {
    private static final String TAG = LogTags.makeLogTag(OnBoardingActivity.class);

    ViewPager viewPager;
    OnBoardingPagerAdapter pagerAdapter;
    SessionManager sessionManager;

    private boolean onboardingSeen = false;

    /**
     * Moving to position 3 this way also starts the hand-off through onPageSelected.
     */
    public void showPage(int position) {
        viewPager.setCurrentItem(position);
        pagerAdapter.notifyDataSetChanged();
    }

    public void changeLanguage(int position) {
        // The position indexes Language.values(), so it must be below the number of Language
        // constants; the activity then finishes and AppUtils.restartApp is called.
        com.vellaza.language.util.LocaleHelper.setLocale(com.vellaza.language.model.Language.values()[position], this);
        finish();
        AppUtils.restartApp();
    }

    public void navigateToNextScreen() {
        Intent intent;

        if (sessionManager.shouldCompleteProfile()) {
            intent = new Intent(this, ProfileActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // CLEAR_TOP with NEW_TASK, followed by finish(), leaves no onboarding screen to return to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(this);

        setContentView(R.layout.activity_onboard);

        viewPager = (ViewPager) findViewById(R.id.viewPagerOnboarding);

        pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // The pager is already set up here, but finish ends the activity straight after.
        if (sessionManager.isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (sessionManager.isLanguageSelected()) {
                com.vellaza.language.util.LocaleHelper.loadLocale(this);
                // Skips page 0. This runs before the listener is added, so it does not count as a
                // page selection.
                viewPager.setCurrentItem(1);
            }
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 3 counts as the end of onboarding.
                if (position == 3) {
                    navigateToNextScreen();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
