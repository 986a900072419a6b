package tech.belnevex.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import tech.belnevex.core.utils.MADPLogger;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {
    private static final String KEY_NAME = "madp_fingerprint_key";

    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private int tries;

    public FingerprintIdentify(Context context) {
        FingerprintManager manager = null;
        try {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable e) {
            MADPLogger.d("FingerprintIdentify::no FingerprintManager:" + e.getMessage());
        }
        this.fingerprintManager = manager;
    }

    public boolean isHardwareEnable() {
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    // a key invalidated by a new enrolment means the fingerprints changed
    public boolean isFingerprintChanged(Activity activity) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .setInvalidatedByBiometricEnrollment(true)
                        .build());
                generator.generateKey();
                return false;
            }
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return false;
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (Exception e) {
            MADPLogger.d("FingerprintIdentify::isFingerprintChanged::" + e.getMessage());
            return false;
        }
    }

    public void startIdentify(final int maxTimes, final FingerprintCallbacks.FingerprintListener listener) {
        if (fingerprintManager == null) {
            listener.onFailed(false, null);
            return;
        }
        tries = 0;
        cancellationSignal = new CancellationSignal();
        try {
            fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries++;
                    listener.onNotMatch(maxTimes - tries);
                    if (tries >= maxTimes) {
                        cancelIdentify();
                        listener.onFailed(false, null);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                        return;
                    }
                    boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    if (locked && tries == 0) {
                        listener.onStartFailedByDeviceLocked();
                        return;
                    }
                    listener.onFailed(locked, errString == null ? null : errString.toString());
                }
            }, null);
        } catch (SecurityException e) {
            listener.onFailed(false, e.getMessage());
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
