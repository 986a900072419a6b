// Stand-in for gomobile's go.Seq (the Java runtime of gomobile bindings, not served): the core that
// the worker classes bind to is written in Java here, so there are no Go references to track.
package go;

public final class Seq {

	public interface Proxy {
		int incRefnum();
	}

	private Seq() {
	}

	public static void touch() {
	}

	public static void trackGoRef(int refnum, Object o) {
	}

	public static void incGoRef(int refnum, Object o) {
	}
}
