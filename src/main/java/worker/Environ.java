package worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Environ {

	static {
		Worker.touch();
	}

	private final Map<String, String> values = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	Environ() {
	}

	public void setEnv(String k, String v) {
		values.put(k, v == null ? "" : v);
	}

	public String get(String k) {
		String v = values.get(k);
		return v == null ? "" : v;
	}

	List<String> keys() {
		synchronized (values) {
			return new ArrayList<String>(values.keySet());
		}
	}

}
