/*
 * Shared base for the app's screens: it wraps the base context through ResourcesLocalization and
 * offers helpers for progress spinners, error and message popups, two-button alerts, pickers, the
 * soft keyboard and phone calls. Most popups go through showConfigurablePopup, which builds one
 * custom layout and shows it only while the activity is not finishing. Runtime permission results
 * are sent back through a map of callbacks, keyed by the request code as a string and filled by
 * registerPermissionCallback. Between onResume and onPause the activity listens for local
 * "notification_arrived" broadcasts and turns critical and last-mile payloads into queued banners
 * or a popup.
 */
package com.altadex.mymitsubishiconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.notification.ActionIdType;
import com.valrira.atsp.service.model.notification.CriticalPayload;
import com.valrira.atsp.service.model.notification.LastMilePayload;
import com.valrira.comms.protocol.HttpProtocol;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.ResourcesLocalization;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.pushnotification.NotificationBannerManager;
import com.altadex.mymitsubishiconnect.pushnotification.NotificationUtility;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the one spinner dialog for the activity; showProgressDialogWithMessage replaces it and
     * dismissProgressDialog sets it to null, both on the UI thread.
     */
    public ProgressDialog progressDialog;
    /**
     * Maps a request code written as a decimal string, such as "20012", to the callback that
     * onRequestPermissionsResult runs; values are cast back to IPermissionGranted when read.
     */
    private final HashMap permissionCallbacks = new HashMap<>();

    /**
     * Created lazily in onResume and reused after that; handleCriticalNotification queues banners
     * on it.
     */
    private NotificationBannerManager notificationBannerManager;

    @Override
    protected void attachBaseContext(Context baseContext) {
        // If localize returns null, the original base context is used, so the activity always gets
        // a context.
        Context context = ResourcesLocalization.getInstance().localize(baseContext);
        super.attachBaseContext(context != null ? context : baseContext);
    }

    public void dismissProgressDialog() {

        // Posted to the UI thread so callers on background threads can end the spinner; the field
        // is cleared even when no dialog was showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                progressDialog = null;
            }
        });
    }


    public void registerPermissionCallback(String requestCode, IPermissionGranted permissionGrantedCallback) {
        // Removing before putting means a second registration for the same code replaces the
        // first, so only the latest callback runs.
        permissionCallbacks.remove(requestCode);
        permissionCallbacks.put(requestCode, permissionGrantedCallback);
    }

    /**
     * Picks one message by fixed priority: no error object, then a status from 400 to 500, then
     * not connected, then an expired token, then a string resource named by the error detail, then
     * one named by the error message, then the caller's message, then the raw error message, and
     * last the generic server_error text. Example: status 503, a detail with no matching resource,
     * a null error message and message "Try later" shows "Try later".
     */
    public void showErrorDialog(final Context context, final String message, final Error error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (error == null) {
                    // A null message becomes server_error, and if the result is empty it is
                    // replaced by app_server_error.
                    String msg = message != null ? message : getString(R.string.server_error);
                    if (msg.equals(""))
                        msg = getString(R.string.app_server_error);
                    showPopup(context, msg, null);
                    return;
                }

                // Both ends are included and resource lookups are skipped: status 404 with message
                // "Not found" shows that text, while 404 with an empty message shows server_error.
                if (error.getStatusCode() >= 400 && error.getStatusCode() <= 500) {
                    if (message == null || message.isEmpty())
                        showPopup(context, getString(R.string.server_error), null);
                    else
                        showPopup(context, message, null);
                    return;
                }

                // The comparison uses the enum constant's name text; calling equals on the
                // constant side means a null error message does not throw.
                if (AtspService2.ConnectionStatus.NOT_CONNECTED.toString().equals(error.getErrorMessage())) {
                    showPopup(context, getString(R.string.error_not_connected), null);
                    return;
                }

                if (HttpProtocol.Errors.TOKEN_EXPIRED.toString().equals(error.getErrorDetail())) {
                    showPopup(context, getString(R.string.token_expired_error), new IPopupCallback() {
                        @Override
                        public void onPopupDismissed() {
                        }
                    });
                    return;
                }

                if (error.getErrorDetail() != null && !error.getErrorDetail().isEmpty()) {
                    // The error detail is treated as the name of a string resource in this
                    // package; getIdentifier returns 0 when no resource has that name, which
                    // becomes null here.
                    int id = getBaseContext().getResources().getIdentifier(error.getErrorDetail(), "string", getPackageName());
                    String msg = id == 0 ? null : getString(id);
                    // A resource whose text is only whitespace is skipped so the next fallback can
                    // run.
                    if (msg != null && msg.trim().length() > 0) {
                        showPopup(context, msg, null);
                        return;
                    }
                }

                if (error.getErrorMessage() != null && !error.getErrorMessage().isEmpty()) {
                    // Same lookup for the error message, but any text found is shown, even if it
                    // is blank.
                    int id = getResources().getIdentifier(error.getErrorMessage(), "string", getPackageName());
                    String msg = id == 0 ? null : getString(id);
                    if (msg != null) {
                        showPopup(context, msg, null);
                        return;
                    }
                }

                if (message != null && !message.isEmpty()) {
                    showPopup(context, message, null);
                    return;
                }

                // Reached only when no resource matched and the caller gave no message, so the raw
                // error message is shown as text.
                if (error.getErrorMessage() != null && !error.getErrorMessage().isEmpty()) {
                    showPopup(context, error.getErrorMessage(), null);
                    return;
                }

                showPopup(context, getString(R.string.server_error), null);

            }
        });
    }


    public void showPopup(Context context, String message, IPopupCallback callback) {

        // A plain popup uses the error look: red text, error circle, no auto-dismiss and no Got it
        // button.
        showConfigurablePopup(context, message, callback, false, false, false);
    }


    public void toggleSoftKeyboard() {
        InputMethodManager ims = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED with toggleSoftInput opens the keyboard when it is hidden and closes it when
        // it is shown.
        ims.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void showProgressDialogWithMessage(Context context, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                // A new dialog is built on every call, so the message and context from the most
                // recent call are the ones used.
                progressDialog = new ProgressDialog(context);

                SpannableString spannableString = new SpannableString(message);

                Typeface FONT = FontCache.loadTypeface(getBaseContext(), "fonts/MMCOFFICE-Regular.ttf");

                // A size factor of 1 keeps the text at its normal size; both spans cover the whole
                // message.
                spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CustomTypefaceSpan span = new CustomTypefaceSpan("", FONT);
                spannableString.setSpan(span, 0, spannableString.length(), 0);


                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(spannableString);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                // The window is made non-focusable before show and focusable again afterwards,
                // with the activity's system UI visibility copied onto the dialog's decor in
                // between, so the dialog takes that visibility before it can take focus.
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Nothing is shown while the activity is finishing; the field still holds the new
                // dialog that was not shown.
                if (!isFinishing()) {
                    if (!progressDialog.isShowing()) {

                        progressDialog.show();
                        progressDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            }
        });
    }

    /**
     * Uses the activity itself as the dialog context.
     */
    public void showProgressDialog(String message) {
        showProgressDialogWithMessage(this, message);
    }


    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds a dialog from mm_base_alert_dialog that cannot be cancelled; a title view is added
     * only when the title is not empty. Each button dismisses the dialog first and then calls the
     * callback, so the callback runs after the dialog has closed. alertCallback is used without a
     * null check, so callers must pass one.
     */
    public void showAlertDialog(final Context context, String title, String message, String negative, String positive, IAlertCallback alertCallback) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.mm_base_alert_dialog, null);

        if (title != null && !title.isEmpty()) {
            MMCTextView titleText = (MMCTextView) inflater.inflate(R.layout.alert_title, null);
            titleText.setText(title);
            alertDialogBuilder.setCustomTitle(titleText);
        }

        MMCTextView messageText = dialoglayout.findViewById(zendesk.commonui.R.id.message);
        messageText.setText(message);
        alertDialogBuilder.setView(dialoglayout);
        alertDialogBuilder.setCancelable(false);
        // The buttons are wired after show(); they belong to dialoglayout, so their listeners
        // still act on the dialog that is shown.
        final AlertDialog dialog = alertDialogBuilder.show();
        MMCTextView btnNegative = dialoglayout.findViewById(R.id.negative);
        // Both button labels go through MMCTextUtils.toUpperCaseOrNull before display.
        String negativeText = MMCTextUtils.toUpperCaseOrNull(negative);

        btnNegative.setText(negativeText);

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                alertCallback.onCancel();
            }
        });

        MMCTextView btnPositive = dialoglayout.findViewById(R.id.positive);
        String positiveText = MMCTextUtils.toUpperCaseOrNull(positive);
        btnPositive.setText(positiveText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                alertCallback.onConfirm();
            }
        });
    }

    /**
     * Shows listItems in a list dialog 300 dp wide; tapping a row reports its text and position
     * and then dismisses. The dismiss listener runs on every dismissal, including the one after a
     * tap, so onItemSelected is followed by onSelectionCancelled.
     */
    public void showPickerDialog(final Context context, String headerText, ArrayList listItems, IPickerSelectionCallback pickerCallback) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = getLayoutInflater();
        final View pickeerLayout = inflater.inflate(R.layout.mm_picker_dialog, null);
        TextView dialogTitle = pickeerLayout.findViewById(R.id.dialogHeader);
        dialogTitle.setText(headerText);
        alertDialogBuilder.setView(pickeerLayout);

        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pickerCallback != null) {
                    pickerCallback.onSelectionCancelled();
                }

                DLog.logDebug("In Alert", "Pressed outside ");

            }
        });
        // While the activity is finishing, nothing is created or shown and no callback fires.
        if (!isFinishing()) {
            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // A fresh LayoutParams copies the current attributes, including the animation style
            // set just before, and then only the width is changed to 300 dp.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DeleteMediaDialog;


            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = (int) Utility.dpToPx(300);
            dialog.getWindow().setAttributes(layoutParams);

            dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.curved_white_edges));
            ListView pickerListView = (ListView) pickeerLayout.findViewById(R.id.listview);

            // Subclassed only to apply the regular font to each row's text1 view; FontCache is
            // queried on every getView call.
            final ArrayAdapter<String> listItemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItems) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v.findViewById(android.R.id.text1);

                    Typeface myFont = FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Regular.ttf");
                    tv.setTypeface(myFont);
                    return v;
                }
            };


            pickerListView.setAdapter(listItemAdapter);
            pickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (pickerCallback != null) {
                        // The row text comes from toString on the list element, so listItems can
                        // hold any object type.
                        pickerCallback.onItemSelected(parent.getItemAtPosition(position).toString(), position);
                    }
                    DLog.logDebug("ItemSelection", parent.getItemAtPosition(position).toString());
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Success look, and the popup closes itself after 5 seconds.
     */
    public void showAutoDismissPopup(Context context, String message, IPopupCallback callback) {
        showConfigurablePopup(context, message, callback, true, false, true);
    }

    /**
     * Success look in green; the popup stays open until it is touched or otherwise dismissed.
     */
    public void showSuccessPopup(Context context, String message, IPopupCallback callback) {

        showConfigurablePopup(context, message, callback, true, false, false);

    }

    public void makePhoneCall(final String phoneNumber) {
        // Without CALL_PHONE, the permission is requested under code 20012 and the call waits for
        // the registered callback; with the permission already granted, the call starts at once.
        if ((ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 20012);
            // requestPermissions returns before the result arrives, so the callback registered
            // here is in place when onRequestPermissionsResult runs.
            registerPermissionCallback(String.valueOf(20012), new IPermissionGranted() {
                @Override
                public void onPermissionGranted() {
                    // A SecurityException from starting the call is caught, printed and logged
                    // through AtspService2 instead of crashing the activity.
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        AtspService2.sharedInstance().logException(e);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    showPopup(getActivity(), getString(R.string.permission_denied_phone_call), null);
                }
            });
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
            startActivity(callIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // activity is in the foreground.
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionGranted permissionGrantedCallback;
        switch (requestCode) {
            case 20011:
                permissionGrantedCallback = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20011));
                break;

            case 20012:
                permissionGrantedCallback = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20012));
                break;

            case 20013:
                permissionGrantedCallback = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20013));
                break;

            case 20014:
                permissionGrantedCallback = (IPermissionGranted) permissionCallbacks.get(String.valueOf(20014));
                break;

            default:
                permissionGrantedCallback = null;
        }

        if (permissionGrantedCallback == null) {
            return;
        }


        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGrantedCallback.onPermissionGranted();

        } else {
            permissionGrantedCallback.onPermissionDenied();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BaseActivity", "onResume: REGISTER TO NOTIFICATION BROADCAST");
        // The banner manager is created on the first onResume and kept across later resumes.
        if (notificationBannerManager == null) {
            notificationBannerManager = new NotificationBannerManager(
                    this, null,null, null, false);
        }
        // Registered on every resume and removed on every pause, so only the foreground activity
        // handles these broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notification_arrived"));
    }

    /**
     * Local broadcasts arrive on the main thread; setIntent makes the broadcast intent the
     * activity's current intent, so later getIntent calls return it.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DLog.logDebug("BaseActivity", "BroadcastReceiver onReceive :: " + intent);
            setIntent(intent);
            handleCriticalNotification(intent);
        }
    };

    /**
     * If both extras are present, the critical payload wins. A critical action id matching
     * BANNER_NOTI_ALERT, ignoring case, queues a banner; one matching POPUP_VHR shows a popup that
     * ends the spinner through hideProgressForCallback; other ids are ignored. A last-mile payload
     * with no vehicle is removed from the intent and not queued.
     */
    private void handleCriticalNotification(Intent intent) {
        if (intent.hasExtra("payload_critical_notification")) {
            CriticalPayload criticalPayload = (CriticalPayload) intent.getSerializableExtra("payload_critical_notification");
            // getRoStatus and its action id are used without null checks, so a critical payload
            // must carry both.
            if (criticalPayload.getRoStatus().getActionId().equalsIgnoreCase(ActionIdType.BANNER_NOTI_ALERT.getValue())) {
                notificationBannerManager.enqueueMessage(criticalPayload.getMessage(), intent);
            } else if (criticalPayload.getRoStatus().getActionId().equalsIgnoreCase(ActionIdType.POPUP_VHR.getValue())) {
                NotificationUtility.INSTANCE.showVsrPopupOutsideMainActivity(this, intent, criticalPayload, this::hideProgressForCallback);
            }
        } else if (intent.hasExtra("payload_last_mile")) {
            LastMilePayload lastMilePayload = (LastMilePayload) intent.getSerializableExtra("payload_last_mile");
            if (lastMilePayload == null) {
                return;
            }
            if (lastMilePayload.getVehicle() == null) {
                // The extra is removed from the intent that setIntent also stored as the
                // activity's current intent.
                intent.removeExtra("payload_last_mile");
                return;
            }
            notificationBannerManager.enqueueMessage(lastMilePayload.getMessage(), intent);
        }
    }

    /**
     * Has the shape of a Kotlin function returning Unit so it can be passed as
     * this::hideProgressForCallback; its only effect is dismissing the spinner.
     */
    private Unit hideProgressForCallback() {
        dismissProgressDialog();
        return null;
    }

    /**
     * Returns this activity, for calls that need an Activity reference.
     */
    private BaseActivity getActivity() {
        return this;
    }

    /**
     * Three flags set the look. isSuccess false gives the error circle and red text; isSuccess
     * true without the Got it button tints the circle and text green; isShowGotItButton shows a
     * button that dismisses. The popup closes itself after 5000 ms only when isSuccess and
     * isDismissAnim are both true. Example: showAutoDismissPopup passes true, false, true, so the
     * popup is green, has no button and closes after 5 seconds.
     */
    private void showConfigurablePopup(Context context, String message, IPopupCallback popupCallback, boolean isSuccess, boolean isShowGotItButton, boolean isDismissAnim) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View popupLayout = getLayoutInflater().inflate(R.layout.base_popup_dialog, null);
        TextView messageText = popupLayout.findViewById(R.id.textView);

        if (!isSuccess) {

            ImageView circleIndicator = popupLayout.findViewById(R.id.circular_indicator);
            circleIndicator.setBackground(getDrawable(R.drawable.error_circle));

            messageText.setTextColor(Color.RED);
        }

        if (isSuccess && !isShowGotItButton) {
            ImageView circleIndicator = popupLayout.findViewById(R.id.circular_indicator);
            circleIndicator.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.green_circle)));
            messageText.setTextColor(context.getColor(R.color.green_circle));
        }

        messageText.setText(message);
        dialogBuilder.setView(popupLayout);


        // Runs on every way the popup closes, whether by touch, timer, button or cancel, so
        // popupCallback sees each dismissal.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (popupCallback != null) {
                    popupCallback.onPopupDismissed();
                }

                DLog.logDebug("In Alert", "Pressed outside ");

            }
        });


        if (!isFinishing()) {

            final AlertDialog simpleTimerDialog = dialogBuilder.create();

            simpleTimerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            simpleTimerDialog.show();
            simpleTimerDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            simpleTimerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            simpleTimerDialog.getWindow().getAttributes().windowAnimations = R.style.DeleteMediaDialog;


            layoutParams.copyFrom(simpleTimerDialog.getWindow().getAttributes());
            layoutParams.width = (int) Utility.dpToPx(300);
            simpleTimerDialog.getWindow().setAttributes(layoutParams);

            simpleTimerDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.curved_white_edges));


            if (isSuccess && isDismissAnim) {
                // new Handler() binds to the looper of the calling thread, so this method must run
                // on a thread that has one, normally the UI thread.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        simpleTimerDialog.dismiss();
                    }
                }, 5000);
            }

            // Any touch on the popup body closes it; returning true consumes the event.
            popupLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    simpleTimerDialog.dismiss();
                    return true;

                }
            });


            Button gotItButton = (Button) popupLayout.findViewById(R.id.got_it_button);

            if (isShowGotItButton) {

                gotItButton.setVisibility(View.VISIBLE);
                gotItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleTimerDialog.dismiss();
                    }
                });

            } else {
                // GONE hides the button and removes its space from the layout.
                gotItButton.setVisibility(View.GONE);
            }

        }

    }


}
