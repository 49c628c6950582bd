/*
 * Shows a full-screen form that fetches the signed-in user's profile, lets the user edit the name
 * and a list of custom fields rendered through ProfileAdapter, checks mandatory entries on submit
 * and posts the edited profile back. onCreateView binds the views and starts loadProfile. The load
 * callback stores appuserInfo and builds one ProfileDetail row per custom field. The submit click
 * validates the name and the rows, then calls saveProfile, which writes the row values back into
 * that same appuserInfo before sending it, so a successful load has to come first. A failed load
 * swaps the form for an error panel, while a failed save only shows a toast.
 */
package com.fendaza.marvin.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.adapter.ProfileAdapter;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.ColorUtils;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.manager.LanguageManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    private ApplicationTextInputEditText nameEditText;
    private LinearLayout nameLayout,errorLayout;
    private ApplicationTextView headerText, titleText,responseMessageText,fieldErrorText;
    /**
     * Filled only by a successful load, then edited in place by saveProfile and read by
     * isNameInvalid; it stays null until then.
     */
    private AppuserInfo appuserInfo;
    private RecyclerView profileRecycler;
    private LinearLayoutManager layoutManager;
    /**
     * Rows are kept in the same order as the server's custom fields, and saveProfile relies on
     * this to copy values back by position.
     */
    private ArrayList<ProfileDetail> profileDetails;
    private ProfileAdapter profileAdapter;
    private SessionManager userSession;
    private ApplicationButton submitButton,allFormsButton;
    private ApiService apiService = ApiClient.getApiService();
    private NestedScrollView scrollView;
    private RelativeLayout mainLayout;
    private ImageView responseStatusIcon;

    /**
     * Holds the CURRENT_LOCALE argument for the load, and is overwritten with LanguageManager's
     * locale just before a save.
     */
    private String locale;

    /**
     * Set through setTouchFlag and reset to false by the recycler's touch listener.
     */
    boolean touchFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every later resource lookup and toast, including those in network callbacks, goes
        // through this activity context.
        context = getActivity();
        userSession = new SessionManager(context);
        Bundle extras = getArguments();
        if (extras != null) {
            // Without arguments, locale stays null and is sent that way to getProfile.
            locale = extras.getString("CURRENT_LOCALE");
        }
        profileDetails = new ArrayList<>();
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_profile_update,
                container, false);
        // Taps outside the window do not close the form.
        getDialog().setCanceledOnTouchOutside(false);

        bindViews(rootView);
        // Loading starts only after bindViews, because its callback writes straight into the bound
        // views.
        loadProfile();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackEvent(getActivity(),"ProfilProfilePopUpMandatoryFieldsePopUp",null,null);
    }

    private void bindViews(View rootView) {
        scrollView = rootView.findViewById(R.id.nestedScrollProfile);
        mainLayout = rootView.findViewById(R.id.rlMainLayout);
        nameLayout  = rootView.findViewById(R.id.llNameLayout);
        titleText = rootView.findViewById(R.id.txtTitle);
        titleText.setText(context.getResources().getString(R.string.profile_name));
        nameEditText = rootView.findViewById(R.id.edtInputProfile);
        fieldErrorText = rootView.findViewById(R.id.txtFieldError);
        headerText = rootView.findViewById(R.id.txtHeader);
        profileRecycler = rootView.findViewById(R.id.recycler_profile);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        profileRecycler.setLayoutManager(layoutManager);

        submitButton = rootView.findViewById(R.id.btnReportSubmit);
        StateListDrawable stateListDrawable = ColorUtils.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
        submitButton.setBackground(stateListDrawable);
        submitButton.setOnClickListener(this);

        // Returning false leaves the touch unconsumed, so the recycler still scrolls and passes
        // touches to its rows as usual.
        profileRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchFlag) {
                    touchFlag = false;
                }

                return false;
            }
        });
        errorLayout = rootView.findViewById(R.id.llErrorLayout);
        responseStatusIcon = rootView.findViewById(R.id.icResponseStatus);
        responseMessageText = rootView.findViewById(R.id.txtResponseMessage);
        allFormsButton= rootView.findViewById(R.id.btnAllForms);

    }



    public void loadProfile()
    {
        ProgressDialogFragment.showProgress(getActivity());
        // Builds the header from the session's token and mobile number; for example, token abc and
        // number 555 give "Token token=abc,mobile_number=555".
        String accessToken = "Token token=" + userSession.getAuthToken() + "," + "mobile_number" + "=" + userSession.getMobileNumber();


        apiService.getProfile(accessToken,locale).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                // The progress dialog is dismissed first on every path, so it never outlives the
                // request.
                ProgressDialogFragment.dismissProgress();
                if (response.isSuccessful()) {
                    // Only 200 and 201 fill the form; any other code shows the error
                    // screen.
                    if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                        appuserInfo = response.body().getAppuser();

                        // When the server sends no name, the field keeps whatever text it already
                        // had.
                        if (appuserInfo.getName() !=null) {
                            nameEditText.setText(appuserInfo.getName());
                        }

                        applyNameEditability(appuserInfo);



                        // Each custom field becomes one row; a field of type "select" also carries
                        // its option list from getData, and every other type is treated as a plain
                        // input.
                        for (SimpleObject customField : appuserInfo.getCustomFields()) {
                            ProfileDetail profileDetail = new ProfileDetail(context);
                                profileDetail.setId(customField.getId());
                                profileDetail.setItemTitle(customField.getName());
                                profileDetail.setItemValue(customField.getValue());
                                profileDetail.setCategory(customField.getType());
                                // setNonEditable receives the value of getIsEditable unchanged,
                                // and both validators below read it back through isNonEditable.
                                profileDetail.setNonEditable(customField.getIsEditable());
                                profileDetail.setMandatory(customField.getIs_mandatory());
                                if (customField.getType().equals("select")) {
                                    profileDetail.setItem_type("select");
                                    profileDetail.setOptionList(customField.getData());
                                } else {
                                    profileDetail.setItem_type("input");
                                }
                                profileDetails.add(profileDetail);
                                profileAdapter = new ProfileAdapter(context, profileDetails,ProfileUpdateDialog.this);
                                profileRecycler.setAdapter(profileAdapter);
                                profileAdapter.notifyDataSetChanged();

                        }

                    } else {
                        showErrorState();
                    }
                } else {
                    showErrorState();
                }

            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                showErrorState();
            }
        });
    }

    /**
     * Hides the whole form and the all-forms button, and shows the went-wrong icon with a generic
     * message in their place.
     */
    public void showErrorState(){
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        responseStatusIcon.setImageResource(R.drawable.ic_went_wrong);
        responseMessageText.setText(context.getResources().getString(R.string.oops_something_went_wrong));
        allFormsButton.setVisibility(View.GONE);
    }

    public void saveProfile(List<ProfileDetail> profileDetails)
    {
        // Refreshed here, so the save uses the app's current language rather than the locale
        // argument used for loading.
        locale = LanguageManager.getInstance().getLocale();
        if (profileDetails != null) {
            // Copies row i's value onto custom field i. This lines up because loadProfile built
            // the rows in custom-field order: for example, three fields give rows 0 to 2, mapped
            // one to one. With a null list, the custom fields keep their loaded values.
            if (appuserInfo.getCustomFields() != null && appuserInfo.getCustomFields().size() > 0) {
                for (int i = 0; i < appuserInfo.getCustomFields().size(); i++) {
                    SimpleObject customField = appuserInfo.getCustomFields().get(i);
                    customField.setValue(profileDetails.get(i).getItemValue());
                }
            }
        }
        // The name is always taken from the text field; when it is locked, it still holds the
        // server's value.
        appuserInfo.setName(nameEditText.getText().toString());
        // The edited info is wrapped in the same Appuser shape that getProfile returns.
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);

        ProgressDialogFragment.showProgress(context);
        String accessToken = "Token token=" + userSession.getAuthToken() + "," + "mobile_number" + "=" + userSession.getMobileNumber();


        apiService.updateProfile(accessToken,locale,appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                // Any 2xx code counts as saved and closes the dialog. Other codes leave the dialog
                // open, so the user can submit again.
                if (response.isSuccessful()) {
                    Toast.makeText(context,context.getResources().getString(R.string.success_otp), Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                Toast.makeText(context, context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Switches enabled, focusable, focusable-in-touch and clickable together with the matching
     * background, so the name field is either fully usable or fully locked.
     */
    private void applyNameEditability(AppuserInfo appuserInfo) {
        if (appuserInfo.getIs_name_editable()){
            nameEditText.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
            nameEditText.setEnabled(true);
            nameEditText.setFocusable(true);
            nameEditText.setFocusableInTouchMode(true);
            nameEditText.setClickable(true);
        } else {
            nameEditText.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
            nameEditText.setEnabled(false);
            nameEditText.setFocusable(false);
            nameEditText.setFocusableInTouchMode(false);
            nameEditText.setClickable(false);
        }
    }

    /**
     * Returns true only when a profile has loaded, its name is mandatory and the trimmed text is
     * empty; for example, "   " counts as empty. Before any load, it returns false.
     */
    private boolean isNameInvalid() {
        return appuserInfo != null
                && appuserInfo.getIs_name_mandatory()
                && TextUtils.isEmpty(nameEditText.getText().toString().trim());
    }

    /**
     * A row counts as missing when isMandatory and isNonEditable are both true and its value is
     * null, empty or contains the report_category_default text. The loop checks every row without
     * stopping, so the result matches findFirstMissingMandatoryIndex returning a non-zero value.
     */
    private boolean hasMissingMandatoryField(List<ProfileDetail> details) {
        boolean hasMissing = false;

        if (details != null) {
            if (details.size() > 0) {
                for (ProfileDetail detail : details) {
                    if (detail.isMandatory()
                            && detail.isNonEditable()
                            && (detail.getItemValue() == null
                            || detail.getItemValue().contains(context.getResources().getString(R.string.report_category_default))
                            || TextUtils.isEmpty(detail.getItemValue()))) {
                        hasMissing = true;
                    }
                }
            }


        }

        return hasMissing;
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the progress dialog from staying on screen when the fragment stops
        // while a request is still running.
        ProgressDialogFragment.dismissProgress();
        super.onStop();
    }



    // Returns the 1-based position of the first mandatory field without a value, or 0 if none
    public int findFirstMissingMandatoryIndex(List<ProfileDetail> details) {
        // Positions are 1-based so that 0 can mean that nothing is missing; for example, a missing
        // third row gives 3.
        int missingIndex = 0;

        if (details != null) {
            if (details.size() > 0) {
                for (int i = 0; i < details.size(); i++) {
                    ProfileDetail detail = details.get(i);
                    if (detail.isMandatory()
                            && detail.isNonEditable()

                            && (detail.getItemValue() == null
                            || detail.getItemValue().contains(context.getResources().getString(R.string.report_category_default))
                            || TextUtils.isEmpty(detail.getItemValue()))) {
                        missingIndex = i + 1;
                        break;
                    }
                }
            }


        }

        return missingIndex;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less dialog with a white background whose window fills the screen in both
        // directions.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog= new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog unshownDialog= new Dialog(getActivity());
        // With ADJUST_PAN, the soft keyboard pans the window instead of resizing it, so the
        // focused field stays in view.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Consume the back key so the dialog cannot be closed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    unshownDialog.setCancelable(false);
                    return true;
                }
                // Every key other than back is left for the dialog's normal handling.
                return false;
            }
        });
    }

    /**
     * Lets other classes set touchFlag; the recycler's touch listener clears it again on the next
     * touch.
     */
    public void setTouchFlag(boolean status) {
        touchFlag = status;
    }

    /**
     * Passes the flag to the adapter's setShowErrors and rebinds every row. It is true after a
     * blocked submit and false just before saving.
     */
    public void refreshAdapter(boolean isSubmitted) {

        if (profileAdapter != null) {
            profileAdapter.setShowErrors(isSubmitted);
            profileAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // The name is checked first. While the name is invalid, no row is checked and nothing is
        // saved.
        switch (v.getId()) {
            case R.id.btnReportSubmit:
                List<ProfileDetail> profileDetailList = null;
                if (isNameInvalid()) {
                    nameEditText.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                    fieldErrorText.setVisibility(View.VISIBLE);
                } else {
                    nameEditText.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                    fieldErrorText.setVisibility(View.GONE);
                    // With no adapter or no rows, profileDetailList stays null and the save sends
                    // the custom fields unchanged.
                    if (profileAdapter != null) {
                        if (profileAdapter.getItems() != null && profileAdapter.getItems().size() > 0) {
                            if (hasMissingMandatoryField(profileAdapter.getItems())) {
                                refreshAdapter(true);
                                int index = findFirstMissingMandatoryIndex(profileAdapter.getItems());
                                // getChildAt counts the recycler's currently attached child views.
                                // If that child is not there, the scroll is skipped but the row
                                // errors still show.
                                if (profileRecycler.getChildAt(index - 1) != null) {
                                    float y = profileRecycler.getY() + profileRecycler.getChildAt(index - 1).getY();
                                    // Leaves 150 pixels above the row; for example, a recycler at
                                    // y 400 with the child at 220 scrolls to 620 - 150 = 470.
                                    int scrollPosition = (int) (y - 150);
                                    scrollView.scrollTo(0, scrollPosition);
                                }

                                // Returning here keeps saveProfile from running while a mandatory
                                // row is empty.
                                return;
                            } else {
                                // Clears any row error highlighting before the values are sent.
                                refreshAdapter(false);
                                profileDetailList = profileAdapter.getItems();
                            }
                        }
                    }

                    saveProfile(profileDetailList);
                }

                break;
        }

    }
}
