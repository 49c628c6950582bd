/*
 * Collects a name, mobile number, email and comment and sends them as an access request. initViews
 * wires the views and a country code picker, which keeps isPhoneNumberValid up to date as the
 * number is typed. onClick checks the email and that flag before calling requestAccess. Whatever
 * the server answers, or if the call fails, showResult hides the form and shows a message, an icon
 * and a button that closes the screen.
 */
package com.fendaza.marvin.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendaza.marvin.R;
import com.fendaza.marvin.utils.ValidationUtils;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.ColorUtils;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.NetworkUtils;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for both the request button and the close icon, telling them apart by
 * view id.
 */
public class RequestAccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private ApplicationButton requestButton;
    private ApplicationTextInputEditText commentInput, nameInput, mobileInput, emailInput;
    private ApplicationTextView invalidNumberText, invalidEmailText, responseText;
    private CountryCodePicker countryCodePicker;
    private RelativeLayout requestLayout;
    private ScrollView scrollView;
    private LinearLayout errorLayout;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;
    String responseMessage, buttonText;
    private ApiService apiService = ApiClient.getApiService();
    /**
     * Starts false and changes only when the picker reports a change in validity. Until the picker
     * first calls back, the number counts as invalid.
     */
    boolean isPhoneNumberValid = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_request_access;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRequesAccess:
                String email = emailInput.getText().toString();
                boolean isEmailValid = false;
                // An empty email shows the error with whatever text the view holds at that moment.
                // A malformed one sets that text to "Email is invalid".
                if (TextUtils.isEmpty(email)) {
                    invalidEmailText.setVisibility(View.VISIBLE);
                } else if (!ValidationUtils.isValidEmail(email)) {
                    invalidEmailText.setVisibility(View.VISIBLE);
                    invalidEmailText.setText("Email is invalid");
                } else {
                    invalidEmailText.setVisibility(View.GONE);
                    isEmailValid = true;
                }
                // The number is checked after the email, so one tap can show both errors. For
                // example, an empty email with an empty number shows both messages and sends
                // nothing.
                if (!TextUtils.isEmpty(mobileInput.getText())) {
                    if (isPhoneNumberValid) {
                        invalidNumberText.setVisibility(View.GONE);
                        if (!isEmailValid) {
                            // The email error shown above stops the request.
                            break;
                        }
                        if (NetworkUtils.isNetworkAvailable()) {
                            // The full international number from the picker is sent, not the raw
                            // text of the mobile field.
                            requestAccess(countryCodePicker.getFullNumberWithPlus(), email);
                        } else {
                            // When offline, an indefinite snackbar offers a refresh action that
                            // recreates the activity, so onCreate and initViews run again.
                            Snackbar snackbar = Snackbar.make(requestLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            recreate();
                                        }
                                    });
                            snackbar.setActionTextColor(ContextCompat.getColor(RequestAccessActivity.this, R.color.snackbar_icon));
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(ContextCompat.getColor(RequestAccessActivity.this, R.color.snackbar_text));
                            snackbar.show();
                        }
                    } else {
                        invalidNumberText.setVisibility(View.VISIBLE);
                        invalidNumberText.setText("Number is invalid");
                    }
                } else {
                    invalidNumberText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgClose:
                // Closing here and the result panel's button both finish the screen and then
                // record the close with EventTracker.
                finish();
                EventTracker.onScreenClosed();
                break;
        }
    }

    private void initViews() {
        StateListDrawable roundGradientDrawable = ColorUtils.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
        requestButton = (ApplicationButton) findViewById(R.id.btnRequesAccess);
        requestButton.setBackground(roundGradientDrawable);
        requestButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.imgClose);
        commentInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestComment);
        nameInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestName);
        mobileInput = (ApplicationTextInputEditText) findViewById(R.id.edtMobileNumber);
        emailInput = (ApplicationTextInputEditText) findViewById(R.id.edtRequestEmail);
        invalidNumberText = (ApplicationTextView) findViewById(R.id.txtInvalidNumber);
        invalidEmailText = (ApplicationTextView) findViewById(R.id.txtInvalidEmail);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        requestLayout = (RelativeLayout) findViewById(R.id.rlRequest);
        scrollView = (ScrollView) findViewById(R.id.requestAccessScrollview);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseText = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        // The second button gets its own drawable instance from the same color rather than sharing
        // the request button's.
        StateListDrawable drawable = ColorUtils.createStateListDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);

        // Links the mobile field to the picker, so the picker checks the typed digits against the
        // chosen country and its validity listener fires as they change. mobileInput must already
        // be looked up at this point.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        closeButton.setOnClickListener(this);
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValid) {
                isPhoneNumberValid = isValid;
            }
        });
    }

    public void requestAccess(String mobileNumber, String email) {
        RequestAccessModel accessModel = new RequestAccessModel();
        // Name and comment are sent as typed with no checks, so either may be empty.
        accessModel.setName(nameInput.getText().toString());
        accessModel.setMobile_number(mobileNumber);
        accessModel.setEmail(email);
        accessModel.setComment(commentInput.getText().toString());

        apiService.requestAccess(accessModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every outcome labels the result button with the back string.
                buttonText = getResources().getString(R.string.back);
                int iconId;
                // 200 and 201 count as sent. 422 is shown as already requested, with the same
                // thank-you icon, and every other code gets the error icon.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    responseMessage = getResources().getString(R.string.payment_request_sent_successfully);
                    iconId = R.drawable.ic_thank_you;
                    showResult(responseMessage, iconId, buttonText);

                } else if (response.code() == 422) {
                    responseMessage = getResources().getString(R.string.requested_already);
                    iconId = R.drawable.ic_thank_you;
                    showResult(responseMessage, iconId, buttonText);

                } else {
                    responseMessage = getResources().getString(R.string.oops_something_went_wrong);
                    iconId = R.drawable.ic_went_wrong;
                    showResult(responseMessage, iconId, buttonText);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the same message and icon as an unexpected status code.
                buttonText = getResources().getString(R.string.back);
                responseMessage = getResources().getString(R.string.oops_something_went_wrong);
                int iconId = R.drawable.ic_went_wrong;
                showResult(responseMessage, iconId, buttonText);
            }
        });
    }

    private void showResult(String responseMessage, int iconId, String buttonText) {
        // Used for every outcome, success included. The form's scroll view is hidden, the result
        // panel is shown in its place, and its button only closes the screen.
        scrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        responseText.setText(responseMessage);
        responseStatusIcon.setImageResource(iconId);
        allFormsButton.setText(buttonText);
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventTracker.onScreenClosed();
            }
        });
    }
}
