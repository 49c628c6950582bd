/*
 * Full-screen dialog that pages through images in a ViewPager, loading each with Picasso into a
 * zoomable PhotoView. Its arguments pick one of two sources: a parcelable list of gallery photos
 * whose captions are shown, or a serializable list of URLs labelled with a position counter.
 * onCreateView reads the arguments, sets up the adapter and jumps to the start page; after that
 * the adapter and the page listener share the chosen list and the customList flag.
 */
package com.vellaza.baselib.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.R;
import com.vellaza.baselib.model.GalleryPhotos;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.language.widget.ApplicationViewPager;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class SlideshowFragment extends DialogFragment {

  private ApplicationTextView positionText;
  private ApplicationViewPager viewPager;

  private static final String TAG = LogTags.makeLogTag(SlideshowFragment.class);
  private ArrayList<GalleryPhotos> galleryPhotos;
  private ArrayList<String> imageUrls;
  private Context context;

  private int position = 0;
  private boolean customList = false;

  /**
   * Returns a fragment with no arguments; callers must set a bundle with isCustomList,
   * galleryPhotos or imageUrlList, and position before showing it, since onCreateView reads
   * getArguments without a null check.
   */
  public static SlideshowFragment newInstance(Context context) {

    return new SlideshowFragment();
  }

  /**
   * For gallery photos the caption is set only when non-empty, so a photo without one keeps the
   * previous caption; for URLs the label is one-based, so index 2 of 5 URLs reads "3 of 5".
   */
  private void updatePositionText(int position) {
    if (customList) {
      if (!TextUtils.isEmpty(galleryPhotos.get(position).getText())) {
        positionText.setText(galleryPhotos.get(position).getText());
      }
    } else {
      positionText.setText((position + 1) + " of " + imageUrls.size());
      String imageUrlText = imageUrls.get(position);
    }
  }

  private void showPage(int position) {
    // The jump has no animation, and the label is set directly because selecting page 0, already
    // current, fires no page-selected callback.
    viewPager.setCurrentItem(position, false);
    updatePositionText(this.position);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_slideshow, container, false);

    viewPager = v.findViewById(R.id.coreutil_slideshow_pager);
    positionText = v.findViewById(R.id.coreutil_position_text_view);
    ImageView closeImage = v.findViewById(R.id.coreutil_close_image);
    closeImage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    // Falls back to the URL list when the flag is absent.
    customList = getArguments().getBoolean("isCustomList", false);

    if (customList) {
      galleryPhotos = getArguments().getParcelableArrayList("galleryPhotos");
    } else {
      // The stored value must be an ArrayList, or this cast throws ClassCastException.
      imageUrls = (ArrayList<String>) getArguments().getSerializable("imageUrlList");
    }

    // A missing position defaults to 0; an index past the end of the chosen list makes the label
    // lookup throw.
    this.position = getArguments().getInt("position");
    viewPager.setAdapter(new SlideshowAdapter());
    viewPager.addOnPageChangeListener(pageChangeListener);

    this.showPage(position);

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Full-screen black theme without a title bar, so the pager fills the screen.
    setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    // Captured in onCreate, when the fragment is already attached, so it holds the hosting
    // activity.
    context = getActivity();
  }

  public class SlideshowAdapter extends PagerAdapter {
    private LayoutInflater inflater;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View viewLayout = inflater.inflate(R.layout.image_fullscreen_preview, container, false);

      // Reads whichever list customList selected; the other list is still null.
      String url = customList ? galleryPhotos.get(position).getUrl() : imageUrls.get(position);

      PhotoView imgDisplay = viewLayout.findViewById(R.id.coreutil_image_preview);

      FragmentActivity activity = getActivity();
      // If the fragment has been detached, the page view is returned without loading an image or
      // being added to the container.
      if (activity == null || !isAdded()) return viewLayout;

      Picasso.with(activity).load(url).into(imgDisplay);

      // PagerAdapter expects instantiateItem to add the view itself; the same view is returned as
      // the key that isViewFromObject and destroyItem later receive.
      container.addView(viewLayout);

      return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
      return v == ((View) o);
    }

    @Override
    public int getCount() {
      return customList ? galleryPhotos.size() : imageUrls.size();
    }
  }

  ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      // Keeps the caption or counter in step with swipes.
      updatePositionText(position);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };



}
