package worker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the core alone: a plain Application, so that no Engine event loop takes this test's events
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WorkerTest {

	private static Environ env() {
		Environ env = Worker.newEnviron();
		env.setEnv("DataDir", RuntimeEnvironment.getApplication().getFilesDir().toString());
		return env;
	}

	// the worker's own queue: loops of the other tests' Engines may still wait in Worker.eventGet()
	private static Event next(ServiceWorker w) throws InterruptedException {
		return w.events.poll(5, TimeUnit.SECONDS);
	}

	private static void assertEvent(Event e, String command, String module, String name, String tag) {
		assertEquals(command, e.getCommand());
		assertEquals(module, e.getModule());
		assertEquals(name, e.getName());
		assertEquals(tag, e.getTag());
	}

	// startup reads the shipped central settings and replaces the blank start page with the home stage
	@Test
	public void startupQueuesHomeStage() throws Exception {
		ServiceWorker w = Worker.newServiceWorker(env());
		w.startup();
		Event e = next(w);
		assertEvent(e, "ReplaceStage", "web", "home", "home");
		assertEquals("file:///android_asset/home.html", e.getPath());
		assertEquals("1", e.getID());
		assertNotNull(e.contextGet());
		assertEquals("", new JSONObject(w.getCentralString("app_info")).getString("behavior_url"));
		assertEquals("home", w.navigationGetCurrent());
	}

	// a page's navigation calls queue the events the command handlers read, in order
	@Test
	public void navigationQueuesEventsInOrder() throws Exception {
		ServiceWorker w = Worker.newServiceWorker(env());
		w.launchStage("home");
		Context page = next(w).contextGet();
		assertEquals("", page.getParam("x-transparent"));

		page.launchStage("home?x-transparent=yes");
		Event e = next(w);
		assertEvent(e, "LaunchStage", "web", "home", "home");
		assertEquals("2", e.getID());
		assertEquals("yes", e.contextGet().getParam("x-transparent"));
		assertEquals("x-transparent=yes", e.contextGet().getExtra());

		page.replaceStage("https://example.invalid/p");
		assertEvent(next(w), "ReplaceStage", "web", "https://example.invalid/p", "https://example.invalid/p");
		page.launchStage("nowhere");
		page.next();
		page.finish();
		assertEvent(next(w), "FinishStage", "", "", "");
		page.finishTo("home");
		e = next(w);
		assertEvent(e, "FinishStage", "", "", "home");
		assertEquals(false, e.getIsStageDelete());
		page.finishWithReturnValue("done");
		assertEvent(next(w), "FinishStage", "", "", "");
		assertEquals("done", page.getReturnValue());
		page.recordEvent("click", "{\"a\":1}");
		e = next(w);
		assertEquals("RecordEvent", e.getCommand());
		assertEquals("click", e.getEventID());
		assertEquals("{\"a\":1}", e.getEventData());
		assertEquals(1, page.handleGray("{\"v\":2}"));
		e = next(w);
		assertEquals("GrayRelease", e.getCommand());
		assertEquals(2, new JSONObject(e.getName()).getJSONObject("GrayRelease").getInt("v"));
		page.shutdown();
		assertEvent(next(w), "LaunchStage", "Shutdown", "", "");
		assertNull(w.events.poll(100, TimeUnit.MILLISECONDS));
		assertEquals(0, page.isStageAvailable("nowhere"));
		assertEquals(1, page.isStageAvailable("home?x=1"));
	}

	// env is live, session lives in memory, the secure store survives a new worker on the same DataDir
	@Test
	public void storesRoundTrip() {
		Environ env = env();
		ServiceWorker w = new ServiceWorker(env);
		env.setEnv("later", "seen");
		assertEquals("seen", w.envGet("later"));
		assertEquals("", w.envGet("absent"));
		assertEquals("", w.sessionGetString("__handleBackEvent"));
		w.sessionSetString("__handleBackEvent", "yes");
		assertEquals("yes", w.sessionGetString("__handleBackEvent"));
		assertEquals("", w.secureGetString("k"));
		w.secureSetString("k", "v");

		ServiceWorker fresh = new ServiceWorker(env());
		assertEquals("v", fresh.secureGetString("k"));
		assertEquals("", fresh.sessionGetString("__handleBackEvent"));
	}

	// resourceApi performs the request and answers code, headers and body (error body and no server too)
	@Test
	public void resourceApiAgainstLoopbackServer() throws Exception {
		ServiceWorker w = new ServiceWorker(env());
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain").setHeader("X-Reply", "1").setBody("ok"));
		server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
		server.start();
		String url = "http://127.0.0.1:" + server.getPort() + "/p";
		String headers = "{\"Content-Type\":\"application/json; charset=UTF-8\",\"X-AuthToken-Local\":\"tok\"}";

		ApiResponse r = w.resourceApi("POST", url, "{\"a\":1}", headers, true);
		assertEquals("200", r.getCode());
		assertEquals("ok", new String(r.getBody(), StandardCharsets.UTF_8));
		assertEquals("text/plain", r.getContentType());
		assertEquals("1", new JSONObject(r.getHeader()).getString("X-Reply"));
		RecordedRequest req = server.takeRequest();
		assertEquals("POST", req.getMethod());
		assertEquals("{\"a\":1}", req.getBody().readUtf8());
		assertEquals("application/json; charset=UTF-8", req.getHeader("Content-Type"));
		assertEquals("tok", req.getHeader("X-AuthToken-Local"));

		r = w.resourceApi("GET", url, "", "", true);
		assertEquals("500", r.getCode());
		assertEquals("broken", new String(r.getBody(), StandardCharsets.UTF_8));
		server.shutdown();

		r = w.resourceApi("GET", url, "", "", true);
		assertEquals("-1", r.getCode());
		assertEquals(0, r.getBody().length);
		assertEquals("", r.getHeader());
	}

	private static String b64url(String s) {
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	// a JWT's claims are read in order, shared by all pages, and cleared; an expired token fails the check
	@Test
	public void tokenClaims() throws Exception {
		ServiceWorker w = Worker.newServiceWorker(env());
		w.launchStage("home");
		Context page = next(w).contextGet();
		String jwt = b64url("{\"alg\":\"none\"}") + "." + b64url("{\"sub\":\"7\",\"name\":\"Ann\"}") + ".x";
		assertEquals(1, page.setToken(""));
		assertEquals(0, page.setToken(jwt));
		assertEquals("sub,name", page.getTokenClaimKeys());
		assertEquals("Ann", page.getTokenClaimString("name"));
		assertEquals(jwt, w.getAuthToken());
		assertEquals(0, page.checkToken());
		page.clearToken();
		assertEquals("", page.getTokenClaimKeys());
		assertEquals("", page.getTokenClaimString("name"));
		assertEquals("", w.getAuthToken());
		assertEquals(1, page.checkToken());
		page.setToken(b64url("{}") + "." + b64url("{\"exp\":1000}") + ".x");
		assertEquals(1, page.checkToken());
	}

	// mapped addresses and the SHA-256 hash
	@Test
	public void addressesAndHash() throws Exception {
		ServiceWorker w = Worker.newServiceWorker(env());
		w.launchStage("home");
		Context page = next(w).contextGet();
		assertEquals("file:///android_asset/img/a.png", page.getMappedUrl("img/a.png"));
		assertEquals("https://h/x.png", page.getMappedUrl("https://h/x.png"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", page.hashSHA256("abc"));
	}

	// aesEncrypt gives Base64(IV || AES-CBC ciphertext) under SHA-256 of app_info.app_secretkey; without one it refuses
	@Test
	public void aesEncryptDecryptsBack() throws Exception {
		ServiceWorker w = Worker.newServiceWorker(env());
		try {
			Worker.aesEncrypt("hello countly");
			fail("encrypted without a key");
		} catch (RuntimeException expected) {
		}
		Field central = ServiceWorker.class.getDeclaredField("central");
		central.setAccessible(true);
		central.set(w, new JSONObject("{\"app_info\":{\"app_secretkey\":\"k1\"}}"));
		byte[] all = Base64.decode(Worker.aesEncrypt("hello countly"), Base64.NO_WRAP);
		byte[] key = MessageDigest.getInstance("SHA-256").digest("k1".getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
		assertArrayEquals("hello countly".getBytes(StandardCharsets.UTF_8), c.doFinal(all, 16, all.length - 16));
	}
}
