/*
 * Shows the user's preferences as a list of checkboxes, lets the user change them, and then calls
 * ProfileActivity.saveProfile() from either the save button or the skip button. The AppuserInfo
 * comes in through the fragment arguments, is unpacked in onCreate(Bundle), and becomes one
 * CheckboxModel row per preference in onCreateView. A select-all box sets every row through the
 * adapter. setSelectAll, available to the adapter since it is given this fragment, changes the box
 * through the skipCheckEvent flag that the box's listener reads. On save, each row's state is
 * copied back onto the preference at the same index before the profile is saved.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.adapter.CategoriesAdapter;
import com.fendaza.marvin.activity.ProfileActivity;
import com.vellaza.baselib.DividerDecoration;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.language.widget.ApplicationButton;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends androidx.fragment.app.Fragment {

    Context context;
    private RecyclerView recyclerView;
    private CheckBox selectAllBox;
    private ApplicationButton saveButton,skipButton;
    /**
     * Set by setSelectAll just before it changes the box, so the box's listener can tell that
     * change apart from a tap by the user.
     */
    boolean skipCheckEvent;

    private AppuserInfo userInfo;
    LinearLayoutManager layoutManager;

    private ArrayList<CheckboxModel> checkboxModels;
    CategoriesAdapter adapter;

    /**
     * The user info travels in the arguments under "APP_USER_INFO" and is read back in onCreate(Bundle).
     */
    public static CategoriesFragment newInstance(AppuserInfo appuserInfo)
    {
        Bundle args = new Bundle();
        CategoriesFragment fragment = new CategoriesFragment();
        args.putParcelable("APP_USER_INFO", appuserInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity; both button handlers cast it to ProfileActivity, so this fragment has
        // to live inside that activity.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);


        selectAllBox = (CheckBox) rootView.findViewById(R.id.chkSelectAll);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_category_profile);
        saveButton = (ApplicationButton) rootView.findViewById(R.id.btnNext);
        skipButton = (ApplicationButton) rootView.findViewById(R.id.btnSkip);

        layoutManager =new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(context));

        checkboxModels = new ArrayList<>();

        // userInfo is filled in onCreate, which runs before onCreateView. Rows keep the preference
        // order, which the save handler depends on when it pairs rows with preferences by index.
        for(SimpleObject preference : userInfo.getPreferences())
        {
            CheckboxModel model = new CheckboxModel();
            model.setChecked(preference.isFlag());
            model.setText(preference.getName());
            checkboxModels.add(model);
        }

        adapter = new CategoriesAdapter(context, this,checkboxModels);

        // Set before the listener below is attached, so the starting state only mirrors the rows
        // and does not call setAllChecked.
        selectAllBox.setChecked(allChecked(checkboxModels));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(userInfo.getPreferences()!=null) {
                    if (adapter.getItems() == null) {
                        return;
                    }
                    checkboxModels = (ArrayList<CheckboxModel>) adapter.getItems();

                    List<SimpleObject> categoryProfiles = userInfo.getPreferences();
                    // Pairs preference i with row i and updates the flag only when their names
                    // match. For example, preference "Sports" at index 2 with row 2 reading
                    // "Sports" and unchecked gets flag false. A preference with a null name keeps
                    // its flag.
                    for (int i = 0; i < categoryProfiles.size(); i++) {
                        if ((categoryProfiles.get(i).getName() != null) && (categoryProfiles.get(i).getName().equals(checkboxModels.get(i).getText()))) {
                            if(checkboxModels.get(i).isChecked())
                            {
                                categoryProfiles.get(i).setFlag(true);
                            }
                            else
                            {
                                categoryProfiles.get(i).setFlag(false);
                            }
                        }
                    }
                    userInfo.setPreferences(categoryProfiles);
                }
                ((ProfileActivity)context).saveProfile();
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A change made by the user always applies. A change from setSelectAll(true) still
                // checks every row, but setSelectAll(false) only unticks the box, so unticking one
                // row leaves the others as they are. Every change that applies clears the flag.
                if(!(skipCheckEvent) || isChecked == true) {
                    skipCheckEvent = false;
                    adapter.setAllChecked(isChecked);
                }
            }
        });

        // Skip saves the profile without copying the checkbox states back into userInfo.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActivity)context).saveProfile();
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackScreen(getActivity(), "OnboardingAudiences", null, null);
        Bundle bundle = getArguments();

        if(bundle!=null)
        {
            userInfo = bundle.getParcelable("APP_USER_INFO");
        }
    }

    public void setSelectAll(boolean isSelected)
    {
        skipCheckEvent = true;
        selectAllBox.setChecked(isSelected);
    }
    /**
     * Returns true for an empty list, because no unchecked row is found.
     */
    public boolean allChecked(ArrayList<CheckboxModel> items) {
        for (int i = 0; i < items.size(); i++) {
            if(!(items.get(i).isChecked())) {
                return false;

            }
        }
        return true;
    }
}
