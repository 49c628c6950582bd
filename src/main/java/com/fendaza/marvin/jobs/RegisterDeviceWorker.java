/*
 * Runs as WorkManager background work that registers this device with the server. It reads a
 * mobile number, an auth key and a JSON-encoded Device from its input data, sends them in one
 * blocking Retrofit call and logs the outcome.
 */
package com.fendaza.marvin.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.util.LogTags;
import com.vellaza.baselib.model.Device;

import retrofit2.Response;

public class RegisterDeviceWorker extends Worker {

    private static final String logTag = LogTags.makeLogTag(RegisterDeviceWorker.class);

    public RegisterDeviceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            ApiService apiService = ApiClient.getApiService();
            Data inputData = getInputData();
            String mobileNumber = inputData.getString("mobile_number");
            String authToken = inputData.getString("authKey");

            // The first argument joins both values, so key abc and number 98 give "Token
            // token=abc,mobile_number=98"; Gson rebuilds the Device from its JSON text.
            Response<?> response = apiService.registerDevice("Token token=" + authToken + "," + "mobile_number=" + mobileNumber, new com.google.gson.Gson().fromJson(inputData.getString("device"), Device.class))
                    .execute();

            if (response.isSuccessful()) {
                LogTags.log(logTag, "Registration successfull");
            } else {
                LogTags.log(logTag, "Probably already registered");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // A non-2xx response still ends in success; only a thrown exception, such as an I/O
            // error from execute, yields failure.
            return ListenableWorker.Result.failure();
        }

        return ListenableWorker.Result.success();
    }
}
