// Stand-in for the JSsafe audio UKey SDK (com.JSsafe.key.audio, not served): a device simulating one key.
package com.JSsafe.key.audio;

import android.content.Context;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;
import java.util.Date;

/**
 * One key: serial JSUK0000000000001, PIN 123456 with 3 tries, an RSA-2048 key made on first use and
 * a self-signed certificate for it. Every command answers 8 (communication error) unless the key
 * is open; 0 is success.
 */
public class KeyDeviceWrapper {

  private static final int COMM_ERROR = 8;
  private static final int PIN_LOCKED = 0x60026983;
  private static final int MAX_TRIES = 3;
  private static final String SERIAL = "JSUK0000000000001";

  private static boolean open;
  private static String pin = "123456";
  private static int triesLeft = MAX_TRIES;
  private static KeyPair keyPair;
  private static byte[] certificate;

  /** Opens the key. */
  public static synchronized void a(Context context) {
    open = true;
  }

  /** Closes the key. */
  public static synchronized void a() {
    open = false;
  }

  public static synchronized void setHeadStatus(int status) {
    if (status == 0) {
      open = false;
    }
  }

  public static synchronized int PINInfoInit(byte[] pinInfo, a pinInfoLen, byte[] pinBlock, a pinBlockLen) {
    if (!open) {
      return COMM_ERROR;
    }
    SecureRandom random = new SecureRandom();
    byte[] info = new byte[16];
    byte[] block = new byte[8];
    random.nextBytes(info);
    random.nextBytes(block);
    System.arraycopy(info, 0, pinInfo, 0, info.length);
    System.arraycopy(block, 0, pinBlock, 0, block.length);
    pinInfoLen.a = info.length;
    pinBlockLen.a = block.length;
    return 0;
  }

  public static synchronized int VerifyPIN(
      byte[] pin, int pinLen, byte[] pinInfo, int pinInfoLen, byte[] pinBlock, int pinBlockLen, int flag) {
    if (!open) {
      return COMM_ERROR;
    }
    return checkPin(new String(pin, 0, pinLen, StandardCharsets.UTF_8));
  }

  public static synchronized int ChangePIN(byte[] oldPin, int oldLen, byte[] newPin, int newLen) {
    if (!open) {
      return COMM_ERROR;
    }
    int result = checkPin(new String(oldPin, 0, oldLen, StandardCharsets.UTF_8));
    if (result == 0) {
      pin = new String(newPin, 0, newLen, StandardCharsets.UTF_8);
    }
    return result;
  }

  /** SHA256withRSA over data[0..len); alg and certDir are not used. */
  public static synchronized int Sign(byte[] data, int len, int alg, byte[] sig, a sigLen, String certDir) {
    if (!open) {
      return COMM_ERROR;
    }
    try {
      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(keyPair().getPrivate());
      signature.update(data, 0, len);
      byte[] value = signature.sign();
      System.arraycopy(value, 0, sig, 0, value.length);
      sigLen.a = value.length;
      return 0;
    } catch (Exception e) {
      return COMM_ERROR;
    }
  }

  public static synchronized int GetDeviceSerial(byte[] serial, int len) {
    if (!open) {
      return COMM_ERROR;
    }
    byte[] value = SERIAL.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(value, 0, serial, 0, Math.min(len, value.length));
    return 0;
  }

  /** The key's certificate (DER); certDir is not used. */
  public static synchronized int GetCert(byte[] cert, a certLen, String certDir) {
    if (!open) {
      return COMM_ERROR;
    }
    try {
      byte[] value = certificate();
      System.arraycopy(value, 0, cert, 0, value.length);
      certLen.a = value.length;
      return 0;
    } catch (Exception e) {
      return COMM_ERROR;
    }
  }

  private static int checkPin(String given) {
    if (triesLeft == 0) {
      return PIN_LOCKED;
    }
    if (pin.equals(given)) {
      triesLeft = MAX_TRIES;
      return 0;
    }
    triesLeft--;
    return triesLeft == 0 ? PIN_LOCKED : 0x63C0 | triesLeft;
  }

  private static KeyPair keyPair() throws Exception {
    if (keyPair == null) {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      keyPair = generator.generateKeyPair();
    }
    return keyPair;
  }

  private static byte[] certificate() throws Exception {
    if (certificate == null) {
      AlgorithmIdentifier sha256WithRsa =
          new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
      X500Name name = new X500Name("CN=" + SERIAL);
      long now = System.currentTimeMillis();
      V3TBSCertificateGenerator tbsGenerator = new V3TBSCertificateGenerator();
      tbsGenerator.setSerialNumber(new ASN1Integer(1));
      tbsGenerator.setSignature(sha256WithRsa);
      tbsGenerator.setIssuer(name);
      tbsGenerator.setSubject(name);
      tbsGenerator.setStartDate(new Time(new Date(now - 86400000L)));
      tbsGenerator.setEndDate(new Time(new Date(now + 10 * 365 * 86400000L)));
      tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair().getPublic().getEncoded()));
      TBSCertificate tbs = tbsGenerator.generateTBSCertificate();

      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(keyPair().getPrivate());
      signature.update(tbs.getEncoded(ASN1Encoding.DER));

      ASN1EncodableVector cert = new ASN1EncodableVector();
      cert.add(tbs);
      cert.add(sha256WithRsa);
      cert.add(new DERBitString(signature.sign()));
      certificate = new DERSequence(cert).getEncoded(ASN1Encoding.DER);
    }
    return Arrays.copyOf(certificate, certificate.length);
  }
}
