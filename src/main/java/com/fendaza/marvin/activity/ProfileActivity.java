/*
 * Loads the signed-in user's profile and walks the user through it in a paged form, then shows a
 * confirmation screen once the profile is saved. Each resume calls fetchProfile, whose Retrofit
 * callback posts an OnProfileFetched event. OnFetchProfileEvent, subscribed between onStart and
 * onStop, picks how many step indicators to show and builds the pager adapter from the fetched
 * data. saveProfile sends the profile held in the appuserInfo field, which only a successful fetch
 * fills, and posts OnProfileUpdated, whose handler swaps the whole content view. Because results
 * travel through the event bus, a reply that arrives while the activity is stopped reaches no
 * handler here.
 */
package com.fendaza.marvin.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.fendaza.marvin.R;
import com.fendaza.marvin.adapter.ProfilePagerAdapter;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.ColorUtils;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.language.manager.LanguageManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.event.OnProfileFetched;
import com.vellaza.profilelib.event.OnProfileUpdated;

import me.relex.circleindicator.CircleIndicator;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile setup screen. It fetches the profile on every resume and shows it in a paged form with
 * step indicators. After a successful save it swaps to a confirmation layout inside this same
 * activity, and later resumes fetch no more.
 */
public class ProfileActivity extends BaseActivity {

    private ViewPager viewPager;
    private ProfilePagerAdapter adapter;
    private ImageView imgRocket, imgNext, imgLandingOwner;
    SessionManager sessionManager;
    /**
     * Language sent with each request. It is reread in onResume and in saveProfile, so a language
     * change takes effect on the next call.
     */
    String locale;
    /**
     * Holds the body of the last successful fetch, and saveProfile sends it as is. A save made
     * before any fetch has succeeded wraps a null profile.
     */
    private AppuserInfo appuserInfo;
    private RelativeLayout rlProfileSaved, rlOwnerLanding;
    private ApplicationButton btnOkay;
    private ApplicationTextView txtCmsUrl;
    private ImageView ivIndicator1, ivIndicator2, ivIndicator3;
    private View viewIndicator1, viewIndicator2;
    private LinearLayout llPagerIndicator;
    CircleIndicator circleIndicator;
    private ApiService apiService = ApiClient.getApiService();
    /**
     * Picks the layout that getLayoutResource returns. Only onUpdateProfileEvent sets it, and nothing
     * sets it back to false.
     */
    boolean isProfileSaved = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFetchProfileEvent(OnProfileFetched event) {
        // Only 200 and 201 carry a profile. Status 0 from a network failure, and any other code,
        // match neither branch, so the indicators and the pager stay as they were.
        if (event.getStatusCode() == HttpURLConnection.HTTP_OK || event.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
            // This local shadows the field. For 200 and 201 it holds the same object that
            // fetchProfile stored there.
            AppuserInfo appuserInfo = event.getAppuserInfo();
            boolean isCustomFieldsAvailable = appuserInfo != null && appuserInfo.getCustomFields() != null && appuserInfo.getCustomFields().size() > 0;
            boolean isPreferencesAvailable = appuserInfo != null && appuserInfo.getPreferences() != null && appuserInfo.getPreferences().size() > 0;

            // Fewer indicator steps are shown when custom fields or preferences are missing
            if (isCustomFieldsAvailable && isPreferencesAvailable && !appuserInfo.getIsPrivate()) {
                // All three steps stay visible only when both lists are non-empty and the profile
                // is not private. The later branches read getIsPrivate only after a non-empty list
                // has shown that appuserInfo is not null.
                llPagerIndicator.setVisibility(View.VISIBLE);
            } else if (!isCustomFieldsAvailable && !isPreferencesAvailable) {
                // A null profile lands here too, because both flags are then false, so only the
                // first step is left.
                llPagerIndicator.setVisibility(View.VISIBLE);
                ivIndicator2.setVisibility(View.GONE);
                ivIndicator3.setVisibility(View.GONE);
                viewIndicator1.setVisibility(View.GONE);
                viewIndicator2.setVisibility(View.GONE);
            } else if ((isPreferencesAvailable && !isCustomFieldsAvailable && appuserInfo.getIsPrivate())) {
                llPagerIndicator.setVisibility(View.VISIBLE);
                ivIndicator2.setVisibility(View.GONE);
                ivIndicator3.setVisibility(View.GONE);
                viewIndicator1.setVisibility(View.GONE);
                viewIndicator2.setVisibility(View.GONE);
            } else {
                // Every remaining case shows two steps. Examples are custom fields without
                // preferences, both lists on a private profile, or preferences alone on a
                // non-private profile.
                llPagerIndicator.setVisibility(View.VISIBLE);
                ivIndicator3.setVisibility(View.GONE);
                viewIndicator2.setVisibility(View.GONE);
            }

            // A new adapter is built on every successful fetch, so each resume replaces the pages
            // with ones made from the fresh profile. The circle indicator is then rebound to
            // match.
            adapter = new ProfilePagerAdapter(getSupportFragmentManager(), appuserInfo);
            viewPager.setAdapter(adapter);
            circleIndicator.setViewPager(viewPager);
        } else if (event.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized();
        }
    }

