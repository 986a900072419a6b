package net.jalvovia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustResultTest {
    @Test
    public void flagsStatusAndMessage() {
        CertificateInfo cert = new CertificateInfo("CN=alice", "CN=ca", new Date(0), new Date(1));
        TrustResult r = new TrustResult(TrustResult.STATE_RUNNING, cert, "https://x");
        assertTrue(r.hasFlag(3));
        assertFalse(r.hasFlag(5));
        assertEquals(3, r.getStatus());
        assertFalse(r.checkFlag(7));
        assertEquals(3, r.getStatus());
        assertTrue(r.checkFlag(5));
        assertEquals(5, r.getStatus());
        assertTrue(r.hasFlag(3));
        assertEquals("https://x", r.getMessage());
        assertEquals("alice", r.getCertificate().getSubject().getCommonName());

        assertEquals("", new TrustResult(TrustResult.STATE_NONE, cert).getMessage());
    }
}
