package com.fendaza.marvin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendaza.marvin.service.HttpService;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives SMS Retriever broadcasts and passes the code found in the message to HttpService as the
 * "otp" extra.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String logTag = "SmsReceiver";

    /**
     * Function to extract the OTP from the SMS text
     *
     * @param message - String
     * @return otp - String
     */
    private String extractOtp (String message) {
        // Returned as null when the message has no "OTP is"; that null is then sent as the extra.
        String otp = null;
        String matchWith = "OTP is";
        // The four characters after "OTP is " are taken as the code.
        int indexToBeginExtraction = message.indexOf(matchWith);
        if (indexToBeginExtraction != -1) {
            // The extra 1 skips the single space after the phrase. For "Your OTP is 4821." the
            // phrase starts at 5, so extraction runs from 12 to 16 and gives "4821".
            indexToBeginExtraction += matchWith.length() + 1;
            otp = message.substring(indexToBeginExtraction, indexToBeginExtraction + 4);
        }
        return otp;
    }

    /**
     * This function will be the reciever of the SMS once an events are triggered.
     *
     * @param context - the Context of the application
     * @param intent - the  Intent of the application
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = ((Status) extras.get(SmsRetriever.EXTRA_STATUS));
            // Only SUCCESS is handled; any other status, such as a timeout, is ignored.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (message != null) {
                        // An empty message is dropped without starting the service.
                        if (message != null && message.length() < 1) {
                            break;
                        }
                        // Extract the otp from the SMS.
                        String oneTimePassword = extractOtp(message);
                        // Start the service for making http request.
                        Intent httpRequestIntent = new Intent(context, HttpService.class);
                        httpRequestIntent.putExtra("otp", oneTimePassword);
                        context.startService(httpRequestIntent);
                    }
                    break;
            }
        }
    }
}
