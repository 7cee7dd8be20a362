package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.altadex.mymitsubishiconnect.MMCApplication;
import com.altadex.mymitsubishiconnect.R;

/**
 * The device's biometric sign-in (sign-in and remote-operation confirmation) over androidx's
 * BiometricPrompt, and the texts of the biometric screens for the kind of sensor the device has.
 */
public class BiometricUtility {
    public static BiometricUtility instance;

    private BiometricPrompt prompt;

    public enum AuthType {
        LOGIN,
        RO
    }

    public interface BiometricAuthCallback {
        void onSucceeded(BiometricPrompt.AuthenticationResult result);

        void onError(int errorCode, CharSequence errString);

        void onLockoutReset(boolean isLockoutReset);
    }

    public BiometricUtility() {
        instance = this;
    }

    public static synchronized BiometricUtility getInstance() {
        if (instance == null) {
            instance = new BiometricUtility();
        }
        return instance;
    }

    /** The texts for the device's sensor: face only, fingerprint, or any other biometric. */
    public static BiometricBaseString getStrings() {
        PackageManager pm = MMCApplication.getInstance().getPackageManager();
        boolean face = pm.hasSystemFeature(PackageManager.FEATURE_FACE);
        boolean fingerprint = pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        if (face && !fingerprint) {
            return new FaceIdString();
        }
        return fingerprint ? new TouchIdString() : new BiometricString();
    }

    /** BiometricManager's status: 0 success, 11 none enrolled, 12 no hardware, ... */
    public int getAuthStatus(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    public boolean canAuthenticate(Context context) {
        return getAuthStatus(context) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public void authenticate(FragmentActivity activity, AuthType authType, BiometricAuthCallback callback) {
        BiometricBaseString strings = getStrings();
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(authType == AuthType.LOGIN ? strings.getTitle() : strings.getScanTitleRes()))
                .setSubtitle(activity.getString(strings.getMessage()))
                .setNegativeButtonText(activity.getString(R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build();
        prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                prompt = null;
                callback.onSucceeded(result);
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                prompt = null;
                callback.onError(errorCode, errString);
            }
        });
        prompt.authenticate(info);
    }

    /** Closes a prompt still showing, as when biometric sign-in is turned off. */
    public void reset(Context context) {
        if (prompt != null) {
            prompt.cancelAuthentication();
            prompt = null;
        }
    }

    private static String text(int resId) {
        return MMCApplication.getInstance().getString(resId);
    }

    public int getScanTitleRes() {
        return getStrings().getScanTitleRes();
    }

    public int getFingerprintTitleRes() {
        return getStrings().getFingerprintTitleRes();
    }

    public int getFaceTitleRes() {
        return getStrings().getFaceTitleRes();
    }

    public int getFingerprintWarningRes() {
        return getStrings().getFingerprintWarningRes();
    }

    public int getFaceWarningRes() {
        return getStrings().getFaceWarningRes();
    }

    public int getErrorMessageRes() {
        return getStrings().getErrorMessageRes();
    }

    public String getEnabledTitle() {
        return text(getStrings().getEnabledTitle());
    }

    public String getEnabledMessage() {
        return text(getStrings().getEnabledMessage());
    }

    public String getSkippedTitle() {
        return text(getStrings().getSkippedTitle());
    }

    public String getSkippedMessage() {
        return text(getStrings().getSkippedMessage());
    }

    public String getInfoMessage() {
        return text(getStrings().getInfoMessage());
    }

    public String getTitle() {
        return text(getStrings().getTitle());
    }

    public String getMessage() {
        return text(getStrings().getMessage());
    }

    public String getSubTitle() {
        return text(getStrings().getSubTitle());
    }

    public String getSubMessage() {
        return text(getStrings().getSubMessage());
    }

    public String getSuccessTitle() {
        return text(getStrings().getSuccessTitle());
    }

    public String getSuccessMessage() {
        return text(getStrings().getSuccessMessage());
    }

    public String getDisableConfirmTitle() {
        return text(getStrings().getDisableConfirmTitle());
    }

    public String getDisableConfirmMessage() {
        return text(getStrings().getDisableConfirmMessage());
    }
}
