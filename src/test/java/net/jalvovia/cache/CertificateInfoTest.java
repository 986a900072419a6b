package net.jalvovia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateInfoTest {
    // self-signed: C=DE, O=Acme, OU=Dev, CN=alice; serial 0x1a2b; ECDSA
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBtjCCAV2gAwIBAgICGiswCgYIKoZIzj0EAwIwOjELMAkGA1UEBhMCREUxDTAL\n"
            + "BgNVBAoMBEFjbWUxDDAKBgNVBAsMA0RldjEOMAwGA1UEAwwFYWxpY2UwHhcNMjYx\n"
            + "MjEwMTczMzU2WhcNMzYxMjA3MTczMzU2WjA6MQswCQYDVQQGEwJERTENMAsGA1UE\n"
            + "CgwEQWNtZTEMMAoGA1UECwwDRGV2MQ4wDAYDVQQDDAVhbGljZTBZMBMGByqGSM49\n"
            + "AgEGCCqGSM49AwEHA0IABHcK905rtIInDiS3YVWLspF1PjB7M2R7EFv+KA63BH8M\n"
            + "R+rMUEAf1AOQNd87vPfd4uRnWJEIqhTTLBoPFIhxAHejUzBRMB0GA1UdDgQWBBR9\n"
            + "3lnpJA1HDlbdnmA8BKjAMxWxkzAfBgNVHSMEGDAWgBR93lnpJA1HDlbdnmA8BKjA\n"
            + "MxWxkzAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIDk3G561Xgsr\n"
            + "B926obN3xDwMWoRRlb8xAKxSctI4xXpPAiBjj4DwR5y4/bsFRKUe7hP1zUqZtn5r\n"
            + "/eqePaCnRpDr8g==\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void fieldsFromX509Certificate() throws Exception {
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes(StandardCharsets.US_ASCII)));
        CertificateInfo info = new CertificateInfo(x509);
        CertificateInfo.Party subject = info.getSubject();
        assertEquals("alice", subject.getCommonName());
        assertEquals("Acme", subject.getOrganization());
        assertEquals("Dev", subject.getOrganizationUnit());
        assertEquals("DE", subject.getCountry());
        assertEquals("alice", info.getIssuer().getCommonName());
        assertEquals("1a2b", info.getSerialNumber());
        assertEquals("SHA256withECDSA", info.getSignatureAlgorithm());
        assertEquals(x509.getNotBefore(), info.getNotBefore());
        assertEquals(x509.getNotAfter(), info.getNotAfter());
        assertTrue(info.toString().startsWith("Issued to: "));
    }

    @Test
    public void fieldsFromNamesAndThroughBundle() {
        Date from = new Date(1_700_000_000_000L);
        Date to = new Date(1_800_000_000_000L);
        CertificateInfo info = new CertificateInfo("CN=alice, O=Acme, OU=Dev, C=DE", "CN=ca", from, to);
        assertEquals("alice", info.getSubject().getCommonName());
        assertEquals("Acme", info.getSubject().getOrganization());
        assertEquals("Dev", info.getSubject().getOrganizationUnit());
        assertEquals("DE", info.getSubject().getCountry());
        assertEquals("ca", info.getIssuer().getCommonName());
        assertEquals("", info.getIssuer().getCountry());

        CertificateInfo back = CertificateInfo.fromBundle(CertificateInfo.toBundle(info));
        assertEquals("alice", back.getSubject().getCommonName());
        assertEquals("DE", back.getSubject().getCountry());
        assertEquals(from, back.getNotBefore());
        assertNull(CertificateInfo.toBundle(null));
        assertNull(CertificateInfo.fromBundle(null));

        // the deprecated form keeps the serial and the algorithm it is given
        CertificateInfo legacy = new CertificateInfo("CN=bob", "CN=ca", "SHA1withRSA", "0f");
        assertEquals("bob", legacy.getSubject().getCommonName());
        assertEquals("0f", legacy.getSerialNumber());
        assertEquals("SHA1withRSA", legacy.getSignatureAlgorithm());
        assertNull(legacy.getNotBefore());
    }
}
