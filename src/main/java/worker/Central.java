package worker;

public final class Central {

	private Central() {
	}

}
