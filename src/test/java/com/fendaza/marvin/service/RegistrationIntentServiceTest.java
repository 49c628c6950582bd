/*
 * Checks that a new push token ends up as a device record on the stub API server. The test signs
 * the known user in against the stub server and sets up WorkManager. It calls the listener's
 * onNewToken and starts by hand the service that the listener asked for. It then polls WorkManager
 * for work tagged with the RegisterDeviceWorker class name until that work finishes, and reads
 * back what the server stored.
 */
package com.fendaza.marvin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fendaza.marvin.jobs.RegisterDeviceWorker;
import com.google.gson.JsonObject;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.stub.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

  @Test
  public void newTokenRegistersTheDeviceWithTheServer() throws Exception {
    StubApiServer server = StubApiServer.start();
    try {
      // ApiClient is pointed at the stub server before anything is started, so any request the
      // service or worker makes goes there.
      ApiClient.setBaseUrl(server.url());
      Application app = RuntimeEnvironment.getApplication();
      // The stored token is one the stub server accepts for the known mobile, and the device
      // record checked below must carry that same mobile number.
      new SessionManager(app).saveLogin(server.tokenOf(StubApiServer.KNOWN_MOBILE),
          StubApiServer.KNOWN_MOBILE, StubApiServer.KNOWN_NAME);
      // work-testing 2.7.1 is not served here: the worker runs on the calling thread instead, and
      // the process name is given, as Robolectric's application info has none.
      WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run)
          .setDefaultProcessName(app.getPackageName()).build());

      Robolectric.setupService(MyFcmListenerService.class).onNewToken("fcm-token-1");
      // Robolectric records a started service instead of running it, so the test checks which
      // service the listener started and then builds and runs it itself.
      Intent started = shadowOf(app).getNextStartedService();
      assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
      Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);

      String tag = RegisterDeviceWorker.class.getName();
      List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
      // Polls at most 250 times, 20 ms apart, about 5 seconds in all. An empty list means nothing
      // has been enqueued yet, and the loop ends once the first tagged work reaches a finished
      // state: succeeded, failed or cancelled.
      for (int i = 0; i < 250 && (work.isEmpty() || !work.get(0).getState().isFinished()); i++) {
        Thread.sleep(20);
        // Runs whatever the worker or the network callbacks posted to the main looper, so progress
        // made on other threads gets delivered.
        shadowOf(Looper.getMainLooper()).idle();
        work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
      }
      assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
      // Exactly one registration is expected, so a repeated registration for the same token would
      // fail here.
      assertEquals(1, server.devices().size());
      JsonObject device = server.devices().get(0);
      assertEquals("fcm-token-1", device.get("token").getAsString());
      assertEquals(StubApiServer.KNOWN_MOBILE, device.get("mobile_number").getAsString());
      assertEquals("android", device.get("platform").getAsString());
    } finally {
      server.stop();
    }
  }
}
