package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Every property is a native accessor with no Java field behind it.
 */
public final class OEM implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	public OEM() {
		super();
		this.refnum = __NewOEM();
		Seq.trackGoRef(refnum, this);
	}

	OEM(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	private static native int __NewOEM();

	/**
	 * Each getter crosses into native code on every call. Read a value once when it is used
	 * repeatedly.
	 */
	public final native String getBuild();

	public final native void setBuild(String v);

	public final native String getCID();

	public final native void setCID(String v);

	public final native String getCName();

	public final native void setCName(String v);

	public final native String getCNameEN();

	public final native void setCNameEN(String v);

	public final native String getCentralURL();

	public final native void setCentralURL(String v);

	public final native String getCloudUrl();

	public final native void setCloudUrl(String v);

	public final native String getCloudKey();

	public final native void setCloudKey(String v);

	public final native String getSecureStoreAlg();

	public final native void setSecureStoreAlg(String v);

	public final native String getSecureStoreKey();

	public final native void setSecureStoreKey(String v);

	public final native String getRegistryAlg();

	public final native void setRegistryAlg(String v);

	public final native String getRegistryKey();

	public final native void setRegistryKey(String v);

	public final native String getCentralAlg();

	public final native void setCentralAlg(String v);

	public final native String getCentralKey();

	public final native void setCentralKey(String v);

	public final native String getRepoAlg();

	public final native void setRepoAlg(String v);

	public final native String getRepoKey();

	public final native void setRepoKey(String v);

	public final native String getAppIDPrefixes();

	public final native void setAppIDPrefixes(String v);

	public final native String getAppIDs();

	public final native void setAppIDs(String v);

	/**
	 * SDKOnly is the one numeric field. equals compares it with != and hashCode boxes it as a
	 * Long.
	 */
	public final native long getSDKOnly();

	public final native void setSDKOnly(long v);

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		// Each equals call makes two native getter calls per field, 36 in all, reading the current
		// native values of both objects.
		if (v == null || !(v instanceof worker.OEM)) return false;
		final worker.OEM that = (worker.OEM)v;
		String thisBuild = this.getBuild();
		String thatBuild = that.getBuild();
		if (thisBuild == null) {
			if (thatBuild != null) return false;
		} else if (!thisBuild.equals(thatBuild)) {
			return false;
		}
		String thisCID = this.getCID();
		String thatCID = that.getCID();
		if (thisCID == null) {
			if (thatCID != null) return false;
		} else if (!thisCID.equals(thatCID)) {
			return false;
		}
		String thisCName = this.getCName();
		String thatCName = that.getCName();
		if (thisCName == null) {
			if (thatCName != null) return false;
		} else if (!thisCName.equals(thatCName)) {
			return false;
		}
		String thisCNameEN = this.getCNameEN();
		String thatCNameEN = that.getCNameEN();
		if (thisCNameEN == null) {
			if (thatCNameEN != null) return false;
		} else if (!thisCNameEN.equals(thatCNameEN)) {
			return false;
		}
		String thisCentralURL = this.getCentralURL();
		String thatCentralURL = that.getCentralURL();
		if (thisCentralURL == null) {
			if (thatCentralURL != null) return false;
		} else if (!thisCentralURL.equals(thatCentralURL)) {
			return false;
		}
		String thisCloudUrl = this.getCloudUrl();
		String thatCloudUrl = that.getCloudUrl();
		if (thisCloudUrl == null) {
			if (thatCloudUrl != null) return false;
		} else if (!thisCloudUrl.equals(thatCloudUrl)) {
			return false;
		}
		String thisCloudKey = this.getCloudKey();
		String thatCloudKey = that.getCloudKey();
		if (thisCloudKey == null) {
			if (thatCloudKey != null) return false;
		} else if (!thisCloudKey.equals(thatCloudKey)) {
			return false;
		}
		String thisSecureStoreAlg = this.getSecureStoreAlg();
		String thatSecureStoreAlg = that.getSecureStoreAlg();
		if (thisSecureStoreAlg == null) {
			if (thatSecureStoreAlg != null) return false;
		} else if (!thisSecureStoreAlg.equals(thatSecureStoreAlg)) {
			return false;
		}
		String thisSecureStoreKey = this.getSecureStoreKey();
		String thatSecureStoreKey = that.getSecureStoreKey();
		if (thisSecureStoreKey == null) {
			if (thatSecureStoreKey != null) return false;
		} else if (!thisSecureStoreKey.equals(thatSecureStoreKey)) {
			return false;
		}
		String thisRegistryAlg = this.getRegistryAlg();
		String thatRegistryAlg = that.getRegistryAlg();
		if (thisRegistryAlg == null) {
			if (thatRegistryAlg != null) return false;
		} else if (!thisRegistryAlg.equals(thatRegistryAlg)) {
			return false;
		}
		String thisRegistryKey = this.getRegistryKey();
		String thatRegistryKey = that.getRegistryKey();
		if (thisRegistryKey == null) {
			if (thatRegistryKey != null) return false;
		} else if (!thisRegistryKey.equals(thatRegistryKey)) {
			return false;
		}
		String thisCentralAlg = this.getCentralAlg();
		String thatCentralAlg = that.getCentralAlg();
		if (thisCentralAlg == null) {
			if (thatCentralAlg != null) return false;
		} else if (!thisCentralAlg.equals(thatCentralAlg)) {
			return false;
		}
		String thisCentralKey = this.getCentralKey();
		String thatCentralKey = that.getCentralKey();
		if (thisCentralKey == null) {
			if (thatCentralKey != null) return false;
		} else if (!thisCentralKey.equals(thatCentralKey)) {
			return false;
		}
		String thisRepoAlg = this.getRepoAlg();
		String thatRepoAlg = that.getRepoAlg();
		if (thisRepoAlg == null) {
			if (thatRepoAlg != null) return false;
		} else if (!thisRepoAlg.equals(thatRepoAlg)) {
			return false;
		}
		String thisRepoKey = this.getRepoKey();
		String thatRepoKey = that.getRepoKey();
		if (thisRepoKey == null) {
			if (thatRepoKey != null) return false;
		} else if (!thisRepoKey.equals(thatRepoKey)) {
			return false;
		}
		String thisAppIDPrefixes = this.getAppIDPrefixes();
		String thatAppIDPrefixes = that.getAppIDPrefixes();
		if (thisAppIDPrefixes == null) {
			if (thatAppIDPrefixes != null) return false;
		} else if (!thisAppIDPrefixes.equals(thatAppIDPrefixes)) {
			return false;
		}
		String thisAppIDs = this.getAppIDs();
		String thatAppIDs = that.getAppIDs();
		if (thisAppIDs == null) {
			if (thatAppIDs != null) return false;
		} else if (!thisAppIDs.equals(thatAppIDs)) {
			return false;
		}
		long thisSDKOnly = this.getSDKOnly();
		long thatSDKOnly = that.getSDKOnly();
		if (thisSDKOnly != thatSDKOnly) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// This hashes the same 18 values as equals, in the same order. A field added to one must
		// be added to the other.
		return Arrays.hashCode(new Object[] {getBuild(), getCID(), getCName(), getCNameEN(), getCentralURL(), getCloudUrl(), getCloudKey(), getSecureStoreAlg(), getSecureStoreKey(), getRegistryAlg(), getRegistryKey(), getCentralAlg(), getCentralKey(), getRepoAlg(), getRepoKey(), getAppIDPrefixes(), getAppIDs(), Long.valueOf(getSDKOnly())});
	}

	@Override
	public String toString() {
		// The output includes every field verbatim, the key fields among them. Anything that logs
		// an OEM writes those values out too.
		StringBuilder b = new StringBuilder();
		b.append("OEM").append("{");
		b.append("Build:").append(getBuild()).append(",");
		b.append("CID:").append(getCID()).append(",");
		b.append("CName:").append(getCName()).append(",");
		b.append("CNameEN:").append(getCNameEN()).append(",");
		b.append("CentralURL:").append(getCentralURL()).append(",");
		b.append("CloudUrl:").append(getCloudUrl()).append(",");
		b.append("CloudKey:").append(getCloudKey()).append(",");
		b.append("SecureStoreAlg:").append(getSecureStoreAlg()).append(",");
		b.append("SecureStoreKey:").append(getSecureStoreKey()).append(",");
		b.append("RegistryAlg:").append(getRegistryAlg()).append(",");
		b.append("RegistryKey:").append(getRegistryKey()).append(",");
		b.append("CentralAlg:").append(getCentralAlg()).append(",");
		b.append("CentralKey:").append(getCentralKey()).append(",");
		b.append("RepoAlg:").append(getRepoAlg()).append(",");
		b.append("RepoKey:").append(getRepoKey()).append(",");
		b.append("AppIDPrefixes:").append(getAppIDPrefixes()).append(",");
		b.append("AppIDs:").append(getAppIDs()).append(",");
		b.append("SDKOnly:").append(getSDKOnly()).append(",");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
