/*
 * Profile step listing the user's custom fields as editable rows. onCreateView turns each custom
 * field into a ProfileDetail, where select fields carry their option list and all others become
 * input rows, and shows them through ProfileDetailAdapter. Next checks mandatory values in the
 * adapter's rows and then rebuilds appuserInfo's custom field list from them. Skip runs the same
 * check but writes nothing back. After passing, both move to ProfileActivity page 2 when there are
 * preferences and the profile is not private, and otherwise call saveProfile.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.ProfileActivity;
import com.fendaza.marvin.adapter.ProfileDetailAdapter;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.language.widget.ApplicationButton;

import java.util.ArrayList;
import java.util.List;

public class ProfileCustomFieldsFragment extends Fragment {
    LinearLayoutManager layoutManager;
    ProfileDetailAdapter adapter;
    private RecyclerView recyclerView;
    private ApplicationButton nextButton, skipButton;
    private Context context;
    private AppuserInfo appuserInfo;
    /**
     * Rows built in onCreateView. Next replaces this field with the adapter's list, while Skip
     * validates whichever list the field holds at that moment.
     */
    private ArrayList<ProfileDetail> profileDetails;
    /**
     * Computed once in onCreate from the arguments. A null or empty preference list counts as
     * none.
     */
    private boolean hasPreferences;

    public static ProfileCustomFieldsFragment newInstance(AppuserInfo appuserInfo) {
        Bundle args = new Bundle();
        ProfileCustomFieldsFragment fragment = new ProfileCustomFieldsFragment();
        args.putParcelable("APP_USER_INFO", appuserInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerCustomFields);
        nextButton = (ApplicationButton) view.findViewById(R.id.btnNext);
        skipButton = (ApplicationButton) view.findViewById(R.id.btnSkip);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        profileDetails = new ArrayList<>();
        // Requires a non-null custom field list. An empty list runs no iterations, leaving the
        // adapter null, and both buttons then skip validation and go straight to goNext.
        for (int i = 0; i < appuserInfo.getCustomFields().size(); i++) {
            ProfileDetail profileDetailCF = new ProfileDetail(context);
            profileDetailCF.setId(appuserInfo.getCustomFields().get(i).getId());
            profileDetailCF.setItemTitle(appuserInfo.getCustomFields().get(i).getName());
            profileDetailCF.setItemValue(appuserInfo.getCustomFields().get(i).getValue());
            profileDetailCF.setCategory(appuserInfo.getCustomFields().get(i).getType());
            profileDetailCF.setNonEditable(appuserInfo.getCustomFields().get(i).getIsEditable());
            profileDetailCF.setMandatory(appuserInfo.getCustomFields().get(i).getIs_mandatory());
            // Only type "select" gets an option list. Any other type, including a differently
            // cased "Select", becomes a plain input row. A null type would throw here.
            if (appuserInfo.getCustomFields().get(i).getType().equals("select")){
                profileDetailCF.setItem_type("select");
                profileDetailCF.setOptionList(appuserInfo.getCustomFields().get(i).getData());
            }else{
                profileDetailCF.setItem_type("input");
            }

            profileDetails.add(profileDetailCF);
            // The adapter is rebuilt and reattached on every pass; the one from the last pass
            // holds all the rows and is the one the buttons read.
            adapter = new ProfileDetailAdapter(context, profileDetails);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SimpleObject> customFields = new ArrayList<>();

                if (adapter != null && adapter.getProfileDetails() != null && adapter.getProfileDetails().size() > 0) {
                    // The cast requires getProfileDetails to return an ArrayList, or a
                    // ClassCastException is thrown.
                    profileDetails = (ArrayList<ProfileDetail>) adapter.getProfileDetails();
                    // setShowErrors(true) turns on error display in the adapter. The click stops here
                    // until the mandatory values are filled.
                    if (hasMissingMandatoryValues(profileDetails)) {
                        setShowErrors(true);
                        return;
                    } else {
                        setShowErrors(false);
                        for (int i = 0; i < profileDetails.size(); i++) {
                            if (profileDetails.get(i) != null && profileDetails.get(i).getItem_type() != null) {
                                // Item types "Name" and "Mobile" update appuserInfo directly.
                                // Mobile rows are left out of customFields, while Name rows and
                                // all other rows are added to it.
                                appuserInfo.setName(profileDetails.get(i).getItem_type().equals("Name")?profileDetails.get(i).getItemValue():appuserInfo.getName());
                                if (profileDetails.get(i).getItem_type().equals("Mobile")) {
                                    appuserInfo.setMobileNumber(profileDetails.get(i).getItemValue());
                                } else {
                                    SimpleObject customField = new SimpleObject();
                                    customField.setName(profileDetails.get(i).getItemTitle());
                                    customField.setValue(profileDetails.get(i).getItemValue());
                                    customField.setId(profileDetails.get(i).getId());
                                    customField.setData(profileDetails.get(i).getOptionList());
                                    customFields.add(customField);
                                }
                            }
                        }
                        // Replaces the whole custom field list, so rows with a null item type are
                        // dropped from what gets saved.
                        appuserInfo.setCustomFields(customFields);
                    }
                }
                goNext();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getProfileDetails() != null && adapter.getProfileDetails().size() > 0) {
                    // Validates the fragment's profileDetails field rather than the adapter's
                    // list, and nothing is copied into appuserInfo.
                    if (hasMissingMandatoryValues(profileDetails)) {
                        setShowErrors(true);
                        return;
                    }
                    setShowErrors(false);
                }
                goNext();
            }
        });
        return view;
    }


    /**
     * A row counts as missing only when it is mandatory, isNonEditable() returns true, and its
     * value is null, empty or contains the default category placeholder string. For example, a
     * mandatory row still holding that placeholder fails the check.
     */
    private boolean hasMissingMandatoryValues(List<ProfileDetail> profileDetails) {
        boolean has_error = false;
        if (profileDetails != null && profileDetails.size() > 0) {
            for (ProfileDetail profileDetail : profileDetails) {
                if (profileDetail.isMandatory()) {
                    if (profileDetail.isNonEditable()) {
                        // The null check comes first because contains would throw on a null value.
                        if (profileDetail.getItemValue() == null || profileDetail.getItemValue().contains(context.getResources().getString(R.string.report_category_default))
                                || TextUtils.isEmpty(profileDetail.getItemValue())) {
                            has_error = true;
                        }
                    }
                }
            }
        }
        return has_error;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(getActivity(), "OnboardingCustomFields", null, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            appuserInfo = bundle.getParcelable("APP_USER_INFO");
            hasPreferences = appuserInfo != null && appuserInfo.getPreferences() != null && appuserInfo.getPreferences().size() > 0;

        }
    }

    /**
     * Same rule as the second branch of NameMobileFragment.navigateNext: preferences are shown
     * only when they exist and the profile is not private.
     */
    private void goNext() {
        if (hasPreferences && !appuserInfo.getIsPrivate()) {
            ((ProfileActivity) getActivity()).goToPage(2);
        } else {
            ((ProfileActivity) context).saveProfile();
        }
    }

    /**
     * Does nothing while the adapter is null; otherwise redraws every row so error markers appear
     * or clear at once.
     */
    public void setShowErrors(boolean showErrors) {
        if (adapter != null) {
            adapter.setShowErrors(showErrors);
            adapter.notifyDataSetChanged();
        }
    }
}
