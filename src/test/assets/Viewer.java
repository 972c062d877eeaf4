// note
public class Viewer {
	int count = 42;
	String name = "abc";
	double d = -3.5;
	long big = Long.MAX_VALUE + 1;
	/**
	 * The literal words true, false and null, expected in red.
	 */
	call(true, false, null);
	int half = total / 2;
	/* block note */
}
