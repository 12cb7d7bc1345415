package DalneRio;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * JSON text to rows through the JSON handlers, set up the way PagedQueryProcessor and
 * CustomFieldTable set them up.
 */
public class JsonTest {

	/**
	 * Rows from every listener call collect here. Tests clear the list between cases.
	 */
	private final List<DataRecord> rows = new ArrayList<DataRecord>();

	private void parse(JsonTableFilter handler, String json) throws DriverException {
		handler.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
	}

	/** A handler as PagedQueryProcessor builds it: name map of xPath + internal name, rows kept. */
	private JsonTableFilter paged(JsonTableFilter out, String xPaths, String... internalNames) throws DriverException {
		// Keys are row path + internal name, e.g. "/json/tasks/status/name", which maps to
		// "status_name". Every name is added under every ';'-separated path.
		Hashtable nameMap = new Hashtable();
		for (String name : internalNames) {
			for (String xPath : StringHelper.split(xPaths, ";")) {
				nameMap.put(xPath + name, name.replace("/", "_").toLowerCase());
			}
		}
		out.setMode(ParseMode.ARRAY);
		out.setNameMap(nameMap);
		// The copy is made before release(), so the kept row does not rely on the record after it
		// is released.
		out.setRowListener(row -> {
			DataRecord r = row.getRecord();
			rows.add(new DataRecord(r.getColumnMap(), r.getValues()));
			row.release();
		});
		out.setPaths(StringHelper.toList(StringHelper.split(xPaths, ";")));
		return out;
	}

	@Test
	public void aTasksResponseBecomesOneRowPerTask() throws Exception {
		// page_info.id lies outside the row path, and extra.id is not mapped, so neither may reach
		// a row. The string "1" and the number 2 both come out as text.
		parse(paged(new FilteredJsonHandler(new ExecutionContext()), "/json/tasks/", "id", "name", "owners", "status/name", "tags"),
				"{\"page_info\":{\"page\":1,\"id\":\"no\"},\"tasks\":[\n"
				+ " {\"id\":\"1\",\"name\":\"Fix \\\"login\\\"\\u00e9\",\"owners\":[{\"n\":\"x\",\"k\":[1,2.5e3,null,true]},\"y\"],"
				+ "\"status\":{\"name\":\"Open\",\"id\":7},\"tags\":[]},\n"
				+ " {\"id\":2,\"name\":null,\"extra\":{\"id\":\"9\"}}]}");
		assertEquals(2, rows.size());
		DataRecord first = rows.get(0), second = rows.get(1);
		assertEquals("1", first.getValue("id"));
		assertEquals("Fix \"login\"\u00e9", first.getValue("NAME"));
		// Nested containers under a mapped path stay JSON text; a nested scalar maps by its path.
		assertEquals("[{\"n\":\"x\",\"k\":[1,2.5e3,null,true]},\"y\"]", first.getValue("owners"));
		assertEquals("[]", first.getValue("tags"));
		assertEquals("Open", first.getValue("status_name"));
		assertEquals("2", second.getValue("id"));
		// An explicit JSON null and a missing key both read as null.
		assertNull(second.getValue("name"));
		assertNull(second.getValue("owners"));
		// Every mapped column has its place in every row.
		assertEquals(5, second.getColumnIndexes().size());
		assertEquals(5, second.getValues().size());
	}

	@Test
	public void rowPathsAtTheRootUnderNestedArraysAndAsSingleObjects() throws Exception {
		// CustomFieldTable: no name map, a top-level array at /json/, cells named by their keys.
		FilteredJsonHandler fields = new FilteredJsonHandler(new ExecutionContext());
		// Rows here arrive through the record handler, not a row listener.
		fields.setFormat(ResponseFormat.JSON);
		fields.setRecordHandler(row -> rows.add(new DataRecord(row.getRecord().getColumnIndexes(), row.getRecord().getValues())));
		fields.setXPath("/json/");
		parse(fields, "[{\"field_name\":\"UDF_1\",\"is_default\":false,\"meta\":{\"len\":5}},{\"field_name\":\"status\",\"is_default\":true}]");
		assertEquals(2, rows.size());
		assertEquals("UDF_1", rows.get(0).getValue("field_name"));
		assertEquals("false", rows.get(0).getValue("is_default"));
		// Booleans come out as text, and an unmapped nested scalar is named by its path below the
		// row ("meta/len").
		assertEquals("5", rows.get(0).getValue("meta/len"));
		assertEquals("true", rows.get(1).getValue("is_default"));

		// Rows are the elements of an array inside the elements of another; parents give none.
		rows.clear();
		// Rows come only from the innermost log_details elements (3 in total). A missing "hours"
		// reads as null.
		parse(paged(new FilteredJsonHandler(new ExecutionContext()), "/json/time_logs/log_details/", "id", "hours"),
				"{\"time_logs\":[{\"date\":\"d1\",\"log_details\":[{\"id\":\"a\",\"hours\":\"1\"},{\"id\":\"b\"}]},"
				+ "{\"date\":\"d2\",\"log_details\":[{\"id\":\"c\",\"hours\":\"3\"}]}]}");
		assertEquals(3, rows.size());
		assertEquals("b", rows.get(1).getValue("id"));
		assertNull(rows.get(1).getValue("hours"));
		assertEquals("3", rows.get(2).getValue("hours"));

		// A single object at the row path (singleXPath /json/) is one row.
		rows.clear();
		parse(paged(new FilteredJsonHandler(new ExecutionContext()), "/json/", "id", "name"), "{\"id\":\"5\",\"name\":\"P\"}");
		assertEquals(1, rows.size());
		assertEquals("P", rows.get(0).getValue("name"));

		// JsonPathCounter emits the same rows through its own path and table handling.
		rows.clear();
		parse(paged(new JsonPathCounter(new ExecutionContext()), "/json/tasks/", "id", "status/name"),
				"{\"tasks\":[{\"id\":\"1\",\"status\":{\"name\":\"Open\"}},{\"id\":\"2\"}]}");
		assertEquals(2, rows.size());
		assertEquals("Open", rows.get(0).getValue("status_name"));
		assertEquals("2", rows.get(1).getValue("id"));
	}

