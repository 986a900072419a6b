package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Gray holds no fields. equals treats every Gray as equal and hashCode is constant, so all
 * instances collide in a hash set.
 */
public final class Gray implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	Gray(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public Gray() {
		super();
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Unlike Event, the refnum here comes from the native side.
	 */
	private static native int __New();

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		if (v == null || !(v instanceof worker.Gray)) return false;
		final worker.Gray that = (worker.Gray)v;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[0]);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Gray").append("{");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
