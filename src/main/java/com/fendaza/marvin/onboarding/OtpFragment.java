/*
 * Drives the one-time-code step of onboarding. Four single-character boxes move focus forward and
 * back as characters are typed or removed, and the screen has a submit action, a resend action and
 * a countdown. Submitting joins the four boxes and starts HttpService with the code. Results come
 * in as AppuserWithCode events on the EventBus, received only while the fragment is started; they
 * fill the boxes, save the login and move OnBoardingActivity on, or show an error toast. Resending
 * posts the session's mobile number to the API and starts a fresh ProgressLockTask over the
 * progress, input and button views. onCreate must run before onCreateView, because bindViews and
 * the handlers use the context and SessionManager it sets.
 */
package com.fendaza.marvin.onboarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.OnBoardingActivity;
import com.fendaza.marvin.model.AppuserWithCode;
import com.fendaza.marvin.service.HttpService;
import com.vellaza.baselib.ApiClient;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.task.ProgressLockTask;
import com.vellaza.baselib.util.ColorUtils;
import com.vellaza.baselib.util.EventTracker;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the next button, the resend text and the mobile number; onClick
 * tells them apart by view id.
 */
public class OtpFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    private ApiService apiService;
    private SessionManager session;
    /**
     * Replaced by a new task on each resend or reset. onClick cancels the current one while it is
     * pending or running.
     */
    ProgressLockTask countdownTask;
    LinearLayout progressContainer, inputContainer;
    private ProgressBar progressBar;
    private ApplicationTextInputEditText otpInput1, otpInput2, otpInput3, otpInput4;
    private ImageView nextButton;
    StringBuilder otpBuilder;
    Context context;
    MixpanelAPI analytics;

    ApplicationTextView resendOtpText, waitingText;

    ApplicationTextView uneditableMobile;



    public OtpFragment()
    {
        // The API service is fetched once per instance here, so it is ready before any view
        // exists.
        apiService = ApiClient.getApiService();
    }

    public static OtpFragment newInstance()
    {
        return new OtpFragment();
    }
    /**
     * Reads context for the selector colour, so context must already be assigned (it is set in
     * onCreate(Bundle)) before this runs.
     */
    private void bindViews(View view) {
        uneditableMobile = (ApplicationTextView) view.findViewById(R.id.edtUneditableMobile);
        otpInput1 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput1);
        otpInput2 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput2);
        otpInput3 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput3);
        otpInput4 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput4);
        nextButton = (ImageView) view.findViewById(R.id.imgNext);

        StateListDrawable drawable = ColorUtils.createStateListDrawable(context.getResources().getColor(R.color.primary_color_one));

        nextButton.setBackground(drawable);
        progressContainer = (LinearLayout) view.findViewById(R.id.llProgressBar);
        inputContainer = (LinearLayout) view.findViewById(R.id.llEditTextContainer);
        progressBar = (ProgressBar) view.findViewById(R.id.otpProgressBar);
        resendOtpText = (ApplicationTextView) view.findViewById(R.id.txtResendOtp);
        waitingText = (ApplicationTextView) view.findViewById(R.id.txtWaitingProgress);
        resendOtpText.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        // The watchers chain the boxes. One character in a box moves focus to the next box, and
        // emptying box 2, 3 or 4 moves focus back one box. Box 1 never moves focus back.
        otpInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus is requested first so that the hasFocus check that follows passes whenever
                // box 1 can take focus.
                otpInput1.requestFocus();
                if (otpInput1.hasFocus() && otpInput1.getText().toString().length() == 1) {
                    otpInput1.clearFocus();
                    otpInput2.requestFocus();
                    otpInput2.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    otpInput2.clearFocus();
                    otpInput1.requestFocus();
                }
                if (otpInput2.getText().toString().length() == 1) {
                    otpInput2.clearFocus();
                    otpInput3.requestFocus();
                    otpInput3.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        otpInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    otpInput3.clearFocus();
                    otpInput2.requestFocus();
                }
                if (otpInput3.getText().toString().length() == 1) {
                    otpInput3.clearFocus();
                    otpInput4.requestFocus();
                    otpInput4.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        otpInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text in the last box ends entry: focus leaves every box and the keyboard is
                // hidden.
                if (s.length() == 0) {
                    otpInput4.clearFocus();
                    otpInput3.requestFocus();
                }
                else{
                    otpInput4.clearFocus();
                    hideKeyboard(otpInput4);
                    otpInput1.clearFocus();
                    otpInput2.clearFocus();
                    otpInput3.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The key listeners repeat the focus moves on key presses. Only ACTION_DOWN is handled, so
        // each press moves focus once rather than on both down and up. Returning false lets the
        // box still process the key itself.
        otpInput1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && otpInput1.getText().length() == 1) {
                    otpInput1.clearFocus();
                    otpInput2.requestFocus();
                }
                return false;
            }
        });
        otpInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // A key pressed in an empty box 2 steps back to box 1, and a key pressed in a
                    // filled box 2 steps on to box 3. Box 3 follows the same rule below.
                    if (otpInput2.getText().length() == 0) {
                        otpInput2.clearFocus();
                        otpInput1.requestFocus();
                    }else if (otpInput2.getText().length() == 1) {
                        otpInput2.clearFocus();
                        otpInput3.requestFocus();
                    }
                }
                return false;
            }
        });

        otpInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (otpInput3.getText().length() == 0) {
                        otpInput3.clearFocus();
                        otpInput2.requestFocus();
                    }else if (otpInput3.getText().length() == 1) {
                        otpInput3.clearFocus();
                        otpInput4.requestFocus();
                    }
                }
                return false;
            }
        });

        otpInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && otpInput4.getText().length() == 0) {
                    otpInput4.clearFocus();
                    otpInput3.requestFocus();
                }
                return false;
            }
        });
    }


    private void trackLogin(String mobileNumber)
    {
        // Any exception while building or sending the event is caught and dropped, so analytics
        // does not interrupt the login flow.
        try {
            JSONObject properties = new JSONObject();
            properties.put("mobile_number", mobileNumber);
            analytics.track("LoggedIn", properties);
        } catch (Exception e) {
        }
    }

    private void submitOtp() {
        otpBuilder = new StringBuilder();
        otpBuilder.append(otpInput1.getText().toString());
        otpBuilder.append(otpInput2.getText().toString());
        otpBuilder.append(otpInput3.getText().toString());
        otpBuilder.append(otpInput4.getText().toString());
        String otp = otpBuilder.toString();
        // Needs exactly four characters in total. For example, boxes "1", "2", "" and "4" join to
        // "124", which has length 3, so the toast shows and nothing is sent.
        if (!otp.isEmpty() && otp.length() == 4) {

            // The code goes to HttpService as the "otp" extra. Nothing comes back to this method;
            // this fragment handles results in OnRecieveSmsEvent.
            Intent otpServiceIntent = new Intent(requireActivity(), HttpService.class);
            otpServiceIntent.putExtra("otp", otp);
            requireActivity().startService(otpServiceIntent);
        } else {
            Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestOtp() {
        // The request carries only the mobile number stored in the session, wrapped in an Appuser
        // around an AppuserInfo.
        String mobileNumber = session.getMobileNumber();
        AppuserInfo userInfo = new AppuserInfo();
        userInfo.setMobileNumber(mobileNumber);
        Appuser user = new Appuser();
        user.setAppuser(userInfo);
        // A new task is built each time because an AsyncTask can be executed only once. It starts
        // before the network call, so the countdown runs while the request is in flight.
        countdownTask = new ProgressLockTask();
        countdownTask.setViews(progressBar, waitingText, inputContainer, nextButton,uneditableMobile, resendOtpText);
        countdownTask.execute();
        apiService.sendOtp(user).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                // On success, the first-time flag from the response and an otp-requested flag are
                // saved to the session. An unsuccessful HTTP status shows a sign-up-again toast,
                // and a network failure shows the no-internet message.
                if (response.isSuccessful()) {
                    otpInput1.requestFocus();
                    Appuser requestedOTPUser = response.body();
                    AppuserInfo responseUserInfo = requestedOTPUser.getAppuser();
                    session.setFirstTime(responseUserInfo.is_first_time());
                    session.setOtpRequested(true);
                    Toast.makeText(context, "Requested OTP again", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_otp, container, false);
                bindViews(rootView);
        // analytics is assigned only here, so trackLogin relies on the view having been created
        // first.
        analytics = MixpanelAPI.getInstance(requireActivity(),"YOUR_MIXPANEL_TOKEN", false);

        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and session are set here, before onCreateView, because bindViews, requestOtp,
        // resetFields and the event handler all read them.
        context = requireActivity();
        session = new SessionManager(context);
        EventTracker.trackScreen(requireActivity(), "OTPScreen", null, null);

    }

    public void hideKeyboard(EditText editText) {

        // A null box is ignored instead of being asked for a window token.
        if (editText == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /*
  Clears the inputs, shows the mobile number and restarts the countdown
  */
    public void resetFields() {
        otpInput1.setText("");
        otpInput2.setText("");
        otpInput3.setText("");
        otpInput4.setText("");
        // Emptying the boxes in order leaves box 4's watcher moving focus to box 3.
        otpInput1.requestFocus();
        uneditableMobile.setText(session.getMobileNumber());
        // As in requestOtp, a fresh task is made each time because an AsyncTask instance cannot
        // run twice.
        countdownTask = new ProgressLockTask();
        countdownTask.setViews(progressBar, waitingText, inputContainer, nextButton,uneditableMobile, resendOtpText);
        countdownTask.execute();
        // The mobile number becomes clickable only here, after countdownTask is assigned. That is
        // why the edtUneditableMobile case in onClick can read countdownTask without a null check.
        uneditableMobile.setOnClickListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the unregister in onStop(), so OnRecieveSmsEvent is delivered only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    /**
     * Delivered on the main thread, so the handler can write to the boxes and show toasts
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRecieveSmsEvent(final AppuserWithCode appuserWithCode)
    {
        switch (appuserWithCode.getCode())
        {
            case HttpURLConnection.HTTP_CREATED:
            // 201 and 200 are both handled as a successful check.
            case HttpURLConnection.HTTP_OK:
                AppuserInfo appuserInfo = appuserWithCode.getAppuser().getAppuser();

                // The login is saved only when the session has none yet, so an existing token,
                // number and name are kept.
                if (session.isLoggedIn() == false) {
                    session.saveLogin(appuserInfo.getAuthToken(), appuserInfo.getMobileNumber(), appuserInfo.getName());
                }
                // The code is turned into text and split one character per box, so it must have at
                // least four characters. For example, code 4821 gives "4", "8", "2", "1", and
                // filling box 4 runs its watcher, which hides the keyboard.
                String otp = appuserInfo.getCode() + "";
                otpInput1.setText("" + otp.charAt(0), TextView.BufferType.EDITABLE);
                otpInput2.setText("" + otp.charAt(1), TextView.BufferType.EDITABLE);
                otpInput3.setText("" + otp.charAt(2), TextView.BufferType.EDITABLE);
                otpInput4.setText("" + otp.charAt(3), TextView.BufferType.EDITABLE);


                // Only when the session reports a login does the screen record the event and move
                // the activity to page 3.
                if(session.isLoggedIn())
                {
                    trackLogin(appuserInfo.getMobileNumber());
                    ((OnBoardingActivity)getActivity()).showPage(3);
                }
                break;
            // 412 is shown as an expired code and 401 as a wrong code; any other status gets a
            // generic failure toast.
            case HttpURLConnection.HTTP_PRECON_FAILED:
                Toast.makeText(context, "Code expired, request again", Toast.LENGTH_LONG).show();
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Toast.makeText(context, "Wrong OTP, Please enter again", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, "fail", Toast.LENGTH_LONG).show();
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNext:
                submitOtp();
                break;
            case R.id.txtResendOtp:
                // Resend empties all four boxes and puts focus back on the first before asking for
                // a new code.
                otpInput1.setText("");
                otpInput2.setText("");
                otpInput3.setText("");
                otpInput4.setText("");
                otpInput1.requestFocus();
                // Because && binds tighter than ||, this reads as: a task exists and its status is
                // pending or running. Only then is it cancelled, and requestOtp then starts a new
                // one.
                if (countdownTask != null && (countdownTask.getStatus() != null && countdownTask.getStatus() == AsyncTask.Status.PENDING || countdownTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    countdownTask.cancel(true);
                }
                requestOtp();
                break;
            case R.id.edtUneditableMobile:
                // Tapping the mobile number stops a pending or running countdown and sends the
                // activity back to page 1.
                if (countdownTask.getStatus() == AsyncTask.Status.PENDING || countdownTask.getStatus() == AsyncTask.Status.RUNNING) {
                    countdownTask.cancel(true);
                }
                ((OnBoardingActivity)context).showPage(1);
                break;
        }
    }
}
