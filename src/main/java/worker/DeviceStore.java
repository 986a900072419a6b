package worker;

public final class DeviceStore {

	private DeviceStore() {
	}

}
