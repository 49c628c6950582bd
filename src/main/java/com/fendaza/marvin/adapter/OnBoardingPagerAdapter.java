package com.fendaza.marvin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fendaza.marvin.onboarding.LanguageFragment;
import com.fendaza.marvin.onboarding.MobileNumberFragment;
import com.fendaza.marvin.onboarding.OtpFragment;
import com.fendaza.marvin.onboarding.SuccessOtpFragment;

/**
 * The onboarding pages in order: 0 language, 1 mobile number, 2 OTP, 3 success. OnBoardingActivity
 * moves on when page 3 is reached. Its showPage calls notifyDataSetChanged, which resets the OTP page
 * when that page has just become the current one (the only resumed page).
 */
public class OnBoardingPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 4;

    public OnBoardingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LanguageFragment.newInstance();
            case 1:
                return MobileNumberFragment.newInstance();
            case 2:
                return OtpFragment.newInstance();
            default:
                return SuccessOtpFragment.newInstance();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof OtpFragment && ((OtpFragment) object).isResumed()) {
            ((OtpFragment) object).resetFields();
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
