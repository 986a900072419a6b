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

	// the core Engine started for this test's app (its env names the app's files dir), once Engine reads it
	private static ServiceWorker running() throws InterruptedException {
		String dataDir = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().toString();
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			ServiceWorker w = Worker.currentWorker(true);
			String probe = "probe." + System.nanoTime();
			w.setToken(probe);
			boolean engines = probe.equals(tech.belnevex.core.Engine.getAuthToken()) && dataDir.equals(w.envGet("DataDir"));
			w.clearToken();
			if (engines || System.currentTimeMillis() > deadline) {
				return w;
			}
			Thread.sleep(20);
		}
	}
}
