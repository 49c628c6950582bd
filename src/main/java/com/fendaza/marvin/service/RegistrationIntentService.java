package com.fendaza.marvin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fendaza.marvin.jobs.RegisterDeviceWorker;
import com.google.gson.Gson;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.util.SessionManager;

/**
 * Takes the push token handed over as "deviceToken" and enqueues RegisterDeviceWorker with the
 * session's mobile number and auth token and the Device as JSON.
 */
public class RegistrationIntentService extends IntentService {

  public RegistrationIntentService() {
    super("RegistrationIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null || intent.getStringExtra("deviceToken") == null) {
      return;
    }
    enqueue(this, intent.getStringExtra("deviceToken"));
  }

  /**
   * Enqueues the worker for this token; MyFcmListenerService calls it where the service may not
   * start.
   */
  static void enqueue(Context context, String token) {
    Device device = new Device();
    device.setToken(token);
    device.setPlatform("android");

    SessionManager sessionManager = new SessionManager(context);
    Data inputData = new Data.Builder()
        .putString("mobile_number", sessionManager.getMobileNumber())
        .putString("authKey", sessionManager.getAuthToken())
        .putString("device", new Gson().toJson(device))
        .build();

    WorkManager.getInstance(context.getApplicationContext())
        .enqueue(new OneTimeWorkRequest.Builder(RegisterDeviceWorker.class).setInputData(inputData).build());
  }
}
