package DalneRio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;

public class FunctionsTest {

	/**
	 * Each call gets a new EvaluationContext, so no state carries over from one call to the next.
	 */
	private static Object call(String name, Object... args) throws Exception {
		return FunctionRegistry.call(name, new EvaluationContext(), args);
	}

	/**
	 * The fail call sits inside the try, so a call that returns normally fails the test. Only a
	 * DriverException is caught, and its message only has to contain the expected text.
	 */
	private static void assertError(String message, String name, Object... args) throws Exception {
		try {
			call(name, args);
			fail(name + " should fail");
		} catch (DriverException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void registryFindsFunctionsByNameAndChecksArity() throws Exception {
		// Lookup ignores case: "sin" and "SIN" reach the same function. Arity errors give the
		// allowed range, even when it is a single count ("1 to 1").
		assertEquals(Math.sin(0.5), call("sin", 0.5));
		assertError("Unknown function: NOPE", "NOPE", 1);
		assertError("takes 1 to 1 arguments", "SQRT", 1, 2);
		assertError("takes 2 to 3 arguments", "string_compare", "a");
		// With no current row in the context, _ROW_NUMBER_ yields -1.
		assertEquals(-1, call("_ROW_NUMBER_"));
	}

	@Test
	public void numericFunctions() throws Exception {
		assertEquals(0.0, call("SIN", 0));
		assertNull(call("SIN", (Object) null));
		// Text that is not a number counts as 0 here instead of raising an error. Null in gives
		// null out.
		assertEquals(0.0, call("SIN", "abc"));
		assertEquals(4.0, call("SQRT", "16"));
		// A negative root gives null, not NaN.
		assertNull(call("SQRT", -1));
		assertEquals(Math.tan(1), call("TAN", 1));
		// MOD keeps the dividend's sign, as Java's % does, and its result type follows the
		// dividend: Integer -1, Long 1, Double 1.5, BigDecimal -1.5.
		assertEquals(-1, call("MOD", -7, 3));
		assertEquals(1L, call("MOD", 7L, 2));
		assertEquals(1.5, call("MOD", 7.5, 2));
		assertEquals(new BigDecimal("-1.5"), call("MOD", new BigDecimal("-7.5"), 2));
		assertNull(call("MOD", null, 2));
		try {
			// An integer divisor of zero surfaces as ArithmeticException, not DriverException.
			call("MOD", 7, 0);
			fail();
		} catch (ArithmeticException e) {
		}
	}

	@Test
	public void datePartFunctions() throws Exception {
		// MONTHNAME and WEEK follow the default locale. It is set to US for the asserts and
		// restored in finally so other tests are not affected.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals(5, call("MONTH", "2024-05-10"));
			assertEquals(12, call("MONTH", Timestamp.valueOf("2024-12-31 23:00:00")));
			assertEquals("December", call("MONTHNAME", "2024-12-10 08:00:00"));
			assertEquals("January", call("MONTHNAME", CalendarDate.parse("2024-01-31T10:00:00")));
			assertNull(call("MONTHNAME", ""));
			assertNull(call("MONTHNAME", "no date"));
			// Under US week rules, week 1 of 2024 is Dec 31 to Jan 6, so Jan 10 falls in week 2.
			assertEquals(2, call("WEEK", "2024-01-10"));
			assertNull(call("WEEK", (Object) null));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void stringFunctions() throws Exception {
		// The second argument is a set of delimiter characters, and the index is 1-based. A
		// negative index counts from the end, and the index may be given as text. An index out of
		// range or an empty delimiter set gives null. Two adjacent delimiters give an empty field.
		assertEquals("b", call("SPLIT", "a,b,c", ",;", 2));
		assertEquals("c", call("SPLIT", "a,b,c", ",", -1));
		assertEquals("", call("SPLIT", "a,,c", ",", "2"));
		assertNull(call("SPLIT", "a,b,c", ",", 4));
		assertNull(call("SPLIT", "a,b,c", ",", -4));
		assertNull(call("SPLIT", "a,b", "", 1));
		assertEquals("a", call("NCHAR", 97));
		// Values above 0xFFFF (70000 here) give null.
		assertNull(call("NCHAR", 70000));
		assertNull(call("NCHAR", (Object) null));
		assertArrayEquals(new byte[] { (byte) 0xC3, (byte) 0xA9 }, (byte[]) call("TEXT_ENCODE", "\u00e9", "UTF-8"));
		assertArrayEquals(new byte[] { 'a' }, (byte[]) call("TEXT_ENCODE", "a", "US-ASCII".toCharArray()));
		// Null text encodes to an empty array, not null.
		assertEquals(0, ((byte[]) call("TEXT_ENCODE", null, "UTF-8")).length);
		// Non-text input and a non-text charset both fail with the same error code.
		for (Object[] bad : new Object[][] { { 1, "UTF-8" }, { "a", 5 } }) {
			try {
				call("TEXT_ENCODE", bad);
				fail();
			} catch (DriverException e) {
				assertEquals(327684, e.getErrorCode());
			}
		}
		// A true third argument, as the text "true" or as Boolean.TRUE, makes the compare ignore
		// case. Without it, 'a' (97) sorts after 'B' (66).
		assertTrue((Integer) call("STRING_COMPARE", "a", "B", "true") < 0);
		assertTrue((Integer) call("STRING_COMPARE", "a", "B", Boolean.TRUE) < 0); // SQL TRUE
		assertTrue((Integer) call("STRING_COMPARE", "a", "B") > 0);
		// Null sorts after any value, and two nulls are equal.
		assertEquals(1, call("STRING_COMPARE", null, "x"));
		assertEquals(-1, call("STRING_COMPARE", "x", null));
		assertEquals(0, call("STRING_COMPARE", null, null));
	}

	@Test
	public void jsonAverageSkipsNullsAndRejectsText() throws Exception {
		// Nulls are skipped in both the sum and the count: (2+4)/2 = 3.0. Numeric text is
		// accepted: (2+"3")/2 = 2.5. If only nulls remain, the result is null.
		assertEquals(3.0, call("JSON_AVG", "{\"a\":[2,null,4]}", "$.a"));
		assertEquals(2.5, call("JSON_AVG", "{\"a\":[{\"p\":2},{\"p\":\"3\"}]}", "$.a[*].p"));
		assertNull(call("JSON_AVG", "{\"a\":[null]}", "$.a"));
		assertNull(call("JSON_AVG", null, "$.a"));
		assertError("The value x is not a numeric.", "JSON_AVG", "{\"a\":[1,\"x\"]}", "$.a");
	}

	@Test
	public void relativeDateRanges() {
		LocalDate today = LocalDate.now();
		RelativeDateRange yesterday = RelativeDateRange.forName("yesterday", new FormatContext());
		// Each range runs from midnight of the day to midnight of the next day, and its bounds are
		// DATETIME text.
		assertEquals(today.minusDays(1) + " 00:00:00", yesterday.getStart().getText());
		assertEquals(today + " 00:00:00", yesterday.getEnd().getText());
		RelativeDateRange tomorrow = RelativeDateRange.forName("TOMORROW", new FormatContext());
		assertEquals(today.plusDays(1) + " 00:00:00", tomorrow.getStart().getText());
		assertEquals(today.plusDays(2) + " 00:00:00", tomorrow.getEnd().getText());
		assertEquals(ValueType.DATETIME, tomorrow.getStart().getType());
		// Names ignore case. An unrecognised name returns null rather than throwing.
		assertNull(RelativeDateRange.forName("LASTWEEK", new FormatContext()));
	}
}
