package worker;

import go.Seq;

import java.util.Arrays;

public final class Event implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	Event(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public Event() {
		super();
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public native Context contextGet();

	public final native String getCommand();

	public final native void setCommand(String v);

	public final native String getID();

	public final native void setID(String v);

	public final native String getName();

	public final native void setName(String v);

	public final native String getModule();

	public final native void setModule(String v);

	public final native String getPath();

	public final native void setPath(String v);

	public final native String getEventID();

	public final native void setEventID(String v);

	public final native String getEventData();

	public final native void setEventData(String v);

	public final native String getTag();

	public final native void setTag(String v);

	public final native boolean getIsStageDelete();

	public final native void setIsStageDelete(boolean v);

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		if (v == null || !(v instanceof worker.Event)) return false;
		final worker.Event that = (worker.Event)v;
		String thisCommand = this.getCommand();
		String thatCommand = that.getCommand();
		if (thisCommand == null) {
			if (thatCommand != null) return false;
		} else if (!thisCommand.equals(thatCommand)) {
			return false;
		}
		String thisID = this.getID();
		String thatID = that.getID();
		if (thisID == null) {
			if (thatID != null) return false;
		} else if (!thisID.equals(thatID)) {
			return false;
		}
		String thisName = this.getName();
		String thatName = that.getName();
		if (thisName == null) {
			if (thatName != null) return false;
		} else if (!thisName.equals(thatName)) {
			return false;
		}
		String thisModule = this.getModule();
		String thatModule = that.getModule();
		if (thisModule == null) {
			if (thatModule != null) return false;
		} else if (!thisModule.equals(thatModule)) {
			return false;
		}
		String thisPath = this.getPath();
		String thatPath = that.getPath();
		if (thisPath == null) {
			if (thatPath != null) return false;
		} else if (!thisPath.equals(thatPath)) {
			return false;
		}
		String thisEventID = this.getEventID();
		String thatEventID = that.getEventID();
		if (thisEventID == null) {
			if (thatEventID != null) return false;
		} else if (!thisEventID.equals(thatEventID)) {
			return false;
		}
		String thisEventData = this.getEventData();
		String thatEventData = that.getEventData();
		if (thisEventData == null) {
			if (thatEventData != null) return false;
		} else if (!thisEventData.equals(thatEventData)) {
			return false;
		}
		String thisTag = this.getTag();
		String thatTag = that.getTag();
		if (thisTag == null) {
			if (thatTag != null) return false;
		} else if (!thisTag.equals(thatTag)) {
			return false;
		}
		boolean thisIsStageDelete = this.getIsStageDelete();
		boolean thatIsStageDelete = that.getIsStageDelete();
		if (thisIsStageDelete != thatIsStageDelete) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {getCommand(), getID(), getName(), getModule(), getPath(), getEventID(), getEventData(), getTag(), Boolean.valueOf(getIsStageDelete())});
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Event").append("{");
		b.append("Command:").append(getCommand()).append(",");
		b.append("ID:").append(getID()).append(",");
		b.append("Name:").append(getName()).append(",");
		b.append("Module:").append(getModule()).append(",");
		b.append("Path:").append(getPath()).append(",");
		b.append("EventID:").append(getEventID()).append(",");
		b.append("EventData:").append(getEventData()).append(",");
		b.append("Tag:").append(getTag()).append(",");
		b.append("IsStageDelete:").append(getIsStageDelete()).append(",");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
