package com.fendaza.marvin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendaza.marvin.onboarding.CategoriesFragment;
import com.fendaza.marvin.onboarding.NameMobileFragment;
import com.fendaza.marvin.onboarding.ProfileCustomFieldsFragment;
import com.vellaza.baselib.model.AppuserInfo;

/**
 * The profile wizard's pages, in the positions ProfileActivity.goToPage and the fragments use:
 * 0 name and mobile, 1 custom fields, 2 preferences. Every page gets the same AppuserInfo, so the
 * edits of each step end up in the object that ProfileActivity saves.
 */
public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

  private final AppuserInfo appuserInfo;

  public ProfilePagerAdapter(FragmentManager fragmentManager, AppuserInfo appuserInfo) {
    super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.appuserInfo = appuserInfo;
  }

  @Override
  public Fragment getItem(int position) {
    switch (position) {
      case 1:
        return ProfileCustomFieldsFragment.newInstance(appuserInfo);
      case 2:
        return CategoriesFragment.newInstance(appuserInfo);
      default:
        return NameMobileFragment.newInstance(appuserInfo);
    }
  }

  @Override
  public int getCount() {
    return 3;
  }
}
