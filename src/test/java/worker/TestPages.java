package worker;

import java.util.Map;

/** Test support: page Contexts as the core hands them to StageHandler with a stage event. */
public final class TestPages {
	private TestPages() {
	}

	/** A page on a core of its own. */
	public static Context page(Map<String, String> params) {
		return new Context(new ServiceWorker(Worker.newEnviron()), "test", params, "");
	}

	/** A page on the core Engine started, whose events Engine's loop dispatches. */
	public static Context runningPage(Map<String, String> params) throws InterruptedException {
		return new Context(running(), "test", params, "");
	}

	/** Gives the core Engine started a token, as a page's setToken does. */
	public static void setRunningToken(String token) throws InterruptedException {
		running().setToken(token);
	}

	// the core Engine reads (the newest one may still be starting on Engine's pool thread)
	private static ServiceWorker running() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			ServiceWorker w = Worker.currentWorker(true);
			String probe = "probe." + System.nanoTime();
			w.setToken(probe);
			boolean engines = probe.equals(tech.belnevex.core.Engine.getAuthToken());
			w.clearToken();
			if (engines || System.currentTimeMillis() > deadline) {
				return w;
			}
			Thread.sleep(20);
		}
	}
}
