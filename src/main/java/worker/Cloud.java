package worker;

public final class Cloud {

	private Cloud() {
	}

}
