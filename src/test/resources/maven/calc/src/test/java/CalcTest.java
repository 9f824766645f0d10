/*
 * JUnit tests of a sum and an integer division, where 7 / 3 is 3.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CalcTest {

	@Test
	void adds() {
		assertEquals(4, 2 + 2);
	}

	@Test
	void divides() {
		assertEquals(3, 7 / 3);
	}
}
