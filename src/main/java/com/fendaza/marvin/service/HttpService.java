package com.fendaza.marvin.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.fendaza.marvin.model.AppuserWithCode;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an OTP taken from an SMS to the server with the mobile number saved in the session, and
 * hands the outcome on as AppuserWithCode.
 */
public class HttpService extends IntentService {

    private static final String logTag = LogTags.makeLogTag(HttpService.class);
    private ApiService apiService;

    public HttpService() {
        super(HttpService.class.getSimpleName());
        apiService = ApiClient.getApiService();
    }

    /**
     * Send the OTP for verification
     * @param otp - int
     * @param mobileNumber - String
     */
    private void verifyOtp(final int otp, String mobileNumber) {

        // Setup appuser info
        final AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setCode(otp);
        appuserInfo.setMobileNumber(mobileNumber);

        // Setup appuser
        final Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);

        // The call is asynchronous: onHandleIntent returns before the response arrives, so the
        // callback may run after this service has finished its queue.
        apiService.verifyAppuser(appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo responseAppuserInfo = response.body().getAppuser();
                    // The local code is written into the returned AppuserInfo so it travels with
                    // the result.
                    responseAppuserInfo.setCode(otp);
                    appuser.setAppuser(responseAppuserInfo);
                    EventBus.getDefault().post(new AppuserWithCode(appuser, response.code()));
                } else {
                    // 412 and 401 are passed on with their own status; every other unsuccessful
                    // status is reported as 1.
                    if (response.code() == HttpURLConnection.HTTP_PRECON_FAILED) {
                        EventBus.getDefault().post(new AppuserWithCode(null, response.code()));
                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        EventBus.getDefault().post(new AppuserWithCode(null, response.code()));
                    } else {
                        EventBus.getDefault().post(new AppuserWithCode(null, 1));
                    }
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // Only a transport failure lands here, and no AppuserWithCode is created for it.
                // On Android, Retrofit runs this callback on the main thread, where a Toast can be
                // shown.
                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This function will be called for each intent passed to startService.
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            SessionManager preferences = new SessionManager(getApplicationContext());
            // Nothing is sent unless a non-empty mobile number has been saved.
            if (preferences.getMobileNumber() != null) {
                if (!preferences.getMobileNumber().equals("")) {
                    String otpAsString = intent.getStringExtra("otp");
                    // A message without a code (null or other text than digits) is ignored.
                    // Leading zeros are lost, so "0421" is sent as 421.
                    try {
                        int otp = Integer.parseInt(otpAsString);
                        verifyOtp(otp, preferences.getMobileNumber());
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }
}
