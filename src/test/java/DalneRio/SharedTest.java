package DalneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SharedTest {

	/**
	 * With no attr, the item has no attributes. Otherwise attr[0] and attr[1] form its one
	 * key/value pair.
	 */
	private static Item item(String name, String... attr) {
		return new Item(name, attr.length == 0 ? Collections.<String, String>emptyMap() : Map.of(attr[0], attr[1]));
	}

	private static List<Integer> matching(String pattern, String spec, Item... items) {
		RangeSpecParser parser = new RangeSpecParser();
		// parseSpec returns 0 on success and 1 on a malformed spec.
		assertEquals(0, parser.parseSpec(spec));
		QueryMatcher matcher = new QueryMatcher();
		matcher.setPattern(pattern);
		List<Integer> hits = new ArrayList<Integer>();
		for (int i = 0; i < items.length; i++) {
			// advance runs for every item, matched or not, so index counting sees the whole
			// sequence.
			matcher.advance(items[i]);
			if (matcher.matches(items[i], parser)) {
				hits.add(i);
			}
		}
		return hits;
	}

	@Test
	public void itemSpecsSelectItems() {
		Item[] items = { item("Name", "type", "a"), item("Other"), item("tbl:Name", "type", "x"), item("Name") };
		// "tbl:Name" matches "Name" through its prefix and is the second such item, so [2] selects
		// index 2.
		assertEquals(List.of(2), matching("Name", "Name[2]", items));
		assertEquals(List.of(2), matching("Name", "Name[@type='x']", items));
		assertEquals(List.of(0, 2, 3), matching("Name", "Name", items));
	}

	@Test
	public void nameRules() {
		Item[] items = { item("tblName"), item(":Name"), item("a:Name") };
		// A prefix counts only when it is non-empty and ends in ':'. So "tblName" and ":Name" do
		// not match "Name", and ":Name" only matches itself.
		assertEquals(List.of(2), matching("Name", "Name", items));
		assertEquals(List.of(1), matching(":Name", ":Name", items));
		// With no name in the spec, [2] selected index 1 (":Name"), an item that does not match
		// "Name" by name.
		assertEquals(List.of(1), matching("Name", "[2]", items));
	}

	@Test
	public void attributeValueQuotesAndMissingAttribute() {
		Item[] items = { item("N", "k", "v w"), item("N") };
		assertEquals(List.of(0), matching("N", "N[@k=\"v w\"]", items));
		// The bare form allows spaces around '=' and an unquoted value that contains a space.
		assertEquals(List.of(0), matching("N", "@k = v w", items));
		assertEquals(List.of(), matching("N", "N[@k='v']", items));
	}

	@Test
	public void malformedSpecsReturnOne() {
		RangeSpecParser parser = new RangeSpecParser();
		for (String spec : new String[] { "Name[2", "Name]2[", "Name]", "Name[2]x", "Name[x]", "Name[0]", "Name[-1]", "Name[@k]", "Name[@=x]", "@k" }) {
			assertEquals(spec, 1, parser.parseSpec(spec));
			// A failed parse leaves no index or attribute set. Indexes start at 1, so [0] and [-1]
			// are rejected, and an attribute needs '=' and a value.
			assertFalse(spec, parser.hasIndex() || parser.hasAttribute());
		}
		assertEquals(1, parser.parseSpec("Name[2]x"));
		assertFalse(parser.hasName());
	}
}
