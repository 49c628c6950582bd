/*
 * Profile step showing the name and mobile number from the AppuserInfo passed in the arguments.
 * onCreate reads that object and works out once whether custom fields and preferences exist.
 * onCreateView locks and dims the name field when it is not editable. Next and Skip both block on
 * a missing mandatory name, but only Next copies the typed name back into appuserInfo.
 * navigateNext then picks the following ProfileActivity page: page 1 when there are custom fields,
 * page 2 when there are preferences and the profile is not private, and otherwise saveProfile.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.ProfileActivity;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

public class NameMobileFragment extends Fragment {
    Context context;
    /**
     * Read from the arguments in onCreate. onCreateView uses it without a null check, so the
     * fragment must be created through newInstance with a non-null value.
     */
    AppuserInfo appuserInfo;
    private ApplicationTextInputEditText nameInput;
    private ApplicationButton nextButton,skipButton;
    ApplicationTextView errorText;
    /**
     * Computed once in onCreate. A null or empty list counts as having none.
     */
    private boolean hasCustomFields;
    private boolean hasPreferences;

    public static NameMobileFragment newInstance(AppuserInfo appuserInfo) {
        Bundle args = new Bundle();
        NameMobileFragment fragment = new NameMobileFragment();
        // Uses the same argument key as ProfileCustomFieldsFragment, so both read the user info
        // the same way.
        args.putParcelable("APP_USER_INFO",appuserInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_name_mobile, container, false);
        ApplicationTextView txtNameTitle = (ApplicationTextView) view.findViewById(R.id.tvNameTitle);
        nameInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtProfileName);
        final ApplicationTextInputEditText phoneInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtProfileNumber);
        errorText = (ApplicationTextView) view.findViewById(R.id.txtFieldError);
        nextButton = (ApplicationButton) view.findViewById(R.id.btnNext);
        skipButton = (ApplicationButton) view.findViewById(R.id.btnSkip);
        // Full opacity when editable. Set to 0.5 below, dimming both the title and the input, when
        // the name cannot be edited.
        float alpha = 1;
        // All four flags are set together, so a locked field can be neither typed into nor focused
        // by touch or keyboard.
        if (!appuserInfo.getIs_name_editable()) {
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setClickable(false);
            nameInput.setFocusableInTouchMode(false);
            alpha = (float) 0.5;
        }else{
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            nameInput.setClickable(true);
            nameInput.setFocusableInTouchMode(true);
        }
        txtNameTitle.setAlpha(alpha);
        nameInput.setAlpha(alpha);
        nameInput.setText(appuserInfo.getName());
        // The phone field is display-only here; its text is never read back.
        phoneInput.setText(appuserInfo.getMobileNumber());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNameMissing()) {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                    errorText.setVisibility(View.GONE);
                    // Only Next copies the typed name into appuserInfo; Skip leaves the loaded
                    // name unchanged.
                    appuserInfo.setName(nameInput.getText().toString());
                    appuserInfo.setMobileNumber(appuserInfo.getMobileNumber());
                    navigateNext();
                } else {
                    // Marks the field with the error background until the next click passes
                    // validation.
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip still enforces a mandatory name; it only avoids saving the edited value.
                if (!isNameMissing()) {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                    errorText.setVisibility(View.GONE);
                    navigateNext();
                } else {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    /**
     * Reports a missing name only when the name is mandatory and the trimmed input is empty. For
     * example, "   " counts as missing when is_name_mandatory is true, while any input, even
     * empty, passes when it is false.
     */
    private boolean isNameMissing() {
        boolean has_error = false;
        if (appuserInfo.getIs_name_mandatory()) {
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                has_error = true;
            }
        }
        return has_error;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(getActivity(),"OnboardingNameMobile",null,null);
        Bundle bundle = getArguments();
        if (bundle != null){
            appuserInfo = bundle.getParcelable("APP_USER_INFO");
            hasCustomFields = appuserInfo != null && appuserInfo.getCustomFields() != null && appuserInfo.getCustomFields().size() > 0;
            hasPreferences = appuserInfo != null && appuserInfo.getPreferences() != null && appuserInfo.getPreferences().size() >0;
        }
    }
    /**
     * Custom fields take priority over preferences. Preferences are skipped for private profiles,
     * and when neither applies the profile is saved directly.
     */
    private void navigateNext(){
        if (hasCustomFields){
            ((ProfileActivity)getActivity()).goToPage(1);
        }else if(hasPreferences && !appuserInfo.getIsPrivate()){
            ((ProfileActivity)getActivity()).goToPage(2);
        }else{
            ((ProfileActivity)context).saveProfile();
        }
    }
}
