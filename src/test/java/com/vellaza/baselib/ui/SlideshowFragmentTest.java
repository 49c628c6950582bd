/*
 * Shows SlideshowFragment as a dialog twice: once from a list of image URLs and once from a custom
 * list of gallery photos. The position text reads "n of total" for URLs and the current photo's
 * caption for the custom list. It is checked at the opening position and again after the pager
 * moves.
 */
package com.vellaza.baselib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vellaza.baselib.R;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.GalleryPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlideshowFragmentTest {

  /**
   * Assigned inside the test before show is called, because newInstance takes the activity.
   */
  private NotFoundActivity activity;

  /**
   * Arguments must be set before show, and the idle lets the dialog's view be created so
   * requireView works on the result.
   */
  private SlideshowFragment show(Bundle args, String tag) {
    SlideshowFragment fragment = SlideshowFragment.newInstance(activity);
    fragment.setArguments(args);
    fragment.show(activity.getSupportFragmentManager(), tag);
    shadowOf(Looper.getMainLooper()).idle();
    return fragment;
  }

  @Test
  public void slideshowPagesThroughUrlsAndGalleryPhotos() {
    activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();

    Bundle urls = new Bundle();
    // The URL list goes in as a serializable ArrayList under "imageUrlList"; position 0 shows as
    // "1 of 3", counting from one.
    urls.putSerializable("imageUrlList", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png")));
    urls.putInt("position", 0);
    SlideshowFragment urlShow = show(urls, "urls");
    TextView urlText = urlShow.requireView().findViewById(R.id.coreutil_position_text_view);
    assertEquals("1 of 3", urlText.getText().toString());
    ((ViewPager) urlShow.requireView().findViewById(R.id.coreutil_slideshow_pager)).setCurrentItem(1);
    // The text follows the pager at once, with no looper idle, so it is updated as part of
    // setCurrentItem.
    assertEquals("2 of 3", urlText.getText().toString());
    urlShow.dismiss();

    Bundle photos = new Bundle();
    // The isCustomList flag makes the fragment read "galleryPhotos" instead of the URL list, and
    // it then shows captions instead of counts.
    photos.putBoolean("isCustomList", true);
    photos.putParcelableArrayList("galleryPhotos", new ArrayList<>(Arrays.asList(
        new GalleryPhotos("file:///a.png", "Front gate"), new GalleryPhotos("file:///b.png", "Hall"))));
    // Position 1 opens on the second photo, so its caption "Hall" is expected first.
    photos.putInt("position", 1);
    SlideshowFragment photoShow = show(photos, "photos");
    TextView photoText = photoShow.requireView().findViewById(R.id.coreutil_position_text_view);
    assertEquals("Hall", photoText.getText().toString());
    ((ViewPager) photoShow.requireView().findViewById(R.id.coreutil_slideshow_pager)).setCurrentItem(0);
    assertEquals("Front gate", photoText.getText().toString());
  }
}
