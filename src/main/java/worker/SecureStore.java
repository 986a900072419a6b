package worker;

import go.Seq;

import java.util.Arrays;

/**
 * This store lives entirely on the native side. ServiceWorker.secureGetString and secureSetString
 * use their own Properties file and never call into it.
 */
public final class SecureStore implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	SecureStore(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public SecureStore(ServiceWorker w) {
		super();
		this.refnum = __NewSecureStore(w);
		Seq.trackGoRef(refnum, this);
	}

	private static native int __NewSecureStore(ServiceWorker w);

	/**
	 * Native methods; each call crosses into native code.
	 */
	public native String getKeyString(String key);

	public native void lock();

	public native void rLock();

	public native void rUnlock();

	public native void setKeyString(String key, String str);

	public native void unlock();

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		if (v == null || !(v instanceof SecureStore)) return false;
		final worker.SecureStore that = (worker.SecureStore)v;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[0]);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("SecureStore").append("{");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
