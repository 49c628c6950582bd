/*
 * Inflates the OTP success screen and fills its app-name text with the app_name string, looked up
 * by name in the app's own package at run time.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendaza.marvin.R;
import com.vellaza.language.widget.ApplicationTextView;

public class SuccessOtpFragment extends Fragment {

    /**
     * Set in onCreate, which runs before onCreateView, so it is ready for the resource lookup
     * there.
     */
    Context context;

    public static SuccessOtpFragment newInstance() {
        return new SuccessOtpFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_success_otp, container, false);
        ApplicationTextView txtAppName = rootView.findViewById(R.id.txtAppName);

        Resources res = context.getResources();
        // getIdentifier resolves the resource id from the name, type and package; getText then
        // needs a string with that name to exist.
        CharSequence appName = res.getText(res.getIdentifier("app_name", "string", context.getPackageName()));
        txtAppName.setText(appName);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

}
