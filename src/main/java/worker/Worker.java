package worker;

import go.Seq;

public abstract class Worker {

	static {
		Seq.touch();
		_init();
	}

	private Worker() {
	} // uninstantiable

	// touch is called from bound classes to initialize this package
	public static void touch() {
	}

	private static native void _init();

	public static final long ProxyTypeResource = 1L;

	public static final long ProxyTypeTransactional = 0L;

	public static native String aesDecrypt(String b64);

	public static native String aesEncrypt(String b64);

	public static native boolean algSupport(String alg);

	public static native byte[] asset(String file) throws Exception;

	public static native byte[] decrypter(String key, String iv, byte[] buff);

	public static native byte[] encrypter(String key, String iv, byte[] buff);

	public static native Event eventGet();

	public static native String getVersionFileName(String fileName);

	public static native byte[] mustAsset(String file);

	public static native Central newCentral(String path, ServiceWorker w);

	public static native Cloud newCloud(ServiceWorker w);

	public static native DeviceStore newDeviceStore(ServiceWorker w);

	public static native Environ newEnviron();

	public static native OEM newOEM();

	public static native Proxy newProxy(String host, String port, ServiceWorker w);

	public static native Registry newRegistry(ServiceWorker w);

	public static native Repo newRepo(String path, String src, String src_old, String name, String pwd_ja2, String pwd_ht, String pwd_wk, ServiceWorker w);

	public static native SecureStore newSecureStore(ServiceWorker w);

	public static native ServiceWorker newServiceWorker(Environ w);

	public static native void restoreAsset(String file, String dir) throws Exception;

	public static native void restoreAssets(String dir, String assetDir) throws Exception;

	public static native void zip(String base, String file, String pwd) throws Exception;

	private static final class proxyCustomEncryptioner implements Seq.Proxy, worker.CustomEncryptioner {
		private final int refnum;

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		proxyCustomEncryptioner(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public native byte[] decrtption(byte[] b);

		@Override
		public native byte[] encryption(byte[] b);

	}

}
