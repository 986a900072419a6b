package worker;

import go.Seq;

import java.util.Arrays;

public final class ServiceWorker implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	ServiceWorker(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public ServiceWorker(Environ w) {
		super();
		this.refnum = __NewServiceWorker(w);
		Seq.trackGoRef(refnum, this);
	}

	private static native int __NewServiceWorker(Environ w);

	public native long cancelCustomEncryption();

	public native void deviceRecord();

	public native String envGet(String k);

	public native void envSet(String k, String v);

	public native void fatalError(String title, String msg);

	public native void finish();

	public native void finishTo(String url);

	public native void finishWithReturnValue(String v);

	public native String getAuthToken();

	public native String getCentralString(String str);

	public native String getDNS(String host);

	public native String getMappedUrl(String u);

	public native String getReturnValue();

	public native void handleGray(String p, long y);

	public native long isDebugBuild();

	public native void launchStage(String url);

	public native long navigationGetDepth();

	public native String proxyGetAddress();

	public native String proxyGetHost();

	public native long proxyGetPort();

	public native long refreshCentral();

	public native long refreshRepo(String path);

	public native long registryCustomEncryption(CustomEncryptioner e);

	public native void reload();

	public native void replaceStage(String url);

	public native ApiResponse resourceApi(String m, String u, String b, String jq, boolean c);

	public native void restartApp();

	public native String secureGetString(String str);

	public native void secureSetString(String k, String v);

	public native String sessionGetString(String str);

	public native void sessionSetString(String k, String v);

	public native void shutdown();

	public native void startup();

	public native void willSleep();

	public native void willWakeup();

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