    @Override
    public void loadLandingImage(String landingImageUrl) {
        // imgLandingOwner is looked up only in onUpdateProfileEvent, just before its one call
        // here. The default product image covers both the wait and a failed load.
        Picasso.with(this)
                .load(landingImageUrl)
                .placeholder(R.drawable.ic_default_product_image)
                .error(R.drawable.ic_default_product_image)
                .into(imgLandingOwner);
    }

    public void goToPage(int position) {
        // Moving to a different page fires onPageSelected, which updates the rocket and the step
        // marks as if the user had swiped.
        viewPager.setCurrentItem(position);
    }

    /**
     * The progress dialog stays up until either a response or a failure arrives. An unsuccessful
     * response posts its status code without a profile, so a 401 reaches handleUnauthorized.
     */
    public void fetchProfile() {
        ProgressDialogFragment.showProgress(this);
        // The header value has the form "Token token=<auth token>,mobile_number=<mobile number>",
        // and saveProfile builds the same string.
        String authString = "Token token=" + sessionManager.getAuthToken() + ",mobile_number=" + sessionManager.getMobileNumber();
        apiService.getProfile(authString, locale).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    appuserInfo = response.body().getAppuser();
                    // A missing name becomes an empty string, so the stored profile and the event
                    // never carry a null name.
                    if (appuserInfo.getName() == null) {
                        appuserInfo.setName("");
                    }
                    EventBus.getDefault().post(new OnProfileFetched(appuserInfo, response.code()));
                } else {
                    EventBus.getDefault().post(new OnProfileFetched(null, response.code()));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                EventBus.getDefault().post(new OnProfileFetched(null, 0));
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        if (isProfileSaved) {
            return R.layout.profile_successfully_saved;
        }
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);

        // These lookups need the activity_profile layout to be in place once super.onCreate
        // returns. They point into that layout only, and those views leave the screen once
        // onUpdateProfileEvent replaces it.
        viewPager = (ViewPager) findViewById(R.id.viewPagerProfile);
        imgRocket = (ImageView) findViewById(R.id.imgRocket);

        circleIndicator = (CircleIndicator) findViewById(R.id.pagerCircleIndicator);

        llPagerIndicator = (LinearLayout) findViewById(R.id.llPagerIndicator);
        ivIndicator1 = (ImageView) findViewById(R.id.ivIndcator1);
        ivIndicator2 = (ImageView) findViewById(R.id.ivIndcator2);
        ivIndicator3 = (ImageView) findViewById(R.id.ivIndcator3);
        viewIndicator1 = findViewById(R.id.viewIndicator1);
        viewIndicator2 = findViewById(R.id.viewIndicator2);

        // Each indicator gets its own drawable because onPageSelected sets a color filter on one
        // background at a time. A single shared instance would turn every step green together.
        StateListDrawable drawable1 = ColorUtils.getStateCircleDrawable(getResources().getColor(R.color.grey_light), getResources().getColor(R.color.grey_dark));
        StateListDrawable drawable2 = ColorUtils.getStateCircleDrawable(getResources().getColor(R.color.grey_light), getResources().getColor(R.color.grey_dark));
        StateListDrawable drawable3 = ColorUtils.getStateCircleDrawable(getResources().getColor(R.color.grey_light), getResources().getColor(R.color.grey_dark));
        ivIndicator1.setBackground(drawable1);
        ivIndicator2.setBackground(drawable2);
        ivIndicator3.setBackground(drawable3);

