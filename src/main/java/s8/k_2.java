package s8;

public interface k_2 extends d {

	/**
	 * Implicitly static final. Because k_2 extends d, d.a is visible here too.
	 */
	j_2 b = j_2.a;
}
