package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Event carries one command through the queue that Worker.eventGet drains. All values live in Java
 * fields; none are read through the refnum.
 */
public final class Event implements Seq.Proxy {

	static {
		Worker.touch();
	}

	private final int refnum;

	/**
	 * Every string starts as "", so getters return null only if a setter was given null. equals
	 * still handles null for that case.
	 */
	private String command = "", id = "", name = "", module = "", path = "", eventID = "", eventData = "", tag = "";
	private boolean isStageDelete;
	/**
	 * Only ServiceWorker.stageEvent sets context. Events built by finish, finishTo, shutdown and
	 * startup leave it null.
	 */
	Context context;

	Event(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public Event() {
		super();
		// __New always returns 0, so every Event built with this constructor is tracked under
		// refnum 0.
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static int __New() {
		return 0;
	}

	public Context contextGet() {
		return context;
	}

	public final String getCommand() {
		return command;
	}

	public final void setCommand(String v) {
		command = v;
	}

	public final String getID() {
		return id;
	}

	public final void setID(String v) {
		id = v;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String v) {
		name = v;
	}

	public final String getModule() {
		return module;
	}

	public final void setModule(String v) {
		module = v;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String v) {
		path = v;
	}

	public final String getEventID() {
		return eventID;
	}

	public final void setEventID(String v) {
		eventID = v;
	}

	public final String getEventData() {
		return eventData;
	}

	public final void setEventData(String v) {
		eventData = v;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String v) {
		tag = v;
	}

	public final boolean getIsStageDelete() {
		return isStageDelete;
	}

	public final void setIsStageDelete(boolean v) {
		isStageDelete = v;
	}

	// Normal wrapped classes override Object.equals and hashCode
	@Override
	public boolean equals(Object v) {
		// Equality is by value over all nine fields; refnum takes no part. Two events with the
		// same values are equal even when their refnums differ.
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
		// This hashes the same fields as equals, in the same order. A field added to one must be
		// added to the other, or equal events may hash differently.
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
		// A comma follows every field, including the last, so the output ends in ",}". For
		// example: "Event{Command:FinishStage,...,IsStageDelete:false,}".
		b.append("IsStageDelete:").append(getIsStageDelete()).append(",");
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

}
