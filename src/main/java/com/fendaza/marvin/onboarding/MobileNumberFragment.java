/*
 * Onboarding screen where the user enters a phone number and logs in with it. The
 * CountryCodePicker is bound to the input field and pushes validity changes into isNumberValid.
 * Both the next image and the keyboard Enter/Done action call submitNumber, but only when the
 * field is not empty. submitNumber stores the full number and, only for a valid number, hides the
 * keyboard and posts a login request. The response either marks the session logged in and moves
 * the OnBoardingActivity host to page 2, reveals the request-access link on HTTP 401, or shows a
 * toast. A progress dialog opened at submit is dismissed on each of these paths.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.OnBoardingActivity;
import com.fendaza.marvin.activity.RequestAccessActivity;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.ColorUtils;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.hbb20.CountryCodePicker;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileNumberFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = LogTags.makeLogTag(MobileNumberFragment.class);
    Context context;
    LinearLayout headerLayout, requestAccessLayout;
    SessionManager prefHelper;
    private ApplicationTextView errorText;
    private ApplicationTextView requestAccessText;
    private CountryCodePicker countryCodePicker;
    private ApplicationTextInputEditText mobileInput;
    private ImageView nextImage;
    private ApiService apiService = ApiClient.getApiService();
    /**
     * Mirrors the picker's latest validity callback. It starts false, so a submit before any
     * callback arrives is treated as invalid.
     */
    boolean isNumberValid = false;

    /**
     * Holds the most recent SMS Retriever start task; each call to startSmsRetriever replaces it.
     */
    com.google.android.gms.tasks.Task<Void> smsRetrieverTask;

    public static MobileNumberFragment newInstance() {
        Bundle args = new Bundle();
        MobileNumberFragment fragment = new MobileNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = requireActivity();
        prefHelper = new SessionManager(context);
        View view = inflater.inflate(R.layout.fragment_mobile_number, container, false);
        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.ccp);
        mobileInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtMobileNumber);
        // Registering the input lets the picker combine its selected country code with the typed
        // digits. getFullNumberWithPlus and the validity listener below depend on this binding.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        headerLayout = (LinearLayout) view.findViewById(R.id.llHeader);

        StateListDrawable stateListDrawable = ColorUtils.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
        nextImage = (ImageView) view.findViewById(R.id.imgNext);
        nextImage.setBackground(stateListDrawable);
        nextImage.setOnClickListener(this);
        requestAccessLayout = (LinearLayout) view.findViewById(R.id.llRequestAccess);
        requestAccessText = (ApplicationTextView) view.findViewById(R.id.txtRequestAccess);
        requestAccessText.setOnClickListener(this);
        errorText = (ApplicationTextView) view.findViewById(R.id.txtError);
        // Validity is tracked continuously as the user types, so submitNumber only reads the flag
        // and does not validate the number itself.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValid) {
                isNumberValid = isValid;
            }
        });
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads as (an Enter key down; its key up comes
                // here too) or (the IME Done action). Returning false keeps the default editor
                // handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Only emptiness is checked here; whether the number is valid is decided in
                    // submitNumber. This branch must stay in step with the imgNext case in
                    // onClick.
                    if (!TextUtils.isEmpty(mobileInput.getText().toString())) {
                        errorText.setVisibility(View.GONE);
                        submitNumber();
                    }else{
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        ColorStateList colorStateList = ColorUtils.createColorStateList(getResources().getColor(R.color.user_color_blue));
        requestAccessText.setTextColor(colorStateList);
        String content = getResources().getString(R.string.request_access_to_admin);
        SpannableString spannableString = new SpannableString(content);
        // Underlines the whole label, from index 0 to its length, so the request-access text reads
        // as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        requestAccessText.setText(spannableString);

        // Runs on every view creation, so recreating the view starts a new retriever task.
        startSmsRetriever();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so the event fires once per fragment creation, not on each view
        // recreation.
        EventTracker.logEvent(requireActivity(), "LoginMobileNumberScreen", null, null);
    }

    public void startSmsRetriever() {
        smsRetrieverTask = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context).startSmsRetriever();
        smsRetrieverTask.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        smsRetrieverTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void reset() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgNext: {
                // Same empty-check-then-submit logic as the keyboard action; the two paths are
                // kept identical.
                if (!TextUtils.isEmpty(mobileInput.getText().toString())) {
                    errorText.setVisibility(View.GONE);
                    submitNumber();
                }else{
                    errorText.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.txtRequestAccess: {
                Intent requestAccess = new Intent(requireActivity(), RequestAccessActivity.class);
                startActivity(requestAccess);
                // Replaces the default activity transition with a fade in both directions.
                requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
        }
    }

    public void submitNumber() {
        // The progress dialog is shown before validation, so the invalid branch below must dismiss
        // it again.
        ProgressDialogFragment.showProgress(getActivity());
        // Combines country code and digits with a leading plus; for example, country code 91 with
        // 9876543210 gives +919876543210.
        String fullNumber = countryCodePicker.getFullNumberWithPlus();
        // Saved before the validity check, so even an invalid entry replaces the stored number.
        prefHelper.saveMobileNumber(fullNumber);
        if (isNumberValid) {
            errorText.setVisibility(View.GONE);
            prefHelper.saveMobileNumber(fullNumber);
            hideKeyboard();
            login(fullNumber);
        } else {
            errorText.setVisibility(View.VISIBLE);
            ProgressDialogFragment.dismissProgress();
        }
    }

    public void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, and its window token is needed to
        // hide the keyboard, so nothing is done in that case.
        if (requireActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    private void login(final String number) {
        // The request body is an Appuser wrapping an AppuserInfo with only the mobile number set.
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(number);
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        apiService.login(appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                // On a 2xx response, the owner and first-time flags are stored from the returned
                // user, and the session is marked logged in before the host moves to page 2.
                if (response.isSuccessful()) {
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    prefHelper.setOwner(response.body().getAppuser().isIs_owner());
                    prefHelper.setFirstTime(response.body().getAppuser().is_first_time());
                    prefHelper.setLoggedIn(true);
                    ((OnBoardingActivity) context).showPage(2);
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // HTTP 401 means the number is not authorised, so the request-access link is
                    // shown together with an explanatory error.
                    requestAccessLayout.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(context.getResources().getString(R.string.unauthorise_access_on_this_number));
                } else {
                    // Any other status hides both the link and the error and reports the failure
                    // only through a toast.
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG).show();
                }
                // Dismisses the progress dialog shown in submitNumber, whichever response branch
                // ran.
                ProgressDialogFragment.dismissProgress();
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP response was obtained, such as on a
                // network error, so the user sees the no-internet message.
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                ProgressDialogFragment.dismissProgress();
            }
        });
    }
}