	@Test
	public void mapKeysAndRowPathsInTheirPathForms() throws Exception {
		// Forms are normalised to a /json/ slash path: a trailing slash is dropped, "$." and bare
		// dotted paths gain the prefix, an index is kept, and "*" becomes "%".
		assertEquals("/json/tasks", JsonPathConverter.toJsonPath("/json/tasks/", false));
		assertEquals("/json/tasks/owners", JsonPathConverter.toJsonPath("tasks.owners", false));
		assertEquals("/json/a/b[2]", JsonPathConverter.toJsonPath("$.a.b[2]", false));
		assertEquals("/json/a/%", JsonPathConverter.toJsonPath("a.*", false));
		TokenList tokens = new TokenList();
		tokens.append("tasks");
		assertEquals("tasks", JsonPathConverter.resolveToken(tokens, 0, null));
		// Dotted, dollar and bracket-quoted keys reach the same members as slash paths.
		Hashtable map = new Hashtable();
		map.put(".tasks.id", "ID");
		// The bracket-quoted key keeps its dot as part of one member name. Column names are
		// matched in lower case ("AbC" is read as "abc").
		map.put("$.tasks.['a.b'].c", "AbC");
		FilteredJsonHandler h = new FilteredJsonHandler(new ExecutionContext());
		h.setNameMap(map);
		// The row path is "tasks" with no /json/ prefix, and its value is a single object, so it
		// yields one row.
		h.setPaths(StringHelper.toList(new String[] { "tasks" }));
		h.setRowListener(row -> rows.add(new DataRecord(row.getRecord().getColumnIndexes(), row.getRecord().getValues())));
		parse(h, "{\"tasks\":{\"id\":\"7\",\"a.b\":{\"c\":\"z\"}}}");
		assertEquals(1, rows.size());
		assertEquals("7", rows.get(0).getValue("id"));
		assertEquals("z", rows.get(0).getValue("abc"));
	}

	@Test
	public void malformedJsonWrongContentTypeAndListenerErrorsThrow() throws Exception {
		// Inputs: a trailing comma, truncated input, a missing colon, a bad literal, a bad escape,
		// and content after a complete value. Each must fail with the "Invalid JSON: " prefix.
		for (String bad : new String[] { "{\"tasks\":[{\"id\":1,}]}", "{\"tasks\":[", "{\"tasks\" 1}", "[tru]", "{\"a\":\"x\\q\"}", "{} {}" }) {
			try {
				parse(paged(new FilteredJsonHandler(new ExecutionContext()), "/json/tasks/", "id"), bad);
				fail(bad);
			} catch (DriverException e) {
				assertTrue(bad + ": " + e.getMessage(), e.getMessage().startsWith("Invalid JSON: "));
			}
		}
		FilteredJsonHandler html = new FilteredJsonHandler(new ExecutionContext());
		// A content type other than JSON is rejected with its own code, and the message names the
		// type in brackets.
		html.contentType = "text/html";
		try {
			parse(html, "<html/>");
			fail();
		} catch (DriverException e) {
			assertEquals(327685, e.getErrorCode());
			assertTrue(e.getMessage().contains("[text/html]"));
		}
		FilteredJsonHandler failing = new FilteredJsonHandler(new ExecutionContext());
		failing.setXPath("/json/");
		// An exception thrown by the listener reaches the caller as is, not wrapped as invalid
		// JSON.
		failing.setRowListener(row -> {
			throw new DriverException("stop");
		});
		try {
			parse(failing, "[{\"a\":1},{\"a\":2}]");
			fail();
		} catch (DriverException e) {
			assertEquals("stop", e.getMessage());
		}
	}
}
