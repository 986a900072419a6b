package worker;

import android.util.Base64;

import go.Seq;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loading this class initializes Seq first. Bound classes call touch() to force that before their
 * own use.
 */
public abstract class Worker {

	static {
		Seq.touch();
		_init();
	}

	private Worker() {
	} // uninstantiable

	// touch is called from bound classes to initialize this package
	public static void touch() {
	}

	private static void _init() {
	}

	// the worker made last by newServiceWorker, whose queue eventGet serves
	private static final Object lock = new Object();
	private static ServiceWorker current;

	public static final long ProxyTypeResource = 1L;

	public static final long ProxyTypeTransactional = 0L;

	public static native String aesDecrypt(String b64);

	public static String aesEncrypt(String data) {
		try {
			String secret = "";
			// Does not wait for a worker. With no worker or no app_secretkey, the method throws a
			// RuntimeException.
			ServiceWorker w = currentWorker(false);
			String info = w != null ? w.getCentralString("app_info") : "";
			if (!info.isEmpty()) {
				secret = new JSONObject(info).optString("app_secretkey");
			}
			if (secret.isEmpty()) {
				throw new IllegalStateException("no app_secretkey to encrypt with");
			}
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The AES key is the SHA-256 of the secret, 32 bytes. Output is a fresh 16-byte IV
			// followed by the ciphertext, in Base64 without line breaks. 5 bytes of data pad to
			// 16, giving 16+16=32 bytes, or 44 characters.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(secret), "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(data.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static native boolean algSupport(String alg);

	public static byte[] asset(String file) throws Exception {
		InputStream in = android.app.ActivityThread.currentApplication().getAssets().open(file);
		try {
			return readAll(in);
		} finally {
			// The asset stream is closed even when reading fails.
			in.close();
		}
	}

	public static native byte[] decrypter(String key, String iv, byte[] buff);

	public static native byte[] encrypter(String key, String iv, byte[] buff);

	public static Event eventGet() {
		try {
			// Blocks until a worker exists and then until it has an event. An interrupt returns
			// null. Events left on a replaced worker are no longer served.
			return currentWorker(true).events.take();
		} catch (InterruptedException e) {
			return null;
		}
	}

	public static native String getVersionFileName(String fileName);

	public static native byte[] mustAsset(String file);

	public static native Central newCentral(String path, ServiceWorker w);

	public static native Cloud newCloud(ServiceWorker w);

	public static native DeviceStore newDeviceStore(ServiceWorker w);

	public static Environ newEnviron() {
		return new Environ();
	}

	public static native OEM newOEM();

	public static native Proxy newProxy(String host, String port, ServiceWorker w);

	public static native Registry newRegistry(ServiceWorker w);

	public static native Repo newRepo(String path, String src, String src_old, String name, String pwd_ja2, String pwd_ht, String pwd_wk, ServiceWorker w);

	public static native SecureStore newSecureStore(ServiceWorker w);

	public static ServiceWorker newServiceWorker(Environ w) {
		ServiceWorker s = new ServiceWorker(w);
		synchronized (lock) {
			// Later eventGet calls switch to this worker's queue.
			current = s;
			lock.notifyAll();
		}
		return s;
	}

	static ServiceWorker currentWorker(boolean wait) throws InterruptedException {
		synchronized (lock) {
			while (wait && current == null) {
				// Waiting in a loop also covers spurious wakeups.
				lock.wait();
			}
			return current;
		}
	}

	static byte[] sha256(String s) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 8 KB chunks until end of stream. The caller closes the stream.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static native void restoreAsset(String file, String dir) throws Exception;

	public static native void restoreAssets(String dir, String assetDir) throws Exception;

	public static native void zip(String base, String file, String pwd) throws Exception;

	/**
	 * Wraps a natively implemented CustomEncryptioner. Both methods run natively.
	 */
	private static final class proxyCustomEncryptioner implements Seq.Proxy, worker.CustomEncryptioner {
		private final int refnum;

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		proxyCustomEncryptioner(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public native byte[] decrtption(byte[] b);

		@Override
		public native byte[] encryption(byte[] b);

	}

}
