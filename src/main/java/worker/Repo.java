package worker;

public final class Repo {

	private Repo() {
	}

}
