/*
 * Shows a paged list of notifications from the API and keeps fetching until the rows fill the
 * screen or the server stops returning a continuation key. fetchNotifications sends the stored
 * LastEvaluatedKey, stores the key from the reply, and posts a NotificationPage through EventBus.
 * onFetchNotificationLoggerEvent receives that page on the main thread, merges new items into the
 * list shared with the adapter, and picks the list, empty, unauthorized, not-found, offline or
 * error view by status code. Events arrive only between onStart and onStop, while the activity is
 * registered. onResume rebuilds the layout manager and adapter each time, and either reuses the
 * held list with its saved scroll position or starts over.
 */
package com.fendaza.marvin.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.model.NotificationPage;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.notification_logger_model.LastEvaluatedKey;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;
import com.vellaza.baselib.model.notification_logger_model.NotificationLoggerModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationPostParams;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationLoggerActivity extends BaseActivity {
    private static final String TAG = LogTags.makeLogTag(NotificationLoggerActivity.class);

    /**
     * Switches getLayoutResource to the not-found layout; it is set only when a 404 page arrives.
     */
    private boolean notFound = false;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state from onSaveInstanceState or the restored bundle; with a held list it lets
     * onResume skip refetching, and onDestroy clears it.
     */
    private Parcelable layoutManagerState;
    /**
     * Backing list shared by reference with the adapter, so adding to it and notifying the adapter
     * updates the rows; onResume replaces it with a new list whenever it does not reuse it.
     */
    private ArrayList<NotificationItems> notificationItems;
    HashMap<String, Integer> iconMap = new HashMap<>();

    /**
     * Falls back to the generic icon for a null type or any type initIconMap did not put, e.g.
     * "booking" gives the booking icon and an unmapped string the generic one.
     */
    public int getIconResource(String type) {
        if (type == null || iconMap.get(type) == null)
            return R.drawable.ic_notif_generic_icon;
        else
            return iconMap.get(type);
    }


    private Context context;
    private RelativeLayout recyclerContainer;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;
    private com.fendaza.marvin.adapter.NotificationAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    private com.vellaza.baselib.ApiService apiService = ApiClient.getApiService();

    /**
     * Wraps the paging cursor in request params; fetchNotifications passes the stored key's
     * fields, or two empty strings for the first page.
     */
    public NotificationPostParams buildPostParams(String subdomain, String createdAt) {
        LastEvaluatedKey lastEvaluatedKey = new LastEvaluatedKey();
        lastEvaluatedKey.setSubdomain(subdomain);
        lastEvaluatedKey.setCreated_at(createdAt);

        NotificationPostParams notificationPostParams = new NotificationPostParams();
        notificationPostParams.setLastEvaluatedKey(lastEvaluatedKey);
        return notificationPostParams;
    }

    /**
     * Cursor for the next page: null before the first reply and after a reply without one, which
     * stops both scroll paging and loadMoreIfNeeded.
     */
    private LastEvaluatedKey lastEvaluatedKey = null;
    /**
     * A row's height, which NotificationAdapter sets once a row is laid out. Until then it is 0, and
     * loadMoreIfNeeded keeps fetching while a key remains.
     */
    int itemHeight;

    /**
     * Pixel heights set in onCreate; loadMoreIfNeeded compares the rows' height against
     * screenHeight minus actionBarHeight, and actionBarHeight stays 0 if the theme does not
     * resolve actionBarSize.
     */
    private int actionBarHeight;

    private int screenHeight;

    public void setLastEvaluatedKey(LastEvaluatedKey lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }

    /**
     * Does nothing until onResume has created the adapter, so the first fetch from onResume does
     * not reach it; otherwise it passes the flag and refreshes every row.
     */
    public void setLoaded(boolean loaded) {
        if (adapter != null) {
            adapter.setLoaded(loaded);
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public LastEvaluatedKey getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    @Override
    protected int getLayoutResource() {
        if (notFound) {
            return R.layout.activity_not_found;
        }

        return R.layout.activity_notification_logger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        initIconMap();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.notification_logger_coordinator_layout);

        // Shows the up arrow in place of the drawer toggle.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);

        StateListDrawable drawable = com.vellaza.baselib.util.ColorUtils.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);

        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);
        recyclerView = (RecyclerView) findViewById(R.id.notificationRecycler);

        // Full display height in pixels, used with the action bar height to judge whether the
        // loaded rows cover the screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((NotificationLoggerActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;


        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutManagerState = null;
    }

    /**
     * Runs on the main thread, so it can change views even though the page is posted from the
     * network callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchNotificationLoggerEvent(NotificationPage notificationPage) {
        if (notificationPage.getStatusCode() == HttpURLConnection.HTTP_OK) {

            // Skips items the list already contains, by equals, since overlapping fetches from
            // scrolling and loadMoreIfNeeded can return the same page.
            for (NotificationItems item : notificationPage.getNotifications()) {
                if (!notificationItems.contains(item)) {
                    notificationItems.add(item);
                }
            }
            adapter.notifyDataSetChanged();

            // Reached only on a 200 page, so the empty view means no items have been received at
            // all, not a failed request.
            if (notificationItems.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.no_notifications_received));
                allFormsButton.setText(getResources().getString(R.string.back));
            }

            // Continues the fill loop of fetch, event and check until rows cover the screen or no
            // key remains.
            loadMoreIfNeeded();
        } else if (notificationPage.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) { // unauthorised
            handleUnauthorized();
        } else if (notificationPage.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) { // not found
            // getLayoutResource now returns the not-found layout, so setContentView replaces the
            // whole screen.
            notFound = true;
            setContentView(getLayoutResource());
            initNotFoundView();
        } else if (notificationPage.getStatusCode() == 0) { // no internet
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NotificationLoggerActivity.this.recreate();
                        }
                    });

            snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_icon));

            View view = snackbar.getView();
            TextView textview = (TextView) view.findViewById(R.id.snackbar_text);
            textview.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();


        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }

        // Reattached on every event, whatever the status; it returns to the previous screen.
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            layoutManagerState = savedInstanceState.getParcelable("NOTIFICATION_LOGGER_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSelectedDrawerItem(9L);

        sessionManager = new SessionManager(this.context);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // A saved state with the list still held means this list and scroll position are reused
        // without a new request. A fresh start, or a recreated screen (which holds no list yet),
        // clears the list and fetches the first page.
        boolean reuseList = layoutManagerState != null && notificationItems != null;
        if (reuseList) {
            layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            notificationItems = new ArrayList<>();
            fetchNotifications();
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new com.fendaza.marvin.adapter.NotificationAdapter(context, notificationItems);
        recyclerView.setAdapter(adapter);
        // Reused rows are already loaded, so the adapter is told at once; a fresh list waits for
        // the first reply to call setLoaded(true).
        if (reuseList)
            adapter.setLoaded(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private void loadNextPage() {
                fetchNotifications();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls page, and only while a key remains. Posting defers the
                // fetch until after this scroll callback, because fetchNotifications notifies the
                // adapter. Each such scroll event can start another request, and the duplicate
                // check in the event handler absorbs repeated items.
                if (dy > 0) {
                    if (getLastEvaluatedKey() != null)
                        NotificationLoggerActivity.this.recyclerView.post(() -> loadNextPage());
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the state in the field as well as the bundle, which lets onResume reuse the held
        // list after the activity was only paused or stopped.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("NOTIFICATION_LOGGER_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so a reply that arrives while the activity is
        // stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void fetchNotifications() {
        setLoaded(false);

        NotificationPostParams notificationPostParams;
        if (getLastEvaluatedKey() != null) {
            LastEvaluatedKey lastKey = getLastEvaluatedKey();

            notificationPostParams = buildPostParams(
                    lastKey.getSubdomain(),
                    lastKey.getCreated_at()
            );
        } else {
            notificationPostParams = buildPostParams("", "");
        }

        // Header takes the form Token token=<auth token>,mobile_number=<mobile number>.
        String head = "Token token=" + sessionManager.getAuthToken() + "," + "mobile_number=" + sessionManager.getMobileNumber();

        Call<NotificationLoggerModel> call = apiService.getNotifications(
                head,
                subdomain,
                notificationPostParams);

        call.enqueue(new Callback<NotificationLoggerModel>() {
            @Override
            public void onResponse(Call<NotificationLoggerModel> call, Response<NotificationLoggerModel> response) {
                // Resets the loading flag first, so it is cleared for every status code.
                setLoaded(true);
                List<NotificationItems> notifications = null;
                int itemCount = 0;

                // A non-2xx reply leaves notifications null, count 0 and the stored key unchanged,
                // and the handler then acts on the status code alone.
                if (response.isSuccessful()) {
                    notifications = response.body().getItems();

                    LastEvaluatedKey lastEvaluatedKey = response.body().getLastEvaluatedKey();

                    if (lastEvaluatedKey != null) {
                        setLastEvaluatedKey(lastEvaluatedKey);
                    } else {
                        setLastEvaluatedKey(null);
                        // there's no more Info!!
                    }
                    itemCount = response.body().getCount();
                }

                // Outside the if block, lastEvaluatedKey is the activity's field, so the page
                // carries the key just stored on success, or the previous key otherwise.
                EventBus.getDefault()
                        .post(
                                new NotificationPage(
                                        notifications,
                                        response.code(),
                                        itemCount,
                                        lastEvaluatedKey
                                )
                        );
            }

            @Override
            public void onFailure(Call<NotificationLoggerModel> call, Throwable t) {
                setLoaded(true);

                // A network failure posts status code 0, which the event handler treats as no internet.
                EventBus.getDefault()
                        .post(
                                new NotificationPage(null, 0, 0, null)
                        );
            }
        });
    }

    /**
     * will check for visible content
     * load more if not enough.
     */
    public void loadMoreIfNeeded() {
        // The check runs one second later, by which time the adapter may have laid out rows and
        // reported itemHeight.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // With 5 rows of 200 px on a 1920 px screen and a 168 px action bar, 1000
                        // is below 1752, so another page is fetched if a key remains.
                        int height_from_items = notificationItems.size() * itemHeight;

                        if (getLastEvaluatedKey() != null && (height_from_items < (screenHeight - actionBarHeight))) {
                            fetchNotifications();
                        }
                    }
                }, 1000);
    }

    /**
     * Keys are notification type strings, and several types share an icon, e.g. products and
     * payment_links both use the payment icon.
     */
    public void initIconMap() {
        iconMap = new HashMap<>();
        iconMap.put("broadcast", R.drawable.ic_notif_broadcast_icon);
        iconMap.put("product_categories", R.drawable.ic_notif_payment_icon);
        iconMap.put("products", R.drawable.ic_notif_payment_icon);
        iconMap.put("payment_links", R.drawable.ic_notif_payment_icon);
        iconMap.put("prapatra", R.drawable.ic_notif_form_icon);
        iconMap.put("report", R.drawable.ic_notif_report_icon);
        iconMap.put("buckets", R.drawable.ic_notif_infocenter_icon);
        iconMap.put("pages", R.drawable.ic_notif_infocenter_icon);
        iconMap.put("task", R.drawable.ic_notif_taskallocation_icon);
        iconMap.put("generic_item", R.drawable.ic_notif_generic_icon);
        iconMap.put("booking", R.drawable.ic_notif_booking_icon);
    }
}
