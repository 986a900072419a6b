package worker;

import java.util.Map;

/** Test support: a page Context on its own core, as the core hands one to StageHandler with a stage event. */
public final class TestPages {
	private TestPages() {
	}

	public static Context page(Map<String, String> params) {
		return new Context(new ServiceWorker(Worker.newEnviron()), "test", params, "");
	}

	/** Gives the core Engine started a token, as a page's setToken does, and waits until Engine reads it. */
	public static void setRunningToken(String token) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!token.equals(tech.belnevex.core.Engine.getAuthToken()) && System.currentTimeMillis() < deadline) {
			Worker.currentWorker(true).setToken(token);
			Thread.sleep(20);
		}
	}
}
