/*
 * Builds the home screen from a JSON layout model fetched on every resume, and connects the built
 * views to web pages, custom tabs, the dialer, deep links and other activities. onResume starts
 * the fetch, and the callback posts a ModelWithCode on EventBus. onFetchHomeLayoutEvent receives
 * it on the main thread and chooses one of three outcomes: render the model, handle an
 * unauthorized response, or render a bundled raw layout instead. The event is delivered only
 * between onStart and onStop, because the subscription is made and removed there. onStart also
 * rebuilds viewFactory, which renderLayout needs. After a complete-profile render, an optional
 * server check can start a flexible in-app update.
 */
package com.fendaza.marvin.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentTransaction;

import com.b.a.a.c_2;
import com.b.a.a.e.j;
import com.b.a.a.f.p;
import com.squareup.picasso.Picasso;
import com.fendaza.marvin.R;
import com.fendaza.marvin.model.ModelWithCode;
import com.fendaza.marvin.onboarding.ProfileUpdateDialog;
import com.fendaza.marvin.onboarding.YouTubeFragment;
import com.fendaza.marvin.service.RegistrationIntentService;
import com.fendaza.marvin.utils.AlphaLinearLayoutMapper;
import com.fendaza.marvin.utils.BackgroundImageTarget;
import com.fendaza.marvin.utils.CardViewHandler;
import com.fendaza.marvin.utils.CustomTextViewHandler;
import com.fendaza.marvin.utils.CustomVideoViewHandler;
import com.fendaza.marvin.utils.ImageViewMapper;
import com.fendaza.marvin.utils.LinearLayoutMapper;
import com.fendaza.marvin.utils.ManagedSlider;
import com.fendaza.marvin.utils.OvalImageBgLinearLayoutHandler;
import com.fendaza.marvin.utils.OvalImageViewHandler;
import com.fendaza.marvin.utils.RectangleImageBgLinearLayoutHandler;
import com.fendaza.marvin.utils.RelativeLayoutMapper;
import com.fendaza.marvin.utils.SliderMapper;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.Document;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.interlink_model.ListItem;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.helper.LanguageHelper;
import com.vellaza.webviewlib.DefaultWebViewCallback;
import com.vellaza.webviewlib.WebViewActivity;
import com.vellaza.webviewlib.WebViewLauncher;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private final static String TAG = LogTags.makeLogTag(MainActivity.class);
    /**
     * Found in onCreate. renderLayout empties this container, adds the built root view to it, and
     * may set its background from the layout.
     */
    private ViewGroup contentLayout;
    /**
     * Holds the root built by the latest renderLayout, or null before that or when the build
     * returned null. The three binding steps read it and expect it to be set.
     */
    private p rootView = null;
    private Context context;
    private ApiService apiService = ApiClient.getApiService();
    private com.daimajia.slider.library.SliderLayout bannerSlider;
    /**
     * Set to true by markActive in onCreate and onResume, and cleared in onPause.
     */
    private boolean isActive;
    /**
     * Kept in a field because Picasso holds its Target only weakly. A target held only in a local
     * variable could be collected before the background image arrives.
     */
    BackgroundImageTarget backgroundTarget;
    SessionManager userSession;
    private WebViewLauncher customTabHelper;
    YouTubeFragment videoFragment;
    /**
     * The display width in pixels, read once in onCreate. It sizes the horizontal-grid cells and
     * the video container.
     */
    int screenWidth;
    /**
     * Taken from the last rendered model. It is null until the first render, so the factory built
     * in the first onStart receives null.
     */
    private Map<String, JsonObject> layouts;
    private com.b.a.a.b.a_2 viewFactory;
    /**
     * Only ever set to AppUpdateType.FLEXIBLE, inside checkForAppUpdate. Before that it keeps the
     * default 0.
     */
    private int updateType;
    AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateListener;

    /**
     * Handed to the view factory in onStart. Only the second callback does real work: it turns
     * OnClick targets in the layout JSON into navigation.
     */
    private com.b.a.a.b.d_2 actionListener = new com.b.a.a.b.d_2() {
        // Returns null for every request.
        @Override
        public p a(String type, View parent, JsonObject params, JsonObject childNode, int index, j styles) {
            return null;
        }

        // The target must be a JSON object with a string "type". Otherwise getAsJsonObject or
        // get("type") throws. Types other than webview, browser and phone are ignored, and so are
        // all actions other than OnClick.
        @Override
        public View a(p root, JsonElement target, com.b.a.a.b_2 action) {
            JsonObject targetObject = target.getAsJsonObject();
            if (action.equals(com.b.a.a.b_2.OnClick)) {
                String type = targetObject.get("type").getAsString();
                switch (type) {
                    case "webview":
                        // The title is optional and defaults to an empty string. The url is
                        // required, and a missing url throws.
                        String heading = "";
                        if (targetObject.has("title")) {
                            heading = targetObject.get("title").getAsString();
                        }
                        String endPoint = targetObject.get("url").getAsString();
                        openWebView(heading, endPoint);
                        break;

                    // Opens the page in a custom tab with extra request headers, rather than in
                    // the in-app WebViewActivity.
                    case "browser":
                        JsonArray header = null;
                        // getAsJsonArray returns null when "header" is absent and throws when it
                        // holds a non-array. Either way header stays null, and the tab opens
                        // without extra headers.
                        try {
                            header = targetObject.getAsJsonArray("header");
                        } catch (Exception e) {
                        }

                        String title = "";
                        if (targetObject.has("title")) {
                            title = targetObject.get("title").getAsString();
                        }

                        openCustomTab(title, targetObject.get("url").getAsString(), header);
                        break;

                    // Requires a "phone_number" string. dialPhone only prefills the dialer and
                    // does not place the call.
                    case "phone":
                        dialPhone(targetObject.get("phone_number").getAsString());
                        break;
                }
            }
            // Whatever the type, the root passed in is returned cast to View.
            return (View) root;
        }

        @Override
        public void a(String currentAction, JsonElement params, p rootView) {
            // Only logs the action name. The text after "in" comes from the root's view manager.
            LogTags.log(TAG, currentAction + " in " + rootView.getViewManager().b().toString());
        }

        @Override
        public void a(p fragmentRoot, View viewBuilt, String type, int index) {

        }
    };

    private com.b.a.a.e.b_2 imageLoader = new com.b.a.a.e.b_2() {
        // Loads the url into the given view, which must be an ImageView, and applies centerCrop
        // only when scaleType is exactly "centerCrop". fit() scales the image to the view's
        // measured size.
        @Override
        public void a(String url, c_2 imageview, View view, JsonObject object) {
            (object.has("scaleType") && object.get("scaleType")
                    .getAsString()
                    .equals("centerCrop") ?
                    Picasso.with(context).load(url).centerCrop() : Picasso.with(context).load(url))
                    .fit().into((ImageView) view);
            // A value such as "#FF0000" tints the image through SRC_IN. Every opaque pixel turns
            // red and transparency is kept.
            String customColor = null;
            if (object.get("custom_color") != null) {
                customColor = object.get("custom_color").getAsString();
            }
            if (customColor != null) {
                // Color.parseColor throws IllegalArgumentException on an unknown format. The image
                // then stays untinted and only a log line is written.
                try {
                    int color = Color.parseColor(customColor);
                    ((ImageView) view).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                } catch (Exception e) {
                    LogTags.log(TAG, "Invalid color");
                }
            }
        }

        // Bitmap futures are not supported here, and every call gets null.
        @Override
        public Future<Bitmap> a(String url, View view) {
            return null;
        }
    };

    /**
     * Returns true only when Play services report SUCCESS. A resolvable problem shows the
     * platform's fix-up dialog. Any other problem finishes the activity. In both failure cases
     * onCreate skips push-token registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                LogTags.log(TAG, "This device is not supported");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Copies the stream in 1024-byte chunks. For example, a 2500-byte file takes reads of 1024,
     * 1024 and 452 bytes, then -1 ends the loop.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int bytesRead = 0;
        try {

            byte[] data = new byte[1024];
            while ((bytesRead = is.read(data)) != -1) {
                output.write(data, 0, bytesRead);
            }
            // Both streams are closed only on success. On an IOException the stack trace is
            // printed, and the bytes read so far are still returned.
            output.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decodes the bytes with the platform's default charset.
        return output.toString();
    }

    /**
     * Called from the snackbar's INSTALL action once the flexible download has finished.
     * completeUpdate installs the update and restarts the app.
     */
    private void onInstallClick(View v) {
        appUpdateManager.completeUpdate();
    }

    /**
     * The value returned for "ScrollView" is cast and passed into every custom handler's
     * constructor. Each handler is then given to the factory under the type name used in layout
     * JSON. This runs in onStart after the listener and image loader are set, so every fresh
     * factory knows these types before renderLayout builds with it.
     */
    private void registerCustomViews(com.b.a.a.b.c_2 viewFactory) {


        com.b.a.a.c.d_2 scrollView = (com.b.a.a.c.d_2) viewFactory.a("ScrollView");
        viewFactory.a("SliderLayout", new SliderMapper(scrollView));
        viewFactory.a("CardView", new CardViewHandler(scrollView));
        viewFactory.a("CustomVideoView", new CustomVideoViewHandler(scrollView));
        viewFactory.a("CustomTextView", new CustomTextViewHandler(scrollView));
        viewFactory.a("RoundShapeRelativeLayout", new RelativeLayoutMapper(scrollView));
        viewFactory.a("RoundShapeLinearLayout", new AlphaLinearLayoutMapper(scrollView));
        viewFactory.a("OvalImageBgLinearLayout", new OvalImageBgLinearLayoutHandler(scrollView));
        viewFactory.a("RectangleImageBgLinearLayout", new RectangleImageBgLinearLayoutHandler(scrollView));
        viewFactory.a("RoundRectangleImageBgLinearLayout", new LinearLayoutMapper(scrollView));
        viewFactory.a("OvalImageView", new OvalImageViewHandler(scrollView));
        viewFactory.a("RoundedRectangleImageView", new ImageViewMapper(scrollView));

    }

    /**
     * Prepares the model's JSON, builds the view tree through viewFactory, and then binds clicks,
     * banners, the video and interlinks. It relies on viewFactory from onStart and contentLayout
     * from onCreate.
     */
    private void renderLayout(JsonModel model) {
        JsonObject layout = model.getLayout();
        JsonObject data = model.getData();
        // get styles from model
        HashMap<String, Map<String, JsonElement>> externalStyles = model.getStyles();
        j storedStyles = new j();
        storedStyles.putAll(externalStyles);
        // Saved here so that the factory built in the next onStart receives these layouts. The
        // call to viewFactory below also passes them to the current factory.
        layouts = model.getLayouts();
        // The background and grid steps share this try. For example, a bad color string throws in
        // parseColor, and the grid resizing is then skipped. The views are still built below, but
        // without the size changes.
        try {


            //region check background
            if (layout.has("custom_background_type")) {
                JsonElement json_bgType = layout.get("custom_background_type");
                // Nothing happens unless both custom_background_type and custom_background are
                // present and non-null. custom_opacity is optional and is passed through as a
                // string.
                if (json_bgType != null && !json_bgType.isJsonNull() && json_bgType.getAsString() != null) {
                    JsonElement json_custom_opacity = layout.get("custom_opacity");
                    String opacity = null;
                    if (json_custom_opacity != null && !json_custom_opacity.isJsonNull()) {
                        opacity = json_custom_opacity.getAsString();
                    }
                    String bgType = json_bgType.getAsString();

                    JsonElement json_bgValue = layout.get("custom_background");
                    if (json_bgValue != null && !json_bgValue.isJsonNull()) {
                        String bgValue = json_bgValue.getAsString();

                        // A type of "url" loads the image asynchronously into the target. A type
                        // of "color" is applied at once. Any other type leaves the background
                        // unchanged.
                        if (bgType.equals("url")) {
                            backgroundTarget =
                                    new BackgroundImageTarget(contentLayout, opacity);
                            Picasso
                                    .with(this)
                                    .load(bgValue)
                                    .into(backgroundTarget);
                        } else if (bgType.equals("color")) {
                            contentLayout.setBackgroundColor(Color.parseColor(bgValue));
                        }
                    }
                }
            }
            //endregion


            //rearrange horizontal gridview
            JsonArray children = layout.getAsJsonArray("children");
            // This changes the layout JSON in place before the build, so the new sizes reach the
            // built views. A layout without "children" throws here, and the catch below logs it.
            for (int k = 0; k < children.size(); k++) {
                JsonObject child = (JsonObject) children.get(k);
                if (child.has("isHorizontalGrid") &&
                        child.get("isHorizontalGrid").getAsBoolean()) {
                    // For example, a width of 1080 px gives 1080 / 3.5 = 308.57, which is
                    // truncated to 308 px. About three and a half cells then fit across the
                    // screen. The value goes through pxToDp before being written with a "dp"
                    // suffix.
                    double newWidth = (double) screenWidth / 3.5;
                    int finalWidth = (int) newWidth;
                    JsonArray internalChildren = child.getAsJsonArray("children");
                    for (int internalIndex = 0; internalIndex < internalChildren.size(); internalIndex++) {
                        JsonObject internalChild = internalChildren.get(internalIndex).getAsJsonObject();
                        if (internalChild.has("children")) {
                            JsonArray grandChildren = internalChild.getAsJsonArray("children");
                            if (grandChildren != null && grandChildren.size() > 0) {
                                JsonObject firstGrandChild = grandChildren.get(0).getAsJsonObject();
                                // Only the first grandchild of each grid item is resized, with an
                                // equal width and height. Grid items without children, or with an
                                // empty children array, are left as they are.
                                firstGrandChild.addProperty("layout_width", EventTracker.pxToDp(finalWidth) + "dp");
                                firstGrandChild.addProperty("layout_height", EventTracker.pxToDp(finalWidth) + "dp");
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            LogTags.log(TAG, "ERROR IN CUSTOM BACKGROUND::" + e.getMessage());
        }

        // Each resume triggers a new fetch and render, so the previous tree is removed first
        // instead of being stacked.
        contentLayout.removeAllViews();

        // provide layouts from model inside view factory
        viewFactory.a(layouts);

        // When the build returns null, nothing is added and none of the binding steps below run.
        rootView = viewFactory.a(contentLayout, layout, data, 0, storedStyles);
        if (rootView != null) {
            contentLayout.addView((View) rootView);
            //bind action with ui elements
            bindClickActions(model.getMetaData());

            //load banner
            int sliderId = rootView.getViewManager().a("slider");
            // The int returned for each key below is used as a view id. findViewById returns null
            // when the built tree has no such view, and that step is then skipped.
            View bannerView = ((View) rootView).findViewById(sliderId);
            // Banners load only when the view is a ManagedSlider. It is then stored as a
            // SliderLayout, so loadBanners and onStop can reach it.
            if (bannerView != null && bannerView instanceof ManagedSlider) {
                bannerSlider = (com.daimajia.slider.library.SliderLayout) bannerView;
                loadBanners();
            }

            //Youtube view
            int youtubeViewId = rootView.getViewManager().a("YoutubeView");
            View youtubeView = ((View) rootView).findViewById(youtubeViewId);
            if (youtubeView != null && youtubeView instanceof LinearLayout) {
                LinearLayout youtubeLayout = (LinearLayout) youtubeView;
                // For example, 1080 px / 1.75 = 617.14, which gives a 617 px high container across
                // the full width.
                double videoHeight = (double) screenWidth / 1.75;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) videoHeight);
                youtubeLayout.setGravity(Gravity.CENTER);
                youtubeLayout.setLayoutParams(param);
                // The margins are set on the params object after it has been attached. The view
                // holds that same object, so the margins apply to the video container.
                param.setMargins(15, 0, 15, 0);
                // The video id is carried in the view's tag, which must be a String. Without a tag
                // no player fragment is added.
                if (youtubeView.getTag() != null) {
                    String videoID = (String) youtubeView.getTag();
                    addYoutubeFragment(youtubeLayout, model.getYoutubeApiKey(), videoID);
                }
            }

            //interlink click
            if (model.getInterlink_data() != null) {
                // The interlink data is converted to a string here and parsed again with org.json
                // inside bindInterlinkClicks.
                bindInterlinkClicks(model.getInterlink_data().toString());
            }
        }
    }

    /**
     * The request code 12345 is the one onActivityResult checks. A SendIntentException is only
     * printed, and no flow starts.
     */
    private void startUpdate(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, updateType, this, 12345);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the inherited locale under CURRENT_LOCALE. It is shown before the render in
     * onFetchHomeLayoutEvent, whenever the profile is incomplete.
     */
    private void showProfileDialog() {
        ProfileUpdateDialog dialogFragment = new ProfileUpdateDialog();
        Bundle arg = new Bundle();
        arg.putString("CURRENT_LOCALE", locale);
        dialogFragment.setArguments(arg);
        dialogFragment.show(getSupportFragmentManager(), "profileUpdateDailog");
    }

    private void markActive() {
        if (!isActive) {
            isActive = true;
        }
    }

    /**
     * Asks the server first and touches Play in-app updates only on a successful response. A
     * failed request or an error status does nothing beyond a log line.
     */
    private void checkForAppUpdate() {
        // Uses the same "Token token=...,mobile_number=..." header format as loadBanners and
        // onResume, built from the current session.
        String authString = "Token token=" + userSession.getAuthToken() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.checkUpdateStatus(authString).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    updateType = AppUpdateType.FLEXIBLE;
                    // A check on an earlier resume leaves its listener registered; it goes first.
                    if (appUpdateManager != null)
                        appUpdateManager.unregisterListener(installStateListener);
                    // A new manager is made on every successful check. installStateListener is
                    // replaced too, so onDestroy unregisters only the newest pair.
                    appUpdateManager = AppUpdateManagerFactory.create(context);
                    installStateListener = state -> handleInstallStatus(state);
                    appUpdateManager.registerListener(installStateListener);
                    // This first query starts the flexible flow when an update is available and
                    // the flexible type is allowed.
                    appUpdateManager.getAppUpdateInfo()
                            .addOnSuccessListener(info -> handleFlexibleUpdate(info));
                    // This second query covers a download that finished earlier, by showing the
                    // prompt. It also covers a flow left in progress, by starting it again.
                    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> handleUpdateStatus(info));
                }
            }

            // A network failure skips the update check silently for this resume.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogTags.log(TAG, "Network Failure");
            }

            private void handleInstallStatus(InstallState state) {
                // DOWNLOADED is the same status handleUpdateStatus checks before showing the install
                // prompt.
                if (state.installStatus() == InstallStatus.DOWNLOADED)
                    showUpdateSnackbar();
            }

            // DOWNLOADED means the package is ready, so the install prompt appears even if the
            // download finished while the app was away.
            private void handleUpdateStatus(AppUpdateInfo info) {
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                }

                if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdate(info);
                }
            }

            // Both conditions must hold. An update that allows only the immediate type is not
            // started here.
            private void handleFlexibleUpdate(AppUpdateInfo info) {
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                    if (info.isUpdateTypeAllowed(updateType)) {
                        startUpdate(info);
                    }
            }
        });
    }

    /**
     * LENGTH_INDEFINITE keeps the prompt on screen until the user taps INSTALL or it is dismissed.
     * It is attached to the window's content view, so it does not depend on the rendered layout.
     */
    private void showUpdateSnackbar() {
        Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                "Update has been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snack.setAction("INSTALL", v -> onInstallClick(v));
        snack.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snack.show();
    }

    /**
     * The container must have a view id, because the fragment is added by that id. videoFragment
     * always refers to the most recently added player.
     */
    public void addYoutubeFragment(LinearLayout layout, String youtube_api_key, String videoID) {
        Bundle arg = new Bundle();
        arg.putString("video_id", videoID);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        videoFragment = YouTubeFragment.newInstance();
        videoFragment.setArguments(arg);
        // The tag "fragment" is not unique. Every render adds another player with the same tag.
        fragmentTransaction.add(layout.getId(), videoFragment, "fragment");

        fragmentTransaction.commit();
    }

    /**
     * Each metadata entry maps a view key to the full class name of an activity in this package.
     * Every value must be a JSON string, or getAsString throws and the remaining entries are left
     * unbound. Keys with no matching view are skipped.
     */
    protected void bindClickActions(JsonObject object) {
        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            // This is final so that the click listener below can capture it.
            final String className = entry.getValue().getAsString();
            int id = rootView.getViewManager().a(entry.getKey());
            View view = ((View) rootView).findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(MainActivity.this, className);
                        try {
                            MainActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A class name that does not resolve to an activity opens the
                            // not-found screen instead of throwing.
                            startActivity(new Intent(MainActivity.this, NotFoundActivity.class));
                        }
                    }
                });
            }
        }
    }

    /**
     * Each key names a view, and its value is an object read into an Item. Any parse error stops
     * the loop. Views bound before the error keep their listeners, and the error is logged.
     */
    protected void bindInterlinkClicks(String interlinks) {
        try {
            JSONObject json = new JSONObject(interlinks);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = json.getJSONObject(key);
                // Each item is read once here, when binding. A click uses this snapshot and does
                // not read the JSON again.
                final Item dataItem = new Gson().fromJson(item.toString(), Item.class);
                int viewId = rootView.getViewManager().a(key);
                View view = ((View) rootView).findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A live item opens the app's deep-link scheme with its host. A
                            // non-live item goes straight to the not-found screen.
                            if (dataItem.isLive()) {
                                Intent deepLinkIntent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("forbinary_marvin://" + dataItem.getHost()));
                                // Entries typed "integer" become int extras, and all other entries
                                // become String extras. For example, key "id" with value "5" and
                                // type "integer" adds an int extra 5 under "id".
                                for (int index = 0; index < dataItem.getData().size(); index++) {
                                    ListItem item = dataItem.getData().get(index);
                                    if (item.getType().equals("integer"))
                                        deepLinkIntent.putExtra(
                                                item.getKey(),
                                                Integer.parseInt(item.getValue()));
                                    else
                                        deepLinkIntent.putExtra(item.getKey(), item.getValue());
                                }
                                // Added after the data entries, so an entry with this same key is
                                // overwritten with true.
                                deepLinkIntent.putExtra("is_interlink_screen", true);
                                try {
                                    context.startActivity(deepLinkIntent);
                                } catch (ActivityNotFoundException e) {
                                    context.startActivity(new Intent(context, NotFoundActivity.class));
                                }
                            } else {
                                context.startActivity(new Intent(context, NotFoundActivity.class));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogTags.log(TAG, e.toString());
        }
    }

    /**
     * WebViewActivity reads the page title and address from the target_name and target_url extras.
     */
    public void openWebView(String title, String endPoint) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("target_name", title);
        intent.putExtra("target_url", endPoint);
        startActivity(intent);
    }

    /**
     * Opens the url in a custom tab with the primary toolbar color and the page title shown. Any
     * given headers travel in Browser.EXTRA_HEADERS, which the browser sends with the first
     * request.
     */
    public void openCustomTab(String title, String url, JsonArray headers) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int color = getResources()
                .getColor(R.color.primary_color_one);
        builder.setToolbarColor(color);
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        // Each header entry must be an object with string "key" and "value" fields. Otherwise the
        // loop throws before the tab opens.
        if (headers != null) {
            Bundle bundle = new Bundle();
            for (int k = 0; k < headers.size(); k++) {
                JsonObject header = (JsonObject) headers.get(k);
                String key = header.get("key").getAsString();
                String value = header.get("value").getAsString();
                // For this one header key, the value from the layout is replaced with the mobile
                // number of the current session.
                if (key.equals("X-Forbinary-UserMobile")) {
                    value = userSession.getMobileNumber();
                }
                bundle.putString(key, value);
            }
            customTabsIntent.intent.putExtra(Browser.EXTRA_HEADERS, bundle);
        }
        WebViewLauncher.openCustomTab(this, customTabsIntent, Uri.parse(url), title,
                new DefaultWebViewCallback());
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It needs no call permission.
     */
    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // When no app can handle the intent, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Fills bannerSlider, which renderLayout sets just before calling this. The call is
     * asynchronous, so the slides may arrive after the render has finished.
     */
    protected void loadBanners() {
        String authString = "Token token=" + userSession.getAuthToken() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.getBanners(authString).enqueue(new Callback<Banner>() {
            @Override
            public void onResponse(Call<Banner> call, Response<Banner> response) {
                if (response.isSuccessful()) {
                    // A successful response is expected to carry a body with a banner list.
                    List<Document> banners = response.body().getBanner();
                    // An empty list leaves the slider's visibility as the layout set it. Only a
                    // non-empty list makes it visible.
                    if (banners.size() > 0) {
                        bannerSlider.setVisibility(View.VISIBLE);
                        for (Document document : banners) {
                            com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderShow = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(MainActivity.this);
                            sliderShow.image(document.getDocument().getDirectUploadUrl());
                            bannerSlider.addSlider(sliderShow);
                        }
                    }
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 response is passed to the inherited unauthorized handling, and the
                    // slider's visibility is left as it is.
                    handleUnauthorized();
                } else {
                    // Any other error status, or a network failure below, hides the slider so no
                    // empty area is left.
                    bannerSlider.setVisibility(View.GONE);
                    LogTags.log(TAG, "Probably no cover images!");
                }
            }

            @Override
            public void onFailure(Call<Banner> call, Throwable t) {
                bannerSlider.setVisibility(View.GONE);
                LogTags.log(TAG, "Network Failure");
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    /**
     * Only handles request code 12345 from startUpdate. Any result other than RESULT_OK shows the
     * failure toast, and that includes the user cancelling the update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 12345:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(MainActivity.this, "Update Failed, Please Restart App", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the session, the screen width and the language, and sends the push token to
     * RegistrationIntentService. Rendering happens later, in response to the fetch started by
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userSession = new SessionManager(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);
        // Measured in raw pixels, in contrast with the dp strings the grid resizing writes.
        screenWidth = metrics.widthPixels;
        customTabHelper = new WebViewLauncher();
        LanguageHelper.applyLanguage(context);
        markActive();

        // Push token registration
        if (checkPlayServices()) {
            // The token arrives asynchronously. A failed task is ignored, and nothing is sent to
            // the service.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    Intent intent = new Intent(context, RegistrationIntentService.class);
                    intent.putExtra("deviceToken", token);
                    MainActivity.this.startService(intent);
                }
            });
        }
        // renderLayout draws into this container and sets its background.
        contentLayout = findViewById(R.id.content_json_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Removes the install listener of the last update check, so the manager no longer calls back
     * into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(installStateListener);
    }

    /**
     * Runs on the main thread whichever thread posted the event. The view changes in renderLayout
     * depend on that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchHomeLayoutEvent(ModelWithCode event) {
        // A 200 response renders the server model. A 401 response goes to the inherited handling.
        // Anything else, including the code 0 that onResume posts after a network failure, renders
        // the bundled layout.
        if (event.getCode() == HttpURLConnection.HTTP_OK) {
            JsonModel model = event.getModel();
            // The profile dialog is shown before the render, and the render still happens while
            // the dialog is open.
            if (!model.isProfileComplete()) {
                showProfileDialog();
            }

            renderLayout(model);

            // The update check runs only once the profile is complete, after the layout is on
            // screen.
            if (model.isProfileComplete()) {
                // In-app update check only on Lollipop and above
                if (Build.VERSION.SDK_INT > 20)
                    checkForAppUpdate();
            }
        } else if (event.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized();
        } else {
            //fallback to raw data
            InputStream is = getResources().openRawResource(R.raw.home_layout);
            String jsonStr = readStream(is);
            JsonModel model = new Gson().fromJson(jsonStr, JsonModel.class);
            //localize data
            JsonObject localizedData = model.getData().getAsJsonObject(locale);
            model.setData(localizedData);
            renderLayout(model);
        }
    }

    /**
     * The language-change menu item opens NotificationLoggerActivity. Every item is then passed to
     * super, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_language_change) {
            startActivity(new Intent(getApplicationContext(), NotificationLoggerActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        isActive = false;
        // Dismissing before super keeps a progress dialog from outliving the visible screen.
        ProgressDialogFragment.dismissProgress();
        super.onPause();
    }

    /**
     * Fetches the layout on every resume, so returning to the screen renders again with fresh
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        markActive();
        EventTracker.trackScreen(this, "Home", null, null);
        // The session is reread here, so the header below uses credentials that may have changed
        // while the activity was paused.
        userSession = new SessionManager(context);
        // The inherited refresh timer is restarted with 2L on every resume.
        startRefreshTimer(2L);
        String authString = "Token token=" + userSession.getAuthToken() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.getHomeLayout(authString, locale).enqueue(new Callback<JsonModel>() {
            @Override
            public void onResponse(Call<JsonModel> call, Response<JsonModel> response) {
                // Both the body and the status code are posted. For non-2xx responses Retrofit's
                // body() is null, and onFetchHomeLayoutEvent uses the model only in its 200
                // branch.
                EventBus.getDefault().post(new ModelWithCode(response.body(), response.code()));
            }

            @Override
            public void onFailure(Call<JsonModel> call, Throwable t) {
                LogTags.log(TAG, "Network Failure");
                // A null model with code 0 sends the handler into its bundled-layout fallback.
                EventBus.getDefault().post(new ModelWithCode(null, 0));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The factory is rebuilt on every start with the current layouts. The listener, the image
        // loader and the custom views are then set on it, and renderLayout relies on all of them.
        viewFactory = new com.b.a.a.b.e().a(layouts);
        viewFactory.a(actionListener);
        viewFactory.a(imageLoader);
        registerCustomViews(viewFactory);
        // Bound here and unbound in onStop, so the custom tabs service connection matches the
        // visible period.
        customTabHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        // bannerSlider is set only when a render found a slider, so it may be null. Stopping its
        // auto-cycle halts the slide timer while the screen is hidden.
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
        }
        // A layout response that arrives after this point is not delivered to this activity. The
        // next start registers again and refetches on resume.
        EventBus.getDefault().unregister(this);
        super.onStop();
        customTabHelper.unbindCustomTabsService(this);
    }
}
