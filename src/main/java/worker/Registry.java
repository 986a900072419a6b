package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Registry has no Java state. Every instance compares equal and all share one hash code.
 */
public final class Registry implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	Registry(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public Registry(ServiceWorker w) {
		super();
		this.refnum = __NewRegistry(w);
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * The refnum is produced natively from the given worker.
	 */
	private static native int __NewRegistry(ServiceWorker w);

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		if (v == null || !(v instanceof worker.Registry)) return false;
		final worker.Registry that = (worker.Registry)v;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[0]);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Registry").append("{");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
