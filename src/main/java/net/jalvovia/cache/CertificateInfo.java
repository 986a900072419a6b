package net.jalvovia.cache;

import android.net.http.SslCertificate;
import android.os.Bundle;

import java.security.cert.X509Certificate;
import java.util.Date;

public class CertificateInfo {
    final SslCertificate cert;
    private String serial = "";
    private String algorithm = "";

    CertificateInfo(SslCertificate cert) {
        this.cert = cert;
    }

    public static CertificateInfo fromBundle(Bundle bundle) {
        SslCertificate cert = SslCertificate.restoreState(bundle);
        return cert == null ? null : new CertificateInfo(cert);
    }

    public CertificateInfo(X509Certificate cert) {
        this.cert = new SslCertificate(cert);
    }

    @Deprecated
    public CertificateInfo(String subject, String issuer, String signatureAlgorithm, String serial) {
        this.cert = new SslCertificate(subject, issuer, (Date) null, null);
        this.algorithm = signatureAlgorithm;
        this.serial = serial;
    }

    @Deprecated
    public CertificateInfo(String subject, String issuer, Date dFrom, Date dTo) {
        this.cert = new SslCertificate(subject, issuer, dFrom, dTo);
    }

    public static Bundle toBundle(CertificateInfo certificate) {
        return certificate == null ? null : SslCertificate.saveState(certificate.cert);
    }

    public Party getIssuer() {
        return new Party(cert.getIssuedBy().getDName());
    }

    @Deprecated
    public String getSerialNumber() {
        X509Certificate x509 = cert.getX509Certificate();
        if (x509 != null) return x509.getSerialNumber().toString(16);
        return serial != null ? serial : "";
    }

    public Date getNotBefore() {
        return cert.getValidNotBeforeDate();
    }

    @Deprecated
    public String getSignatureAlgorithm() {
        X509Certificate x509 = cert.getX509Certificate();
        if (x509 != null) return x509.getSigAlgName();
        return algorithm != null ? algorithm : "";
    }

    public Date getNotAfter() {
        return cert.getValidNotAfterDate();
    }

    @Override
    public String toString() {
        return cert.toString();
    }

    public Party getSubject() {
        return new Party(cert.getIssuedTo().getDName());
    }

    public class Party {
        private final SslCertificate.DName name;

        public Party(String DName) {
            name = cert.new DName(DName);
        }

        public String getCommonName() {
            return name.getCName();
        }

        public String getOrganization() {
            return name.getOName();
        }

        public String getOrganizationUnit() {
            return name.getUName();
        }

        public String getCountry() {
            for (String part : name.getDName().split(",")) {
                part = part.trim();
                if (part.startsWith("C=")) return part.substring(2).trim();
            }
            return "";
        }
    }
}
