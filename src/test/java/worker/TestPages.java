package worker;

import java.util.Map;

/** Test support: a page Context on its own core, as the core hands one to StageHandler with a stage event. */
public final class TestPages {
	private TestPages() {
	}

	public static Context page(Map<String, String> params) {
		return new Context(new ServiceWorker(Worker.newEnviron()), "test", params, "");
	}
}
