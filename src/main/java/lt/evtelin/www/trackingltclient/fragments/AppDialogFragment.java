/*
 * Dialog fragment that shows either a confirmation dialog or a date picker, chosen by a type the
 * static factories store in its arguments. onCreate reads the arguments back and turns string
 * resource ids into text, then onCreateDialog builds the matching dialog. Results go to the target
 * fragment through onActivityResult with RESULT_OK. A confirmation with no target instead goes to
 * a host activity that implements OnResultListener, which receives only the request code.
 * Cancelling delivers nothing.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.DatePicker;

import org.joda.time.LocalDate;

import lt.evtelin.www.trackingltclient.R;

public class AppDialogFragment extends DialogFragment {

    private static final String TAG = AppDialogFragment.class.getSimpleName();

    private enum DialogType {
        CONFIRM, DATE_PICKER
    }

    /**
     * Receives the target request code rather than a result intent, and is used only for
     * confirmations that have no target fragment.
     */
    public interface OnResultListener {
        void onResult(int requestCode);
    }

    private DialogType type;
    private String title;
    private String message;
    private String positiveText;
    private LocalDate date = null;

    /**
     * Set in onActivityCreated only when the activity implements OnResultListener; otherwise it
     * stays null.
     */
    private OnResultListener resultListener;

    /**
     * Stores the resource ids as ints under the same keys the string variant uses; onCreate
     * resolves them to text.
     */
    public static AppDialogFragment newConfirmInstance(@StringRes int title, @StringRes int message,
                                                       @StringRes int positive) {
        Bundle args = new Bundle();
        args.putSerializable("lt.evtelin.www.trackingltclient.ARGS_TYPE", DialogType.CONFIRM);
        args.putInt("lt.evtelin.www.trackingltclient.ARGS_TITLE", title);
        args.putInt("lt.evtelin.www.trackingltclient.ARGS_MESSAGE", message);
        args.putInt("lt.evtelin.www.trackingltclient.ARGS_POSITIVE", positive);

        AppDialogFragment result = new AppDialogFragment();
        result.setArguments(args);
        return result;
    }

    public static AppDialogFragment newConfirmInstance(@NonNull String title, @NonNull String message,
                                                       @NonNull String positive) {
        Bundle args = new Bundle();
        args.putSerializable("lt.evtelin.www.trackingltclient.ARGS_TYPE", DialogType.CONFIRM);
        args.putString("lt.evtelin.www.trackingltclient.ARGS_TITLE", title);
        args.putString("lt.evtelin.www.trackingltclient.ARGS_MESSAGE", message);
        args.putString("lt.evtelin.www.trackingltclient.ARGS_POSITIVE", positive);

        AppDialogFragment result = new AppDialogFragment();
        result.setArguments(args);
        return result;
    }

    public static AppDialogFragment newDatePickerInstance(@Nullable LocalDate date) {
        Bundle args = new Bundle();
        args.putSerializable("lt.evtelin.www.trackingltclient.ARGS_TYPE", DialogType.DATE_PICKER);
        // A null date is still stored under the key, so onCreate finds the key present but reads
        // null.
        args.putSerializable("lt.evtelin.www.trackingltclient.EXTRA_DATE", date);

        AppDialogFragment result = new AppDialogFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores a request code saved without a target fragment. The null target keeps only the
        // code, which deliverResult later passes to the activity listener.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("lt.evtelin.www.trackingltclient.STATE_REQUEST_CODE")) {
            setTargetFragment(null, savedInstanceState.getInt(
                    "lt.evtelin.www.trackingltclient.STATE_REQUEST_CODE"));
        }

        Bundle args = getArguments();
        type = (DialogType) args.getSerializable("lt.evtelin.www.trackingltclient.ARGS_TYPE");

        Object title = args.get("lt.evtelin.www.trackingltclient.ARGS_TITLE");
        Object message = args.get("lt.evtelin.www.trackingltclient.ARGS_MESSAGE");
        Object positive = args.get("lt.evtelin.www.trackingltclient.ARGS_POSITIVE");

        // Each value is either an Integer resource id or a String, depending on the factory. For a
        // date picker the keys are absent, so these fields end up null.
        this.title = (title instanceof Integer)
                ? getString((int) title) : (String) title;
        this.message = (message instanceof Integer)
                ? getString((int) message) : (String) message;
        this.positiveText = (positive instanceof Integer)
                ? getString((int) positive) : (String) positive;

        if (args.containsKey("lt.evtelin.www.trackingltclient.EXTRA_DATE")) {
            date = (LocalDate) args.getSerializable("lt.evtelin.www.trackingltclient.EXTRA_DATE");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any type other than CONFIRM builds the date picker.
        return type == DialogType.CONFIRM ? createConfirmDialog() : createDatePickerDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A target fragment takes precedence. The activity becomes the listener only when no
        // target is set and it implements the interface.
        if (type == DialogType.CONFIRM && getTargetFragment() == null
                && getActivity() instanceof OnResultListener) {
            resultListener = (OnResultListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only positive codes are kept, so a code of zero or below is not restored after
        // recreation.
        if (getTargetFragment() == null && getTargetRequestCode() > 0) {
            outState.putInt("lt.evtelin.www.trackingltclient.STATE_REQUEST_CODE", getTargetRequestCode());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog without delivering a
     * result.
     */
    private AlertDialog createConfirmDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onConfirmed();
                            }
                        })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    public AlertDialog createDatePickerDialog() {

        // The picker opens on today when no date was given.
        LocalDate today = LocalDate.now();
        // Joda months run 1 to 12 while the platform picker uses 0 to 11, hence the minus one:
        // March is 3 in Joda and 2 in the picker.
        int day = today.getDayOfMonth(), month = today.getMonthOfYear() - 1, year = today.getYear();
        if (date != null) {
            year = date.getYear();
            month = date.getMonthOfYear() - 1;
            day = date.getDayOfMonth();
        }

        return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Adds the offset back, so picker month 2 becomes Joda month 3, before the date is
                // put into the result intent.
                LocalDate date = new LocalDate(year, month + 1, dayOfMonth);
                deliverResult(new Intent().putExtra("lt.evtelin.www.trackingltclient.EXTRA_DATE", date));
            }
        }, year, month, day);

    }

    private void onConfirmed() {
        // A confirmation carries no data, so the result intent is null.
        deliverResult(null);
    }

    private void deliverResult(@Nullable Intent result) {

        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            // Calls the target's onActivityResult directly with the stored request code.
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        } else if (resultListener != null) {
            // Without a target, only confirmations reach the activity listener, so a picked date
            // is delivered only to a target fragment.
            if (type == DialogType.CONFIRM) {
                resultListener.onResult(getTargetRequestCode());
            }
        }
    }
}