        // Marks the finished steps as the user pages forward
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 marks step one done, and any later position marks step two. Moving
                // back to 0 only changes the rocket, so checkmarks already set stay. For example,
                // paging 0, 1, 2 and back to 0 leaves steps one and two green.
                if (position == 0) {
                    imgRocket.setImageResource(R.drawable.ic_rocket_step_one);
                } else if (position == 1) {
                    imgRocket.setImageResource(R.drawable.ic_rocket_step_two);
                    ivIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                    ivIndicator1.getBackground().setColorFilter(getResources().getColor(R.color.discount_green), PorterDuff.Mode.SRC_IN);
                    viewIndicator1.setBackgroundColor(getResources().getColor(R.color.discount_green));
                } else {
                    imgRocket.setImageResource(R.drawable.ic_rocket_step_three);
                    ivIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                    ivIndicator2.getBackground().setColorFilter(getResources().getColor(R.color.discount_green), PorterDuff.Mode.SRC_IN);
                    viewIndicator2.setBackgroundColor(getResources().getColor(R.color.discount_green));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Takes down a fetch's progress dialog while the screen is away. The fetch callback still
        // dismisses it again when it arrives.
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    protected void onResume() {
        // Read before fetchProfile so the request uses the current language.
        locale = LanguageManager.getInstance().getLocale();
        // The confirmation layout has no pager for a fetched profile to fill.
        if (!isProfileSaved)
            fetchProfile();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the subscriber is in place before fetchProfile can post
        // its result.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Results posted after this point are not delivered here, and the next onResume fetches
        // again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileEvent(OnProfileUpdated event) {
        if (event.getStatusCode() == HttpURLConnection.HTTP_OK || event.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
            isProfileSaved = true;
            // The flag has to be set before this call so getLayoutResource returns the confirmation
            // layout.
            setContentView(getLayoutResource());
            // The views below belong to the confirmation layout just set. The pager fields from
            // onCreate now refer to views that are no longer shown.
            imgNext = (ImageView) findViewById(R.id.imgNext);
            txtCmsUrl = (ApplicationTextView) findViewById(R.id.txtCmsUrl);
            rlProfileSaved = (RelativeLayout) findViewById(R.id.rlProfileSaved);
            rlOwnerLanding = (RelativeLayout) findViewById(R.id.rlOwnerLanding);
            imgLandingOwner = (ImageView) findViewById(R.id.imgLandingOwner);
            loadLandingImage("https://cdn.example/assets/app/landing.png");
            btnOkay = (ApplicationButton) findViewById(R.id.btnOkay);

            StateListDrawable drawable = ColorUtils.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
            btnOkay.setBackground(drawable);
            StateListDrawable circleDrawable = ColorUtils.getCircleDrawable(getResources().getColor(R.color.primary_color_one));
            imgNext.setBackground(circleDrawable);
            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Owners first see the landing panel in place of the saved message and leave
                    // through btnOkay. Everyone else goes straight to the main screen.
                    if (sessionManager.isOwner()) {
                        rlProfileSaved.setVisibility(View.GONE);
                        rlOwnerLanding.setVisibility(View.VISIBLE);
                    } else {
                        goToMain();
                    }
                }
            });
            btnOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMain();
                }
            });
            txtCmsUrl.setText("https://cms.example/");
        } else if (event.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized();
        } else {
            // This is reached for any code other than 200, 201 and 401, including 0 from a network
            // failure. It shows a generic error and goes to the main screen instead of keeping the
            // user on the form.
            Toast.makeText(this, getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            goToMain();
        }

    }

    /**
     * Sends the profile held in appuserInfo, which is null until a fetch has succeeded. On success
     * the returned name is stored in the session. An unsuccessful reply is posted with its status
     * code (a 401 reaches handleUnauthorized) and a network failure as status 0; every other code
     * lands in the handler's error branch.
     */
    public void saveProfile() {
        locale = LanguageManager.getInstance().getLocale();
        // The fetched profile is wrapped in a new Appuser, the same envelope getProfile returns,
        // because updateProfile takes that type.
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        String authString = "Token token=" + sessionManager.getAuthToken() + ",mobile_number=" + sessionManager.getMobileNumber();
        apiService.updateProfile(authString, locale, appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo updatedInfo = response.body().getAppuser();
                    // Only a successful save updates the name kept in the session.
                    sessionManager.saveName(updatedInfo.getName());
                    EventBus.getDefault().post(new OnProfileUpdated(response.code()));
                } else {
                    EventBus.getDefault().post(new OnProfileUpdated(response.code()));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                EventBus.getDefault().post(new OnProfileUpdated(0));
            }
        });
    }

    public void goToMain() {
        Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes this screen, so pressing back on the main screen does not return to
        // the profile form. The fade replaces the default transition.
        finish();
    }
}
