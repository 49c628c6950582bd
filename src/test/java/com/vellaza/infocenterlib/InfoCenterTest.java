package com.vellaza.infocenterlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.infocenterlib.activity.*;
import com.vellaza.infocenterlib.dialog.YouTubeDialog;
import com.vellaza.stub.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The info center as a signed-in user of the stub API server sees it. */
@RunWith(RobolectricTestRunner.class)
public class InfoCenterTest {

  /**
   * The bucket grid's recycler; the list layout uses a separate recycler,
   * llRecyclerviewBucketList.
   */
  private static final int GRID = R.id.infocenterlib_buckets_recycler_view;
  private StubApiServer server;

  /**
   * Each test gets a fresh stub server with its default data, ApiClient pointed at it, and the
   * known user signed in with a token the server accepts.
   */
  @Before
  public void startServer() {
    server = StubApiServer.start();
    ApiClient.setBaseUrl(server.url());
    login(server.tokenOf(StubApiServer.KNOWN_MOBILE));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * A new SessionManager is made on every call; the tests rely on separate instances seeing the
   * same saved values, such as the layout flag the screen writes and the test then reads.
   */
  private static SessionManager session() {
    return new SessionManager(RuntimeEnvironment.getApplication());
  }

  /**
   * Only the token varies; login("expired") stores one the stub server does not accept.
   */
  private static void login(String token) {
    session().saveLogin(token, StubApiServer.KNOWN_MOBILE, StubApiServer.KNOWN_NAME);
  }

  /**
   * Returns -1 while the recycler has no adapter, so "not loaded yet" stays apart from an adapter
   * with 0 rows.
   */
  private static int rows(Activity activity, int id) {
    RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
    return adapter == null ? -1 : adapter.getItemCount();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** Lets the stub server answer and the main looper deliver. */
  private static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 250 rounds of a 20 ms sleep and a main-looper idle, about 5 seconds in all. The
    // assertion after the loop fails the test if the condition never held.
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Menu items here carry custom action views, so the tests click the view itself rather than the
   * menu item.
   */
  private static View menuItem(Activity activity, int id) {
    return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).getActionView();
  }

  @Test
  public void bucketsPageInTheChosenLayoutUpToTheTotalAndTheGuideShowsOnce() throws Exception {
    // The false value opens the grid layout, as the visible grid switcher below shows; the list
    // layout sets it to true.
    session().putBoolean("CHECK_GRID_OR_LIST", false);
    ActivityController<BucketsListActivity> first = Robolectric.buildActivity(BucketsListActivity.class).setup();
    BucketsListActivity activity = first.get();
    // A first page holds 20 buckets.
    await(() -> rows(activity, GRID) == 20);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSwitcherGrid).getVisibility());
    // The guide dialog appears on the first visit; the second screen below expects it gone.
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("guide_dailog"));
    // Scrolling to the end fetches page 2, the last 2 of the 22 buckets; no page follows.
    RecyclerView grid = activity.findViewById(GRID);
    grid.scrollBy(0, 10000);
    await(() -> rows(activity, GRID) == 22);
    // A second scroll past the end must not add rows; the pause and idle give any extra request
    // time to land before the count is checked.
    grid.scrollBy(0, 10000);
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(22, rows(activity, GRID));
    // The menu's switch turns to the list after its spin and remembers it.
    menuItem(activity, R.id.info_center_grid_list).performClick();
    // 600 ms of main-looper time covers the delayed change of layout.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSwitcherList).getVisibility());
    assertTrue(session().getBoolean("CHECK_GRID_OR_LIST"));
    // Each screen is fully torn down before the next is built, so only one started screen receives
    // bucket list events.
    first.pause().stop().destroy();

    ActivityController<BucketsListActivity> next = Robolectric.buildActivity(BucketsListActivity.class).setup();
    BucketsListActivity again = next.get();
    // The remembered choice opens the list layout, so rows are counted in the list's recycler.
    await(() -> rows(again, R.id.llRecyclerviewBucketList) == 20);
    assertEquals(View.VISIBLE, again.findViewById(R.id.viewSwitcherList).getVisibility());
    assertNull(again.getSupportFragmentManager().findFragmentByTag("guide_dailog"));
    ((RecyclerView) again.findViewById(R.id.llRecyclerviewBucketList)).findViewHolderForAdapterPosition(1).itemView.performClick();
    // The row at position 1 is the second bucket, whose id in the stub data is 2.
    assertEquals(2, shadowOf(again).getNextStartedActivity().getIntExtra("bucket_id", 0));
    next.pause().stop().destroy();

    // Left before the first page answered (the server answers only once the screen has stopped):
    // the answer finds no screen, so the return fetches again.
    ActivityController<BucketsListActivity> left = Robolectric.buildActivity(BucketsListActivity.class);
    // Holding the server object's lock while the screen starts and stops is what holds the answer
    // back until this block ends.
    synchronized (server) {
      // Saving instance state before stopping goes through the same steps as a screen sent to the
      // background.
      left.setup().pause().saveInstanceState(new Bundle()).stop();
    }
    // The delayed answer arrives during this pause, while the screen is stopped, and the idle lets
    // it be handled and dropped.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    left.restart().resume();
    await(() -> rows(left.get(), R.id.llRecyclerviewBucketList) == 20);
    left.pause().stop().destroy();
  }

  /** Each screen stops before the next starts: a started one takes every FetchBucketListEvent. */
  @Test
  public void bucketsOfflineThenRefreshEmptyNotFoundAndUnauthorised() throws Exception {
    // A server started and then stopped leaves a URL that nothing answers, so requests fail the
    // way they do with no connection.
    StubApiServer down = StubApiServer.start();
    down.stop();
    ApiClient.setBaseUrl(down.url());
    ActivityController<BucketsListActivity> offline = Robolectric.buildActivity(BucketsListActivity.class).setup();
    BucketsListActivity first = offline.get();
    await(() -> first.findViewById(R.id.snackbar_text) != null);
    assertEquals("No internet connection", text(first.getWindow().getDecorView(), R.id.snackbar_text));
    // Refresh recreates the screen, which holds saved layout states but no list: it loads the
    // first page from the server that is back.
    ApiClient.setBaseUrl(server.url());
    // The snackbar's action recreates the activity, so the controller now holds a new instance;
    // the assertion below checks that.
    first.findViewById(R.id.snackbar_action).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(first, offline.get());
    await(() -> rows(offline.get(), GRID) == 20);
    offline.pause().stop().destroy();

    // An empty bucket list shows the error layout with the info center's own message rather than
    // an empty grid.
    server.buckets().clear();
    ActivityController<BucketsListActivity> empty = Robolectric.buildActivity(BucketsListActivity.class).setup();
    await(() -> empty.get().findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    assertEquals("Nothing to show in the info center yet", text(empty.get().getWindow().getDecorView(), R.id.txtResponseMessage));
    empty.pause().stop().destroy();

    // With the info center turned off on the server, the screen shows the not-found view with its
    // back button.
    server.setInfoCenterEnabled(false);
    ActivityController<BucketsListActivity> notFound = Robolectric.buildActivity(BucketsListActivity.class).setup();
    await(() -> notFound.get().findViewById(R.id.btnNotFoundBack) != null);
    notFound.pause().stop().destroy();

    // With a token the server refuses, the screen finishes and the session's token is cleared.
    login("expired");
    ActivityController<BucketsListActivity> unauthorised = Robolectric.buildActivity(BucketsListActivity.class).setup();
    await(() -> unauthorised.get().isFinishing());
    assertNull(session().getAuthToken());
    unauthorised.pause().stop().destroy();
  }

  @Test
  public void searchRunsAfterTheGapAndClearingHidesTheResults() throws Exception {
    SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class).setup().get();
    SearchView searchView = (SearchView) menuItem(activity, R.id.info_center_search);
    View header = activity.findViewById(R.id.rlHeaderLayout);
    // A change within 250 ms of the one before is searched once the field stays as it is for
    // 250 ms: the first query and then the last one run, and the last one's results stay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    searchView.setQuery("nothing like this", false);
    searchView.setQuery("pri", false);
    searchView.setQuery("price", false);
    // The first query, "nothing like this", finds nothing and shows the error layout; "pri" is
    // never searched.
    await(() -> activity.findViewById(R.id.llErrorLayout).getVisibility() == View.VISIBLE);
    assertEquals("Nothing to show", text(activity.getWindow().getDecorView(), R.id.txtResponseMessage));
    // After the gap the last query, "price", runs; it gives one folder and two files and hides the
    // error layout.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    await(() -> header.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, activity.findViewById(R.id.llErrorLayout).getVisibility());
    assertEquals(1, rows(activity, R.id.recyclerFolderList));
    assertEquals(2, rows(activity, R.id.recyclerFilesList));
    // Clearing the field hides the header and empties the folder list at once, with no wait.
    searchView.setQuery("", false);
    assertEquals(View.GONE, header.getVisibility());
    assertEquals(0, rows(activity, R.id.recyclerFolderList));

    // Cleared while a search is on its way: its late answer shows nothing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // The search is already on its way when the clear follows, and the sleep and idle let its
    // answer arrive before the checks.
    searchView.setQuery("Price", false);
    searchView.setQuery("", false);
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(View.GONE, header.getVisibility());
    assertEquals(0, rows(activity, R.id.recyclerFolderList));
  }

  @Test
  public void pageListOpensEachCategoryAndTheHeaderOpensTheSlideshow() throws Exception {
    // Bucket 1: pages 1 detail (with the header image), 2 list, 4 gallery and 6 url.
    server.pages().get(0).addProperty("header_image", server.file("header.png"));
    // Pages at indexes 3 and 5, the gallery and URL pages, are moved into bucket 1, and the URL
    // page loses its title for the check at the end.
    server.pages().get(3).addProperty("bucket_id", 1);
    server.pages().get(5).addProperty("bucket_id", 1);
    server.pages().get(5).getAsJsonObject("data").remove("title");
    Intent start = new Intent().putExtra("bucket_id", 1).putExtra("title", "Product catalogue");
    PageListActivity activity = Robolectric.buildActivity(PageListActivity.class, start).setup().get();
    RecyclerView recycler = activity.findViewById(R.id.recyclerPage);
    // Five rows: the header image at position 0, then the detail, list, gallery and URL pages at
    // positions 1 to 4.
    await(() -> rows(activity, R.id.recyclerPage) == 5);
    // An unspecified measure and a 4000 px tall layout give room for all five rows, so every
    // position has a view holder.
    recycler.measure(0, 0);
    recycler.layout(0, 0, 480, 4000);
    String[] screens = {PageDActivity.class.getName(), PageLActivity.class.getName(), PageGActivity.class.getName(),
        "com.vellaza.webviewlib.WebViewActivity"};
    // The web screen gets no id, so reading it with a default of 0 gives 0.
    int[] ids = {1, 2, 4, 0};
    for (int position = 1; position <= 4; position++) {
      // The click goes to the row's inner llMainLayout, not to the row's root view.
      recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llMainLayout).performClick();
      Intent next = shadowOf(activity).getNextStartedActivity();
      assertEquals(screens[position - 1], next.getComponent().getClassName());
      assertEquals(ids[position - 1], next.getIntExtra("id", 0));
    }
    // Tapping the header row opens the slideshow fragment, which is found by its tag.
    recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("slideshow"));
    // A row reused for the untitled url page keeps no earlier title.
    RecyclerView.ViewHolder reused = recycler.findViewHolderForAdapterPosition(1);
    // Binding the untitled URL page into the list page's holder checks that the name is cleared to
    // "" rather than left from before.
    recycler.getAdapter().bindViewHolder(reused, 4);
    assertEquals("", text(reused.itemView, R.id.infocenterlib_page_name));
  }

  @Test
  public void listPageAsksBeforeDiallingAndOpensThePopup() throws Exception {
    // After the phone and the sheet with its documents: an item with none.
    JsonObject loose = new JsonObject();
    // The extra item has a type and a title only, with no description and no documents.
    loose.addProperty("type", "regular");
    loose.add("title", com.google.gson.JsonParser.parseString("{\"text\": \"Loose note\"}"));
    server.pages().get(1).getAsJsonObject("data").getAsJsonArray("items").add(loose);
    Intent start = new Intent().putExtra("bucket_id", 1).putExtra("id", 2).putExtra("title", "List");
    PageLActivity activity = Robolectric.buildActivity(PageLActivity.class, start).setup().get();
    RecyclerView recycler = activity.findViewById(R.id.recyclerPage);
    // Three rows: the phone, the sheet and the extra item.
    await(() -> rows(activity, R.id.recyclerPage) == 3);
    recycler.measure(0, 0);
    recycler.layout(0, 0, 480, 2000);

    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:18001020304"));
    // Registers a dialer for the dial intent with the package manager, so the call has somewhere
    // to go.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, ShadowResolveInfo.newResolveInfo("Dialer", "dialer", "Dialer"));
    recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
    // Tapping the phone row first shows a dialog and starts nothing until an option is chosen.
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Call Office (18001020304)?", text(ask.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
    assertNull(shadowOf(activity).getNextStartedActivity());
    // Choosing the first entry of the dialog's list places the call, which starts the dial intent
    // for the same number.
    ask.getListView().performItemClick(null, 0, 0);
    assertEquals(dial.getData(), shadowOf(activity).getNextStartedActivity().getData());

    recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The popup is a dialog fragment tagged "Popup Fragment" in the activity's fragment manager.
    DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment");
    View view = popup.requireView();
    assertEquals("Product catalogue sheet", text(view, R.id.txtHeader));
    assertEquals("The Product catalogue sheet with its documents.", text(view, R.id.txtDetail));
    // Only the PDF is offered; the image document is left out.
    assertEquals(1, ((RecyclerView) view.findViewById(R.id.pdfRecyclerview)).getAdapter().getItemCount());
    // Each tap on the cover shows it alone.
    for (int tap = 0; tap < 2; tap++) {
      // The slideshow is opened from the popup, so it lives in the popup's child fragment manager;
      // seeing "1 of 1" on both taps shows the second tap does not add to the first.
      view.findViewById(R.id.imgHeaderIcon).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      DialogFragment slideshow = (DialogFragment) popup.getChildFragmentManager().findFragmentByTag("slideshow");
      assertEquals("1 of 1", text(slideshow.requireView(), R.id.coreutil_position_text_view));
      slideshow.dismiss();
      shadowOf(Looper.getMainLooper()).idle();
    }
    popup.dismiss();
    shadowOf(Looper.getMainLooper()).idle();

    // The sheet's row reused for the item without a description shows none.
    RecyclerView.ViewHolder sheet = recycler.findViewHolderForAdapterPosition(1);
    // Binding the extra item into the sheet's holder checks that the description is cleared, and
    // rebinding position 1 then restores that row.
    recycler.getAdapter().bindViewHolder(sheet, 2);
    assertEquals("", text(sheet.itemView, R.id.infocenterlib_item_description));
    recycler.getAdapter().bindViewHolder(sheet, 1);

    // The item without documents lists none of the sheet's.
    recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View next = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Popup Fragment")).requireView();
    assertEquals("Loose note", text(next, R.id.txtHeader));
    // For an item with no documents the document list has no adapter at all, rather than an empty
    // one.
    assertNull(((RecyclerView) next.findViewById(R.id.pdfRecyclerview)).getAdapter());
  }

  @Test
  public void youTubeDialogLoadsTheVideoAndBackLeavesFullScreenBeforeClosing() throws Exception {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    YouTubeDialog dialog = YouTubeDialog.Factory.newInstance(activity);
    Bundle args = new Bundle();
    // The video is passed only through the "youtube_id" argument, which the recording player below
    // must receive.
    args.putString("youtube_id", "dQw4w9WgXcQ");
    dialog.setArguments(args);
    dialog.show(activity.getSupportFragmentManager(), "youtube");
    shadowOf(Looper.getMainLooper()).idle();
    // The player's web page can't run here: its ready call is made by hand, with a player that
    // records what it is asked to do.
    YouTubePlayerView playerView = dialog.requireView().findViewById(R.id.youtubePlayerView);
    // Reaches the player inside the view through a private field and an internal getter, both
    // looked up by name. Any change to those library members breaks this lookup.
    Field legacy = YouTubePlayerView.class.getDeclaredField("legacyTubePlayerView");
    legacy.setAccessible(true);
    Object legacyView = legacy.get(playerView);
    Object webPlayer = legacyView.getClass().getMethod("getYouTubePlayer$core_release").invoke(legacyView);
    List<String> calls = new ArrayList<>();
    // A proxy that records each call as its method name plus its first argument. It returns true
    // for boolean methods and null for all others.
    YouTubePlayer player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {YouTubePlayer.class}, (proxy, method, params) -> {
          calls.add(method.getName() + (params == null ? "" : " " + params[0]));
          return method.getReturnType() == boolean.class ? (Object) true : null;
        });
    // The listeners are copied into a new list before the loop, so a listener that adds or removes
    // listeners during onReady does not disturb the iteration.
    for (Object listener : new ArrayList<>((Collection<?>) webPlayer.getClass().getMethod("getListeners").invoke(webPlayer))) {
      ((YouTubePlayerListener) listener).onReady(player);
    }
    // Only the first argument is recorded, so this checks the video id and not the start time that
    // goes with it.
    assertTrue(calls.contains("loadVideo dQw4w9WgXcQ"));

    // Entering full screen asks the activity for landscape.
    playerView.enterFullScreen();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    // One press (down, then up) leaves full screen only; the next one closes the dialog.
    pressBack(dialog);
    // The first press only returns the activity to portrait; the dialog is still showing.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertTrue(dialog.requireDialog().isShowing());
    pressBack(dialog);
    assertFalse(dialog.requireDialog().isShowing());
  }

  /**
   * Sends a down event and then an up event, making one full back press for the dialog.
   */
  private static void pressBack(YouTubeDialog dialog) {
    dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }
}
