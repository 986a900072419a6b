package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Locking is done natively. The Java object keeps no state, so all Proxy instances compare equal
 * and share one hash code.
 */
public final class Proxy implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	Proxy(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * host and port are passed to native code as strings; no parsing or range check happens here.
	 */
	public Proxy(String host, String port, ServiceWorker w) {
		super();
		this.refnum = __NewProxy(host, port, w);
		Seq.trackGoRef(refnum, this);
	}

	private static native int __NewProxy(String host, String port, ServiceWorker w);

	public native void lock();

	public native void rLock();

	public native void rUnlock();

	public native void start();

	public native void unlock();

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		// Proxy here is worker.Proxy. ServiceWorker writes java.net.Proxy in full to avoid the
		// clash, and any import of java.net.Proxy into this package would break that.
		if (v == null || !(v instanceof Proxy)) return false;
		final Proxy that = (Proxy)v;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[0]);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Proxy").append("{");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
