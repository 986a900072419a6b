package net.jalvovia.cache;

import java.security.cert.X509Certificate;

public class TrustResult {
    public TrustResult(int flags, X509Certificate certData, String msg) { throw new RuntimeException("Stub!"); }

    @Deprecated
    public TrustResult(int cusSigCode, X509Certificate check) { throw new RuntimeException("Stub!"); }

    public TrustResult(int flags, CertificateInfo certData, String msg) { throw new RuntimeException("Stub!"); }

    @Deprecated
    public TrustResult(int expectedPeriod, CertificateInfo retrieval) { throw new RuntimeException("Stub!"); }

    public CertificateInfo getCertificate() { throw new RuntimeException("Stub!"); }

    public boolean checkFlag(int flag) { throw new RuntimeException("Stub!"); }

    public String getMessage() { throw new RuntimeException("Stub!"); }

    public static final int STATE_NONE = 0; // 0x0

    public static final int STATE_STARTED = 1; // 0x1

    public static final int STATE_PAUSED = 2; // 0x2

    public static final int STATE_RUNNING = 3; // 0x3

    public static final int STATE_PENDING = 4; // 0x4

    public static final int STATE_FINISHED = 5; // 0x5

    @Deprecated
    public static final int STATE_LEGACY = 6; // 0x6

    public boolean hasFlag(int flag) { throw new RuntimeException("Stub!"); }

    public int getStatus() { throw new RuntimeException("Stub!"); }

    @Override
    public String toString() { throw new RuntimeException("Stub!"); }

}
