package worker;

import org.json.JSONObject;

import java.util.Map;

public final class Context {

	static {
		Worker.touch();
	}

	// the page (stage instance) the core made for a LaunchStage/ReplaceStage event
	private final ServiceWorker worker;
	private final String stage;
	private final Map<String, String> params;
	private final String extra;

	Context(ServiceWorker worker, String stage, Map<String, String> params, String extra) {
		this.worker = worker;
		this.stage = stage;
		this.params = params;
		this.extra = extra;
	}

	public long cancelCustomEncryption() {
		return worker.cancelCustomEncryption();
	}

	public long checkToken() {
		return worker.checkToken();
	}

	public void clearToken() {
		worker.clearToken();
	}

	public String deviceSignature() {
		return hashSHA256(envGet("DeviceID"));
	}

	public String envGet(String k) {
		return worker.envGet(k);
	}

	public void finish() {
		worker.finish();
	}

	public void finishTo(String stage) {
		worker.finishTo(stage);
	}

	public void finishWithReturnValue(String v) {
		worker.finishWithReturnValue(v);
	}

	public String getAppInfo() {
		return worker.getCentralString("app_info");
	}

	public String getEnvKeys() {
		StringBuilder b = new StringBuilder();
		for (String k : worker.env.keys()) {
			b.append(b.length() > 0 ? "," : "").append(k);
		}
		return b.toString();
	}

	public String getExtra() {
		return extra;
	}

	public String getMappedFileUrl(String p) {
		return "file://" + envGet("DataDir") + "/" + p;
	}

	public String getMappedUrl(String p) {
		return worker.getMappedUrl(p);
	}

	public String getParam(String k) {
		String v = params.get(k);
		return v == null ? "" : v;
	}

	public String getRegistryString(String ns) {
		String registry = worker.getCentralString("registry");
		try {
			Object v = registry.isEmpty() ? null : new JSONObject(registry).opt(ns);
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public String getReturnValue() {
		return worker.getReturnValue();
	}

	public String getTimestamp() {
		return worker.getTimestamp();
	}

	public String getTokenClaimKeys() {
		return worker.getTokenClaimKeys();
	}

	public String getTokenClaimString(String k) {
		return worker.getTokenClaimString(k);
	}

	public long handleGray(String gray) {
		try {
			JSONObject g = new JSONObject(gray);
			Event e = new Event();
			e.setCommand("GrayRelease");
			e.setName(g.has("GrayRelease") ? gray : new JSONObject().put("GrayRelease", g).toString());
			worker.post(e);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public long handleQRCode(String url) {
		if (isStageAvailable(url) == 0) {
			return 0;
		}
		worker.launchStage(url);
		return 1;
	}

	public String hashSHA256(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : Worker.sha256(s)) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public long isStageAvailable(String url) {
		return worker.resolves(url) ? 1 : 0;
	}

	public void launchStage(String url) {
		worker.launchStage(url);
	}

	public String navigationGetCurrent() {
		return worker.navigationGetCurrent();
	}

	public void next() {
		String next = worker.stageNext(stage);
		if (!next.isEmpty()) {
			worker.replaceStage(next);
		}
	}

	public String proxyGetAddress() {
		return worker.proxyGetAddress();
	}

	public String proxyGetHost() {
		return worker.proxyGetHost();
	}

	public long proxyGetPort() {
		return worker.proxyGetPort();
	}

	public void recordEvent(String key, String data) {
		Event e = new Event();
		e.setCommand("RecordEvent");
		e.setEventID(key);
		e.setEventData(data);
		worker.post(e);
	}

	public long refreshCentral() {
		return worker.refreshCentral();
	}

	public long refreshRepo(String path) {
		return worker.refreshRepo(path);
	}

	public long registryCustomEncryption(CustomEncryptioner e) {
		return worker.registryCustomEncryption(e);
	}

	public void replaceStage(String url) {
		worker.replaceStage(url);
	}

	public String secureGetString(String k) {
		return worker.secureGetString(k);
	}

	public void secureSetString(String k, String v) {
		worker.secureSetString(k, v);
	}

	public String sessionGetString(String k) {
		return worker.sessionGetString(k);
	}

	public void sessionSetString(String k, String v) {
		worker.sessionSetString(k, v);
	}

	public void setTimestamp(String v) {
		worker.setTimestamp(v);
	}

	public long setToken(String t) {
		return worker.setToken(t);
	}

	public void shutdown() {
		worker.shutdown();
	}

	public void switchEnv(String env) {
		worker.env.setEnv("Env", env);
	}

}
