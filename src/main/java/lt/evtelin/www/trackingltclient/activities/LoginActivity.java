/*
 * Login screen that checks Play services and the phone-state permission, requires both fields to
 * be filled and sends the credentials through NetworkTaskManager while an indeterminate progress
 * dialog is shown. A successful response is written into PrefsManager and the map screen replaces
 * this one. A failure shows a retry snackbar for network errors or a toast otherwise. When the
 * stored session id is anything other than "expired", the screen forwards to the map at once. The
 * static logout reverses this: it resets the stored user data and restarts this screen in a fresh
 * task.
 */
package lt.evtelin.www.trackingltclient.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import lt.evtelin.www.trackingltclient.AnalyticsTracker;
import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.networkTasks.response.LoginResponse;
import lt.evtelin.www.trackingltclient.utils.PhonePermissionHelper;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;
import lt.evtelin.www.trackingltclient.utils.SnackbarHelper;
import lt.evtelin.www.trackingltclient.utils.ToastHelper;

public class LoginActivity extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText usernameField, passwordField;
    private Button submitButton;
    private PrefsManager prefs;
    private ProgressDialog progressDialog;

    /**
     * The server logout is requested before the stored session id is overwritten. The "expired"
     * marker written next is what onCreate tests to treat the user as logged out, and user id -1
     * stands for no user.
     */
    public static void logout(Activity activity) {
        PrefsManager prefs = PrefsManager.getInstance(activity);
        NetworkTaskManager.logout(activity);
        prefs.setSessionId("expired");
        prefs.setUserName("expired");
        prefs.setUserId(-1);
        prefs.setCompany("expired");
        prefs.setTimezone("expired");
        prefs.setLanguage("expired");
        DatabaseUtils.clearGeofences();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setAction("ACTION_LOGOUT");
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back cannot
        // return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        AnalyticsTracker.getInstance(this).sendScreenView("lt.evtelin.www.trackingltcliet.LoginActivity");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        prefs = PrefsManager.getInstance(this);
        usernameField = (EditText) findViewById(R.id.user);
        passwordField = (EditText) findViewById(R.id.pass);
        submitButton = (Button) findViewById(R.id.submit);

        passwordField.setOnEditorActionListener(this);
        submitButton.setOnClickListener(this);

        // Runs before the session check, so a missing Play services install or permission is
        // raised on every launch. Its boolean result is ignored here.
        checkRequirements();

        // Any stored session id other than the logout marker counts as logged in. openMapActivity
        // finishes this activity, so the form is never shown in that case.
        if (!prefs.getSessionId().equals("expired")) {
            openMapActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Only the first grant result is inspected. A denial just shows an explanatory toast, and
        // the next login attempt asks for the permission again through checkRequirements.
        if (requestCode == 100) {
            // If request is denied
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastHelper.showLongToast(this, R.string.text_read_phone_state);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so whitespace-only input passes this check.
        if (!usernameField.getText().toString().isEmpty()
                && !passwordField.getText().toString().isEmpty()) {
            attemptLogin();
        } else {
            ToastHelper.showLongToast(this, R.string.error_fill_all_fields);
        }
    }

    /**
     * Returns true only when Play services are usable and the permission is already held. When the
     * permission is missing, the request starts asynchronously and false is returned, so the user
     * must submit again after granting it.
     */
    private boolean checkRequirements() {
        boolean result = false;
        //Check if playServices are available.
        if (App.checkPlayServices(this)) {
            //Check if we have read_phone_state permission.
            if (!PhonePermissionHelper.hasPhoneStatePermission(this)) {
                PhonePermissionHelper.requestPhoneStatePermission(this);
            } else {
                result = true;
            }
        }
        return result;
    }

    private void attemptLogin() {
        if (checkRequirements()) {
            // The dialog is created once and reused across retries.
            if (progressDialog == null) {
                createProgressDialog();
            }

            progressDialog.show();
            // The success object is cast to LoginResponse, so the login task must deliver that
            // type.
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onRequestSuccessful(@NonNull Object response) {
                    onLoginResponse((LoginResponse) response);
                }

                public void onLoginResponse(@NonNull LoginResponse loginResponse) {
                    progressDialog.dismiss();
                    saveLoginResponse(loginResponse);
                }

                @Override
                public void onRequestFailed(@NonNull HttpError httpError) {
                    progressDialog.dismiss();
                    if (httpError.isNetworkError()) {
                        // The Retry action re-enters attemptLogin, which repeats the requirement
                        // check and reads the current field values.
                        SnackbarHelper.showSnackbarForResource(LoginActivity.this,
                                httpError.getErrorRes(), R.string.button_retry,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        attemptLogin();
                                    }
                                });
                    } else {
                        ToastHelper.showLongToast(LoginActivity.this, httpError.getErrorRes());
                    }
                }
            };
            NetworkTaskManager.login(this, usernameField.getText().toString(),
                    passwordField.getText().toString(), listener);
        }
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(getString(R.string.text_validating));
        progressDialog.setMessage(getString(R.string.text_validating_login));
    }

    /**
     * Stores the profile returned by the server and sets the gcmSent flag before leaving this
     * screen.
     */
    private void saveLoginResponse(LoginResponse loginResponse) {
        prefs.setGcmSent(true);
        prefs.setUserName(loginResponse.getName());
        prefs.setCompany(loginResponse.getCompany());
        prefs.setTimezone(loginResponse.getTimezone());
        prefs.setLanguage(loginResponse.getLanguage());
        prefs.setUserId(loginResponse.getUserId());
        openMapActivity();
    }

    /**
     * Finishing after the start removes the login screen from the back stack. The override
     * replaces the default transition with a slide animation.
     */
    private void openMapActivity() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_out_right_left,
                R.anim.activity_slide_in_right_left);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard's Done action on the password field goes through the same click path, so it
        // gets the same empty-field check.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
            return true;
        }
        return false;
    }

}
