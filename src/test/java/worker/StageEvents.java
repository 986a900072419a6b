package worker;

import java.util.LinkedHashMap;

/** Test support: a stage event as the core builds one, for modules no central stage names (openext, a callback route). */
public final class StageEvents {
	private StageEvents() {
	}

	public static Event stage(String command, String module, String path) {
		Event e = new Event();
		e.setCommand(command);
		e.setModule(module);
		e.setPath(path);
		e.setName(path);
		e.setTag(path);
		e.setID("t" + System.nanoTime());
		e.context = new Context(null, module, new LinkedHashMap<String, String>(), "");
		return e;
	}
}
