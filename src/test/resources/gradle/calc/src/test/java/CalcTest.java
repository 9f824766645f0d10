/**
 * Framework-free tests: the local assertEquals throws AssertionError on a mismatch, and 7 / 3 is 3
 * by integer division.
 */
public class CalcTest {

	private static void assertEquals(int expected, int actual) {
		if (expected != actual) {
			throw new AssertionError("expected: <" + expected + "> but was: <" + actual + ">");
		}
	}

	public void testAdds() {
		System.out.println("2 + 2 = " + (2 + 2));
		assertEquals(4, 2 + 2);
	}

	public void testDivides() {
		assertEquals(3, 7 / 3);
	}
}
