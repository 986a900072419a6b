package worker;

import go.Seq;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the navigation stack, event queue, session map, secure Properties and auth token.
 * Everything except session and events is guarded by this object's monitor.
 */
public final class ServiceWorker implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	private static final String TAG = "worker";

	// the core's state: the live Environ, the event queue and the stores
	Environ env;
	/**
	 * The queue is unbounded, so post never blocks. Worker.eventGet reads only the queue of the
	 * worker registered last.
	 */
	final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
	/**
	 * The session map locks itself and does not take this object's monitor.
	 */
	private final Map<String, String> session = Collections.synchronizedMap(new HashMap<String, String>());
	private Properties secure;
	private JSONObject central;
	/**
	 * Stack of stage names, current stage last. Entries are names, not full urls; query strings
	 * are dropped.
	 */
	private final List<String> stages = new ArrayList<String>();
	/**
	 * Incremented only inside stageEvent, so the first stage event gets id "1". Past
	 * Integer.MAX_VALUE it wraps negative.
	 */
	private int lastID;
	private String token = "";
	private JSONObject claims = new JSONObject();
	private String returnValue = "";
	private String timestamp = "";
	private CustomEncryptioner encryptioner;
	private boolean awake;

	ServiceWorker(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public ServiceWorker(Environ w) {
		super();
		this.refnum = __NewServiceWorker(w);
		Seq.trackGoRef(refnum, this);
		// env is assigned last. envGet, proxyGetAddress and secureFile throw NullPointerException
		// if env is null.
		this.env = w;
	}

	private static int __NewServiceWorker(Environ w) {
		return 0;
	}

	// --- the core ---

	void post(Event e) {
		events.add(e);
	}

	private synchronized JSONObject central() throws Exception {
		if (central == null) {
			// central.json is read at most once while it loads successfully. A failed load leaves
			// the cache null, so the next call tries again.
			central = new JSONObject(new String(Worker.asset("central.json"), "UTF-8"));
		}
		return central;
	}

	synchronized JSONObject stageOf(String name) {
		try {
			// Any failure to load or parse central.json yields null here, which makes every name
			// look like an unknown stage.
			JSONObject stages = central().optJSONObject("stages");
			return stages != null ? stages.optJSONObject(name) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String nameOf(String url) {
		int q = url.indexOf('?');
		// "login?a=1" gives "login". A url without '?' is returned unchanged.
		return q < 0 ? url : url.substring(0, q);
	}

	boolean resolves(String url) {
		url = url == null ? "" : url;
		// This matches the two cases stageEvent accepts, so a url passing this check produces an
		// event.
		return stageOf(nameOf(url)) != null || url.startsWith("http://") || url.startsWith("https://");
	}

	// builds the event of a stage url "name?k=v&..."; null if the url names no stage
	private synchronized Event stageEvent(String command, String url) {
		url = url == null ? "" : url;
		String name = nameOf(url);
		// "login?a=1&b" gives "a=1&b". Both "login" and "login?" give "".
		String extra = url.length() > name.length() ? url.substring(name.length() + 1) : "";
		JSONObject stage = stageOf(name);
		Event e = new Event();
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Central params go in first and query params are put afterwards, so the query wins on a
		// duplicate key. The LinkedHashMap keeps central's keys in front.
		if (stage != null) {
			e.setModule(stage.optString("module"));
			e.setPath(stage.optString("path"));
			e.setName(name);
			// Without a "tag" entry the tag falls back to the stage name.
			e.setTag(stage.optString("tag", name));
			JSONObject p = stage.optJSONObject("params");
			if (p != null) {
				for (Iterator<String> it = p.keys(); it.hasNext(); ) {
					String k = it.next();
					params.put(k, p.optString(k));
				}
			}
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			e.setModule("web");
			e.setPath(url);
			e.setName(url);
			e.setTag(url);
		} else {
			Log.w(TAG, "no stage for " + url);
			return null;
		}
		if (!extra.isEmpty()) {
			for (String pair : extra.split("&")) {
				int i = pair.indexOf('=');
				try {
					// A pair without '=' maps to "": "b" becomes b="". If decoding fails, the raw
					// key and value are stored instead.
					params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				} catch (Exception ex) {
					params.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
				}
			}
		}
		e.setCommand(command);
		// The id is drawn only after the url is accepted, so rejected urls leave lastID unchanged.
		e.setID(String.valueOf(++lastID));
		e.setIsStageDelete(false);
		e.context = new Context(this, name, params, extra);
		return e;
	}

	private synchronized Properties secure() {
		if (secure == null) {
			secure = new Properties();
			File f = secureFile();
			// A missing file, or one that fails to read, leaves an empty store, which is cached
			// for the life of the worker.
			if (f != null && f.exists()) {
				try (InputStream in = new FileInputStream(f)) {
					secure.load(in);
				} catch (IOException e) {
					Log.w(TAG, "secure store unreadable: " + e);
				}
			}
		}
		return secure;
	}

	private File secureFile() {
		String dir = envGet("DataDir");
		// An empty DataDir gives null. The store then exists only in memory.
		return dir.isEmpty() ? null : new File(dir, "secure.properties");
	}

	synchronized String stageNext(String name) {
		JSONObject stage = stageOf(name);
		return stage != null ? stage.optString("next") : "";
	}

	synchronized void setTimestamp(String v) {
		timestamp = v == null ? "" : v;
	}

	synchronized String getTimestamp() {
		return timestamp;
	}

	synchronized void setEncryptioner(CustomEncryptioner e) {
		encryptioner = e;
	}

	synchronized String navigationGetCurrent() {
		return stages.isEmpty() ? "" : stages.get(stages.size() - 1);
	}

	synchronized long setToken(String t) {
		if (t == null || t.isEmpty()) {
			return 1;
		}
		JSONObject c = new JSONObject();
		// The claims come from the second dot-separated part, decoded as unpadded URL-safe Base64.
		// If it does not decode to JSON, the token is still stored with empty claims.
		String[] parts = t.split("\\.");
		if (parts.length >= 2) {
			try {
				c = new JSONObject(new String(android.util.Base64.decode(parts[1], android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING), "UTF-8"));
			} catch (Exception e) {
				c = new JSONObject();
			}
		}
		token = t;
		claims = c;
		return 0;
	}

	synchronized long checkToken() {
		if (token.isEmpty()) {
			return 1;
		}
		long exp = claims.optLong("exp", 0);
		// A token without "exp" counts as valid. exp is in seconds: exp=100 is compared as 100000
		// ms against the clock.
		return !claims.has("exp") || exp * 1000 > System.currentTimeMillis() ? 0 : 1;
	}

	synchronized void clearToken() {
		token = "";
		claims = new JSONObject();
	}

	synchronized String getTokenClaimKeys() {
		StringBuilder b = new StringBuilder();
		for (Iterator<String> it = claims.keys(); it.hasNext(); ) {
			// Claim keys are joined with commas in JSONObject's iteration order, which is not
			// guaranteed.
			b.append(b.length() > 0 ? "," : "").append(it.next());
		}
		return b.toString();
	}

	synchronized String getTokenClaimString(String k) {
		Object v = claims.opt(k);
		return v == null ? "" : String.valueOf(v);
	}

	public long cancelCustomEncryption() {
		setEncryptioner(null);
		return 0;
	}

	public native void deviceRecord();

	public String envGet(String k) {
		return env.get(k);
	}

	public native void envSet(String k, String v);

	public native void fatalError(String title, String msg);

	public void finish() {
		Event e = new Event();
		e.setCommand("FinishStage");
		synchronized (this) {
			// The stack is popped before the event is queued. An empty stack still posts
			// FinishStage.
			if (!stages.isEmpty()) {
				stages.remove(stages.size() - 1);
			}
		}
		post(e);
	}

	public void finishTo(String url) {
		Event e = new Event();
		e.setCommand("FinishStage");
		e.setTag(url);
		e.setIsStageDelete(false);
		synchronized (this) {
			// Everything above the last entry equal to url is removed, and that entry stays.
			// [home, list, item] with "list" becomes [home, list]. A url not on the stack removes
			// nothing, but the event is still posted.
			int i = stages.lastIndexOf(url);
			while (i >= 0 && stages.size() > i + 1) {
				stages.remove(stages.size() - 1);
			}
		}
		post(e);
	}

	public void finishWithReturnValue(String v) {
		synchronized (this) {
			// The value is stored before finish queues FinishStage, so whoever handles that event
			// can read it.
			returnValue = v == null ? "" : v;
		}
		finish();
	}

	public String getAuthToken() {
		synchronized (this) {
			return token;
		}
	}

	public String getCentralString(String str) {
		Object v;
		try {
			v = central().opt(str);
		} catch (Exception e) {
			return "";
		}
		return v == null ? "" : v.toString();
	}

	public String getDNS(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return "0.0.0.0";
		}
	}

	public String getMappedUrl(String u) {
		if (u.contains("://")) {
			return u;
		}
		return "file:///android_asset/" + (u.startsWith("/") ? u.substring(1) : u);
	}

	public String getReturnValue() {
		synchronized (this) {
			return returnValue;
		}
	}

	public native void handleGray(String p, long y);

	public native long isDebugBuild();

	public void launchStage(String url) {
		Event e = stageEvent("LaunchStage", url);
		if (e != null) {
			synchronized (this) {
				// The push happens before the post, so navigationGetCurrent already names the new
				// stage when the event is taken.
				stages.add(e.getName());
			}
			post(e);
		}
	}

	public native long navigationGetDepth();

	public String proxyGetAddress() {
		return envGet("httpProxy");
	}

	public String proxyGetHost() {
		String a = proxyGetAddress();
		int i = a.lastIndexOf(':');
		return i < 0 ? a : a.substring(0, i);
	}

	public long proxyGetPort() {
		String a = proxyGetAddress();
		try {
			return Long.parseLong(a.substring(a.lastIndexOf(':') + 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long refreshCentral() {
		synchronized (this) {
			try {
				// Clearing the cache forces a reread. On failure central stays null and later
				// callers retry.
				central = null;
				central();
				return 0;
			} catch (Exception e) {
				Log.w(TAG, "central settings unavailable: " + e);
				return 1;
			}
		}
	}

	public long refreshRepo(String path) {
		return 1;
	}

	public long registryCustomEncryption(CustomEncryptioner e) {
		setEncryptioner(e);
		return 0;
	}

	public native void reload();

	public void replaceStage(String url) {
		Event e = stageEvent("ReplaceStage", url);
		if (e != null) {
			synchronized (this) {
				if (!stages.isEmpty()) {
					stages.remove(stages.size() - 1);
				}
				stages.add(e.getName());
			}
			post(e);
		}
	}

	public ApiResponse resourceApi(String method, String url, String body, String headersJson, boolean followRedirects) {
		ApiResponse r = new ApiResponse();
		HttpURLConnection conn = null;
		try {
			String proxy = proxyGetAddress();
			URL target = new URL(url);
			conn = (HttpURLConnection) (proxy.isEmpty() ? target.openConnection()
					: target.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyGetHost(), (int) proxyGetPort()))));
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setRequestMethod(method);
			JSONObject headers = null;
			try {
				// A null or unparsable headersJson sends no extra headers.
				headers = new JSONObject(headersJson);
			} catch (Exception e) {
				// no headers
			}
			if (headers != null) {
				for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
					String k = it.next();
					conn.setRequestProperty(k, headers.optString(k));
				}
			}
			// A body is written only for methods other than GET and HEAD; for those two it is
			// dropped.
			if (body != null && !body.isEmpty() && !"GET".equals(method) && !"HEAD".equals(method)) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			int code = conn.getResponseCode();
			// Responses with code 400 or above are read from the error stream, which can be null.
			// The body then stays empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] responseBody = new byte[0];
			if (in != null) {
				try {
					responseBody = Worker.readAll(in);
				} finally {
					in.close();
				}
			}
			Map<String, String> h = new LinkedHashMap<String, String>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				// The status line shows up under a null key and is skipped.
				if (e.getKey() != null) {
					h.put(e.getKey(), android.text.TextUtils.join(", ", e.getValue()));
				}
			}
			r.setCode(String.valueOf(code));
			r.setBody(responseBody);
			r.setHeader(new JSONObject(h).toString());
			r.setContentType(conn.getContentType() != null ? conn.getContentType() : "");
		} catch (IOException e) {
			Log.w(TAG, "resourceApi " + url + ": " + e);
			// Only IOException ends up here. The response then has code "-1" with no body, headers
			// or content type set; other exceptions propagate.
			r.setCode("-1");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return r;
	}

	public native void restartApp();

	public String secureGetString(String str) {
		return secure().getProperty(str, "");
	}

	public void secureSetString(String k, String v) {
		synchronized (this) {
			// Every set rewrites the whole file while holding the lock, so concurrent sets cannot
			// interleave their writes.
			secure().setProperty(k, v == null ? "" : v);
			File f = secureFile();
			if (f != null) {
				try (OutputStream out = new FileOutputStream(f)) {
					secure.store(out, null);
				} catch (IOException e) {
					Log.w(TAG, "secure store not written: " + e);
				}
			}
		}
	}

	public String sessionGetString(String str) {
		String v = session.get(str);
		return v == null ? "" : v;
	}

	public void sessionSetString(String k, String v) {
		session.put(k, v == null ? "" : v);
	}

	public void shutdown() {
		Event e = new Event();
		e.setCommand("LaunchStage");
		// Shutdown goes out as a LaunchStage event without an id or context, and it leaves the
		// stack untouched.
		e.setModule("Shutdown");
		post(e);
	}

	public void startup() {
		String home;
		try {
			home = central().optString("home");
		} catch (Exception ex) {
			Event e = new Event();
			e.setCommand("FatalError");
			// The failure text travels in the event's Name field.
			e.setName("central settings unavailable: " + ex.getMessage());
			post(e);
			return;
		}
		// This replaces the top of the stack, or pushes when the stack is empty. If home names no
		// stage and is not an http(s) url, nothing is posted.
		replaceStage(home);
	}

	public void willSleep() {
		synchronized (this) {
			awake = false;
		}
	}

	public void willWakeup() {
		synchronized (this) {
			awake = true;
		}
	}

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		if (v == null || !(v instanceof worker.ServiceWorker)) return false;
		final worker.ServiceWorker that = (worker.ServiceWorker)v;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[0]);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("ServiceWorker").append("{");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
