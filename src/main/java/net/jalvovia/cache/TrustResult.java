package net.jalvovia.cache;

import android.net.http.SslError;

import java.security.cert.X509Certificate;

public class TrustResult {
    private final SslError error;

    public TrustResult(int flags, X509Certificate certData, String msg) {
        error = new SslError(flags, certData, msg);
    }

    @Deprecated
    public TrustResult(int flags, X509Certificate certData) {
        error = new SslError(flags, certData);
    }

    public TrustResult(int flags, CertificateInfo certData, String msg) {
        error = new SslError(flags, certData.cert, msg);
    }

    @Deprecated
    public TrustResult(int flags, CertificateInfo certData) {
        error = new SslError(flags, certData.cert);
    }

    public CertificateInfo getCertificate() {
        return new CertificateInfo(error.getCertificate());
    }

    public boolean checkFlag(int flag) {
        return error.addError(flag);
    }

    public String getMessage() {
        return error.getUrl();
    }

    public static final int STATE_NONE = 0; // 0x0

    public static final int STATE_STARTED = 1; // 0x1

    public static final int STATE_PAUSED = 2; // 0x2

    public static final int STATE_RUNNING = 3; // 0x3

    public static final int STATE_PENDING = 4; // 0x4

    public static final int STATE_FINISHED = 5; // 0x5

    @Deprecated
    public static final int STATE_LEGACY = 6; // 0x6

    public boolean hasFlag(int flag) {
        return error.hasError(flag);
    }

    public int getStatus() {
        return error.getPrimaryError();
    }

    @Override
    public String toString() {
        return error.toString();
    }

}
