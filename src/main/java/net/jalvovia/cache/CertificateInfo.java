package net.jalvovia.cache;

import android.os.Bundle;

import java.security.cert.X509Certificate;
import java.util.Date;

public class CertificateInfo {
    public static CertificateInfo fromBundle(Bundle arguments) { throw new RuntimeException("Stub!"); }

    public CertificateInfo(X509Certificate cert) { throw new RuntimeException("Stub!"); }

    @Deprecated
    public CertificateInfo(String subject, String issuer, String signUse, String serial) { throw new RuntimeException("Stub!"); }

    @Deprecated
    public CertificateInfo(String subject, String issuer, java.util.Date dFrom, java.util.Date dTo) { throw new RuntimeException("Stub!"); }

    public static Bundle toBundle(CertificateInfo certificate) { throw new RuntimeException("Stub!"); }

    public Party getIssuer() { throw new RuntimeException("Stub!"); }

    @Deprecated
    public String getSerialNumber() { throw new RuntimeException("Stub!"); }

    public Date getNotBefore() { throw new RuntimeException("Stub!"); }

    @Deprecated
    public String getSignatureAlgorithm() { throw new RuntimeException("Stub!"); }

    public Date getNotAfter() { throw new RuntimeException("Stub!"); }

    @Override
    public String toString() { throw new RuntimeException("Stub!"); }

    public Party getSubject() { throw new RuntimeException("Stub!"); }

    public class Party {
        public Party(String DName) { throw new RuntimeException("Stub!"); }

        public String getCommonName() { throw new RuntimeException("Stub!"); }

        public String getOrganization() { throw new RuntimeException("Stub!"); }

        public String getOrganizationUnit() { throw new RuntimeException("Stub!"); }

        public String getCountry() { throw new RuntimeException("Stub!"); }
    }
}
