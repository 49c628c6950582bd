/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap opens
 * MainActivity, optionally followed by a feature screen chosen by the payload's click_action
 * value. Target screens are addressed by class name and passed through resolveActivityClass, so a
 * class that cannot be loaded is swapped for a not-found activity. Lead and client detail messages
 * that carry follow_up_time also set an exact alarm through scheduleFollowUp, which broadcasts the
 * follow-up details at that time. A refreshed FCM token is handed to RegistrationIntentService,
 * which is started directly or, when the start is refused, enqueued.
 */
package com.fendaza.marvin.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Schedules a follow up based on the data provided by the notification.
     * @param type - Either a lead or client
     * @param name - Name of the client/lead
     * @param followUpNote - Note/Message of the follow up
     * @param followUpTime - Follow up time
     * @param leadPriority - Priority for lead, client does not have priority; hence null
     * @param leadStage - Stage of the lead; clients do not have this
     * @param id - Id of the lead or the client on the server side
     */
    private void scheduleFollowUp(String type, String name, String followUpNote, String followUpTime, String leadPriority, String leadStage, int id) {
        // Prepare Alarm Manager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Setup intents
        Intent followUpIntent = new Intent();
        // The receiver is named by a string rather than a class literal and goes through
        // resolveActivityClass, which substitutes the not-found class name when the named class
        // cannot be loaded.
        followUpIntent.setClassName(this, resolveActivityClass("com.vellaza.crmlib.other.FollowUpReceiver"));
        followUpIntent.putExtra("type", type);
        followUpIntent.putExtra("name", name);
        followUpIntent.putExtra("follow_up_note", followUpNote);
        // The request code keeps each lead's and client's alarm apart by prefixing "-1" or "-2" to
        // the id and parsing the text, so lead 42 gives -142 and client 42 gives -242. Ids of up
        // to eight digits always fit an int, while longer or negative ids make parseInt throw
        // NumberFormatException.
        int uniqueId = 0;
        // Only the exact text "lead" selects this branch; any other non-null type takes the client
        // branch, and a null type throws NullPointerException here.
        if (type.equals("lead")) {
            uniqueId = Integer.parseInt("-1" + id);
            followUpIntent.putExtra("lead_id", id);
            followUpIntent.putExtra("lead_priority", leadPriority);
            followUpIntent.putExtra("lead_stage", leadStage);
        } else {
            uniqueId = Integer.parseInt("-2" + id);
            followUpIntent.putExtra("client_id", id);
        }
        // Starts at the current time, so if parsing fails below the alarm is set for now.
        Calendar followUpAlarmTime = Calendar.getInstance();
        // The input pattern expects milliseconds and an ISO 8601 zone offset such as Z or +05:30,
        // so the parsed instant is absolute; the output pattern drops the offset and renders that
        // instant in the device's default time zone for display.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            followUpAlarmTime.setTime(inputDateFormat.parse(followUpTime));
            // The whole Calendar travels as a Serializable extra for scheduling, while the display
            // text is a separate string; the input is parsed twice to produce them.
            followUpIntent.putExtra("follow_up_time", followUpAlarmTime);
            followUpIntent.putExtra("follow_up_display_time", outputDateFormat.format(inputDateFormat.parse(followUpTime)));
        } catch (ParseException e) {
            // On a ParseException neither time extra is added, yet the alarm below is still set.
            e.printStackTrace();
        }


        // Setup Pending Intents
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueId, followUpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A PendingIntent with the same request code and receiver is reused and its extras
        // replaced by FLAG_UPDATE_CURRENT, so a later follow-up for the same lead or client
        // replaces the earlier alarm. Android 6 and later use setExactAndAllowWhileIdle so the
        // alarm fires on time even in Doze; Android 4.4 and 5 need setExact because plain set
        // became inexact there; older versions use set, which is exact on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, followUpAlarmTime.getTimeInMillis(), pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, followUpAlarmTime.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, followUpAlarmTime.getTimeInMillis(), pendingIntent);
            }
        }

    }

    /**
     * Builds the notification for one message: it reads title, body and created_at, builds a back
     * stack of MainActivity plus an optional target screen from click_action, and posts it under a
     * per-call id. Integer extras go through Integer.parseInt, so a missing or non-numeric value
     * in a case that needs one throws NumberFormatException before anything is posted.
     */
    private void showNotification(RemoteMessage remoteMessage) {

        // Missing title or body fall back to fixed text, so a message with an empty data map still
        // shows a notification.
        String notificationTitle = remoteMessage.getData().get("title") != null ? remoteMessage.getData().get("title") : "Message";
        String notificationBody = remoteMessage.getData().get("body") != null ? remoteMessage.getData().get("body") : "Detail message";
        // May be null; it is forwarded as is to whichever target screen is chosen.
        String notificationCreatedAt = remoteMessage.getData().get("created_at");

        // Prepare Task Stack Builder with MainActivity as the base
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // MainActivity is always the bottom of the stack, so pressing back from any target screen
        // lands there.
        Intent intent = new Intent(this, MainActivity.class);
        String action = null;
        if (remoteMessage.getData().get("click_action") != null) {
            action = remoteMessage.getData().get("click_action");
        }
        // Without click_action, tapping the notification opens only MainActivity.
        if (action == null) {
            taskStackBuilder.addNextIntent(intent);
        } else {
            Intent nextIntent = new Intent();
            // Set before the switch so every target screen receives the creation time; in the
            // default case nextIntent is dropped and this extra goes nowhere.
            nextIntent.putExtra("notification_created_at", notificationCreatedAt);
            switch (action) {
                case "OPEN_BROADCAST_DETAIL_ACTIVITY":
                    // Every case sets this same flag pair on its target intent.
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.broadcastlib.activity.BroadcastDetailsActivity"));
                    // The broadcast id is parsed to int and delivered under the generic key id.
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("broadcast_id")));
                    taskStackBuilder.addNextIntent(intent);
                    // addNextIntentWithParentStack also inserts the parent activities declared for
                    // the target in the manifest between MainActivity and the target.
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_BROADCAST_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.broadcastlib.activity.BroadcastsListActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    // Unlike most cases, no manifest parent chain is added, so the stack is just
                    // MainActivity and the list screen.
                    taskStackBuilder.addNextIntent(nextIntent);
                    break;
                case "OPEN_REPORT_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.reportlib.activity.ReportActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_REPORT_DETAIL_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.reportlib.activity.ReportDetailActivity"));
                    // The report id stays a string, as do the form ids below, so the receiving
                    // screen must read a String extra, not an int.
                    nextIntent.putExtra("report_id", remoteMessage.getData().get("report_id"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_FORM_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.formbuilderlib.activity.FetchFormsActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_FORM_RENDER_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.formbuilderlib.activity.NewFormRenderActivity"));
                    // The payload's name key is delivered as form_name.
                    nextIntent.putExtra("prapatra_id", remoteMessage.getData().get("prapatra_id"));
                    nextIntent.putExtra("form_name", remoteMessage.getData().get("name"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.formbuilderlib.activity.SubmissionDetailActivity"));
                    // Both submission ids are forwarded as strings under keys prefixed with gcm_.
                    nextIntent.putExtra("gcm_prapatra_id", remoteMessage.getData().get("prapatra_id"));
                    nextIntent.putExtra("gcm_prapatra_data_id", remoteMessage.getData().get("prapatra_data_id"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PAYMENT_LINK_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.businesscenterlib.activity.PaymentLinkListActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PAYMENT_LINK_DETAIL":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity"));
                    // The payment link id is required here and parsed to int under the key id.
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PRODUCT_CATEGORY_LIST":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity"));
                    // The category list case also requires a numeric id.
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_BUCKET_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.infocenterlib.activity.BucketsListActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PAGE_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.infocenterlib.activity.PageListActivity"));
                    // bucket_id is required as an integer.
                    nextIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_BUSINESS_CENTER_HISTORY_DETAIL":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity"));
                    // Payload keys are renamed here: display_id becomes ORDER_ID, order_id becomes
                    // the integer PRODUCT_ID, and payment_link_id is required as an integer
                    // PAYMENT_LINK_ID.
                    nextIntent.putExtra("SCREEN_TYPE", remoteMessage.getData().get("screen_type"));
                    nextIntent.putExtra("ORDER_ID", remoteMessage.getData().get("display_id"));
                    nextIntent.putExtra("PRODUCT_ID", Integer.parseInt(remoteMessage.getData().get("order_id")));
                    nextIntent.putExtra("PAYMENT_LINK_ID", Integer.parseInt(remoteMessage.getData().get("payment_link_id")));
                    nextIntent.putExtra("order_type", remoteMessage.getData().get("order_type"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PAGE_L_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.infocenterlib.activity.PageLActivity"));
                    // This case and the two page cases after it each need both a numeric id and a
                    // numeric bucket_id.
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    nextIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PAGE_D_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.infocenterlib.activity.PageDActivity"));
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    nextIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PAGE_G_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.infocenterlib.activity.PageGActivity"));
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    nextIntent.putExtra("bucket_id", Integer.parseInt(remoteMessage.getData().get("bucket_id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_TASK_DETAIL_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.taskallocationlib.activity.TaskDetailActivity"));
                    // The task id is required and parsed to int.
                    nextIntent.putExtra("id", Integer.parseInt(remoteMessage.getData().get("id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_PROFILE_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.profilelib.activity.ProfileActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_FACILITY_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.bookinglib.activity.FacilitiesListActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_FACILITY_PROVIDER_SELECTION_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.bookinglib.activity.FacilityProviderActivity"));
                    // facility_id must be numeric; the two labels pass through as strings and may
                    // be null.
                    nextIntent.putExtra("facility_id", Integer.parseInt(remoteMessage.getData().get("facility_id")));
                    nextIntent.putExtra("facility_label", remoteMessage.getData().get("facility_label"));
                    nextIntent.putExtra("provider_label", remoteMessage.getData().get("provider_label"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_BOOKING_HISTORY_LIST_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.bookinglib.activity.BookingHistoryActivity"));
                    // The history type is forwarded as raw text.
                    nextIntent.putExtra("type", remoteMessage.getData().get("type"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_BOOKING_HISTORY_DETAIL_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.bookinglib.activity.BookingHistoryDetailActivity"));
                    // booking_id is required as an integer.
                    nextIntent.putExtra("booking_id", Integer.parseInt(remoteMessage.getData().get("booking_id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_LEAD_DETAIL_SCREEN":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.crmlib.activity.LeadDetailActivity"));
                    // Boolean.valueOf yields true only for the text "true" in any letter case, so
                    // a missing isShowLogs gives false.
                    nextIntent.putExtra("lead_id", Integer.parseInt(remoteMessage.getData().get("lead_id")));
                    nextIntent.putExtra("isShowLogs", Boolean.valueOf(remoteMessage.getData().get("isShowLogs")));
                    nextIntent.putExtra("type", remoteMessage.getData().get("type"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    // The alarm is set as soon as the message arrives, whether or not the
                    // notification is ever tapped; presence is tested by key, so an empty
                    // follow_up_time still reaches scheduleFollowUp and ends in its ParseException
                    // handler.
                    if (remoteMessage.getData().containsKey("follow_up_time")) {
                        String type =  remoteMessage.getData().get("type");
                        String name =  remoteMessage.getData().get("name");
                        String followUpNote = remoteMessage.getData().get("follow_up_note");
                        String followUpTime = remoteMessage.getData().get("follow_up_time");
                        String leadPriority = remoteMessage.getData().get("lead_priority");
                        String leadStage = remoteMessage.getData().get("lead_stage");
                        // lead_id is parsed again for the alarm's request code; the payload type
                        // is passed on, and scheduleFollowUp takes its lead branch only when that
                        // type equals "lead".
                        int id = Integer.parseInt(remoteMessage.getData().get("lead_id"));
                        scheduleFollowUp(type, name, followUpNote, followUpTime, leadPriority, leadStage, id);
                    }
                    break;
                case "OPEN_CLIENT_DETAIL_SCREEN":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.crmlib.activity.ClientDetailActivity"));
                    nextIntent.putExtra("client_id", Integer.parseInt(remoteMessage.getData().get("client_id")));
                    // deal_id is optional: toIntOrDefault turns a missing or non-numeric value
                    // into -1 instead of throwing.
                    nextIntent.putExtra("deal_id", toIntOrDefault(remoteMessage.getData().get("deal_id")));
                    nextIntent.putExtra("isFromDealList", Boolean.valueOf(remoteMessage.getData().get("isFromDealList")));
                    nextIntent.putExtra("isShowLogs", Boolean.valueOf(remoteMessage.getData().get("isShowLogs")));
                    nextIntent.putExtra("type", remoteMessage.getData().get("type"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    if (remoteMessage.getData().containsKey("follow_up_time")) {
                        String type =  remoteMessage.getData().get("type");
                        String name =  remoteMessage.getData().get("name");
                        String followUpNote = remoteMessage.getData().get("follow_up_note");
                        String followUpTime = remoteMessage.getData().get("follow_up_time");
                        // Clients have no priority or stage, so nulls are passed for both.
                        String leadPriority = null;
                        String leadStage = null;
                        int id = Integer.parseInt(remoteMessage.getData().get("client_id"));
                        scheduleFollowUp(type, name, followUpNote, followUpTime, leadPriority, leadStage, id);
                    }
                    break;
                case "OPEN_CRM_OVERVIEW_SCREEN":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.crmlib.activity.CrmOverviewActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntentWithParentStack(nextIntent);
                    break;
                case "OPEN_ATTENDANCE_MAIN_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.attendancelib.activity.AttendanceMainActivity"));
                    taskStackBuilder.addNextIntent(intent);
                    // The attendance cases add the target without its manifest parent chain.
                    taskStackBuilder.addNextIntent(nextIntent);
                    break;
                case "OPEN_ATTENDANCE_HISTORY_DETAIL_ACTIVITY":
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.setClassName(this, resolveActivityClass("com.vellaza.attendancelib.activity.AttendanceHistoryDetailActivity"));
                    // attendance_id is required as an integer.
                    nextIntent.putExtra("attendance_id", Integer.parseInt(remoteMessage.getData().get("attendance_id")));
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.addNextIntent(nextIntent);
                    break;
                default:
                    // An unrecognized click_action opens only MainActivity, the same as no action.
                    taskStackBuilder.addNextIntent(intent);
                    break;
            }
        }


        // Casting the millisecond clock to int keeps its low 32 bits; the value is both the
        // PendingIntent request code and the notification id, so each message gets its own tap
        // target and its own notification rather than replacing the previous one. Two messages in
        // the same millisecond share both.
        int requestId = (int) System.currentTimeMillis();
        // Android 12 and later require a mutability flag on every PendingIntent;
        // FLAG_UPDATE_CURRENT only matters if a request code repeats.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(requestId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.company_logo);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8 and later the notification appears only if a channel with this id exists,
        // and that channel's settings govern sound and importance; the priority and sound set here
        // apply on older versions.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "forbinary-channel")
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(Color.WHITE)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under requestId ties this notification to the same id as its PendingIntent.
        notificationManager.notify(requestId, notificationBuilder.build());
    }

    /**
     * This will resolve the passed class name to the name of an existing class.
     *
     * @param activityClass - the name of the class that is to be resolved.
     * @return the name of the class, or of the not-found activity if it does not exist
     */
    private String resolveActivityClass(String activityClass) {
        // Class.forName loads and initializes the named class through this class's loader; when it
        // succeeds the name is returned unchanged.
        try { Class.forName(activityClass);}
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Any class that cannot be loaded is replaced by this name, so the intent still
            // targets a loadable class.
            return "com.vellaza.baselib.activity.NotFoundActivity";
        }
        return activityClass;
    }

    /**
     * Function to safely parse a string to an integer data type
     * @param value String
     * @return The value or -1
     */
    private Integer toIntOrDefault(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Both null and non-numeric text land here, since parseInt reports null as a
            // NumberFormatException too.
            return -1;
        }
    }

    /**
     * When the message is recieved, this function is called.
     *
     * @param remoteMessage - the message sent from the FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every message that reaches this callback is turned into a notification; nothing else is
        // done with it here.
        showNotification(remoteMessage);
    }

    /**
     * Passes the given token on to the registration service.
     *
     * @param token - the token String
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try {
            // On Android 8 and later, startService throws IllegalStateException while the app is
            // in the background. The registration is then enqueued from here.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // Both paths hand over the same token, here as the deviceToken extra and below as an
            // argument to enqueue.
            intent.putExtra("deviceToken", token);
            startService(intent);
        } catch (IllegalStateException ex) {
            RegistrationIntentService.enqueue(this, token);
        }
    }
}
