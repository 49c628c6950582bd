package com.fendaza.marvin.adapter;

import android.content.Context;

import com.fendaza.marvin.onboarding.ProfileUpdateDialog;
import com.vellaza.baselib.model.ProfileDetail;

import java.util.List;

/**
 * The profile dialog's custom-field rows: the same rows as ProfileDetailAdapter, under the names
 * ProfileUpdateDialog calls.
 */
public class ProfileAdapter extends ProfileDetailAdapter {

  public ProfileAdapter(Context context, List<ProfileDetail> items, ProfileUpdateDialog dialog) {
    super(context, items);
  }

  public List<ProfileDetail> getItems() {
    return getProfileDetails();
  }
}
