package DalneRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Reads a JSON document and hands the objects at the row paths to the row listener, one row each.
 * A cell is the scalar at a path of the name map (path to column); without a name map every scalar
 * of the row is a cell named by its path below the row.
 *
 * The reader walks the document and calls, for every value: onMemberName(name) for an object member's name,
 * onValueStart(name) when the value starts (for a container after it is pushed on tokenStack, with arrayKey or
 * nestedKey telling "[" or "{"), onValueEnd(token) when it ends (the scalar as JSON text, "]" or "}"), then
 * popKey(name). An array element carries the array's name and adds no path segment, so the
 * elements of "tasks" sit at /json/tasks.
 */
public class JsonTableFilter extends JsonPathConverter
{
	protected final ExecutionContext context;
	/** Row paths, /json-normalised. */
	protected final ArrayList<String> rowPaths = new ArrayList<String>();
	/** Name map: path to lower-case column name. */
	protected final Hashtable columnMap = new Hashtable();
	protected boolean hasColumnMap;
	protected final NodeTable nodeTable = new NodeTable();
	protected final TokenList tokenStack = new TokenList();
	/** The path of the value being read, for example /json/tasks/owner. */
	protected final PathBuilder basePath = new PathBuilder(0);
	/** While onValueStart(name) runs: the value is an array (arrayKey) or an object (nestedKey). */
	protected boolean arrayKey, nestedKey;
	/** The value of the scalar being finished, null for JSON null. */
	protected String nodeValue;
	protected final RowEvent recordBuffer = new RowEvent();
	protected RowListener nextHandler;
	protected int pathOptions, pathStyle;
	protected boolean emitPlaceholders, mergeMode, emitEmpty, atRoot;
	protected final ArrayList<String> mergedPaths = new ArrayList<String>();
	/** True inside a container at a row path (the rows or the row). */
	protected boolean inRowSet;
	protected boolean D, g, W, X;
	protected String E, itemSegment = PathBuilder.ITEM;
	protected PathBuilder Y = new PathBuilder(0), aa = new PathBuilder(0);
	private ParseMode mode;
	private ResponseFormat format;

	/**
	 * One entry per open value, recording whether pushKey added a path segment, so popKey removes
	 * exactly what was added.
	 */
	private final ArrayDeque<Boolean> segments = new ArrayDeque<Boolean>();
	/**
	 * Whether the value being started is an object member; the root and array elements add no
	 * segment.
	 */
	private boolean member;
	/**
	 * tokenStack depths of the open row object and of the container that opened the row set; -1
	 * when none is open.
	 */
	private int rowLevel = -1, rowSetLevel = -1;
	private Reader in;
	/**
	 * next holds one character of lookahead: -2 means nothing read yet and -1 means end of input.
	 * offset counts characters read, for error messages.
	 */
	private int next = -2, offset;

	public JsonTableFilter(ExecutionContext context) throws DriverException
	{
		this.context = context;
		// Every path starts with /json, matching the normalised row paths and name-map keys.
		basePath.appendRaw("/json");
	}

	public void setMode(ParseMode mode)
	{
		this.mode = mode;
	}

	public void setFormat(ResponseFormat format)
	{
		this.format = format;
	}

	public void setRowListener(RowListener listener)
	{
		recordBuffer.setListener(listener);
	}

	public void setRecordHandler(RowListener listener) { setRowListener(listener); }

	public void setPaths(List<String> paths) throws DriverException
	{
		setRowPaths(new ArrayList<String>(paths));
	}

	public void setXPath(String path) throws DriverException { setPaths(Collections.singletonList(path)); }

	/** Sets the row paths. */
	public void setRowPaths(ArrayList<String> paths) throws DriverException
	{
		rowPaths.clear();
		for (String p : paths)
		{
			// Stored in the same /json form that basePath builds, so the two are compared as plain
			// strings.
			rowPaths.add(toJsonPath(p, false));
		}
	}

	public void setNameMap(Hashtable map) throws DriverException { setColumnMap(map); }

	public void setColumnMap(Hashtable map) throws DriverException { setParameters(map); }

	/** Sets the name map; its columns keep their positions for the whole parse. */
	public void setParameters(Hashtable params) throws DriverException
	{
		columnMap.clear();
		columnMap.putAll(normalizeMap(params, true, false));
		// Decides in emitNode whether cells are named by their raw path or taken from the map
		// only.
		hasColumnMap = !columnMap.isEmpty();
		for (Object column : columnMap.values())
		{
			// Columns are registered in the map's iteration order.
			nodeTable.addColumn((String) column);
		}
	}

	/** Reads the document and emits its rows; a malformed document throws. */
	public void parse(InputStream body) throws DriverException
	{
		validateMarkup();
		try
		{
			in = new InputStreamReader(body, encoding);
			// Lookahead and offset are reset, so each parse starts at the beginning of its own
			// stream.
			next = -2;
			offset = 0;
			// The root is not a member, so it adds no segment and its path stays /json.
			node("", false);
			// Only whitespace may follow the root value.
			if (skipSpace() != -1)
			{
				throw invalid("text after the document");
			}
		}
		catch (IOException e)
		{
			throw ErrorFactory.wrap(e);
		}
	}

	/** An object member's name was read; its value follows. */
	public void onMemberName(String name)
	{
	}

	public void onValueStart(String key) { pushKey(key); }

	/** A value starts: an object member adds its name to basePath; an object at a row path starts a row. */
	public void pushKey(String key)
	{
		// Only object members with a non-empty name add a segment.
		boolean segment = member && !StringHelper.isEmpty(key);
		if (segment)
		{
			basePath.append(key);
		}
		// Pushed for every value, so each popKey pops exactly one entry.
		segments.push(segment);
		// arrayKey and nestedKey are set only while node() starts a container; a scalar at a row
		// path starts nothing.
		if ((arrayKey || nestedKey) && StringHelper.contains(rowPaths, basePath.toString()))
		{
			// The outermost container at a row path opens the row set; deeper ones at the same
			// path leave rowSetLevel unchanged.
			if (!inRowSet)
			{
				inRowSet = true;
				rowSetLevel = tokenStack.size();
			}
			// An object at a row path starts a row unless one is already open. An array there only
			// marks the row set; its object elements share its path and become the rows.
			if (nestedKey && !nodeTable.isActive())
			{
				nodeTable.start(basePath.toString());
				// Equals the level variable in node(), where the row is finished once this
				// container closes.
				rowLevel = tokenStack.size();
			}
		}
	}

	public void popKey(String key)
	{
		if (segments.pop())
		{
			basePath.removeLast();
		}
	}

	/** A value ends; a scalar's value is put in its cell. */
	public void onValueEnd(String token)
	{
		// Containers are handled in node(); only a scalar fills a cell.
		if (!token.equals("]") && !token.equals("}"))
		{
			try
			{
				onScalarEnd("");
			}
			catch (Exception e)
			{
				// Stored rather than thrown out of the callback; node() rethrows it through
				// check() right after the callback returns.
				exception = e;
			}
		}
	}

	protected void onScalarEnd(String pathSuffix) throws DriverException { finishNode(pathSuffix); }

	protected void finishNode(String pathSuffix) throws DriverException
	{
		emitNode(pathSuffix, true);
	}

	/** Puts nodeValue in the cell of the current path (plus suffix) and, with reset, clears it. */
	protected void emitNode(String pathSuffix, boolean reset)
	{
		String path = basePath.toString() + pathSuffix;
		// Without a name map, every scalar inside a row becomes a cell named by its path; with
		// one, only mapped paths are kept. Outside a row nothing is stored.
		if (nodeTable.isActive() && !hasColumnMap)
		{
			nodeTable.setPathValue(path, nodeValue);
		}
		else if (nodeTable.isActive() && columnMap.containsKey(path))
		{
			nodeTable.setValue(path, (String) columnMap.get(path), nodeValue);
		}
		if (reset)
		{
			nodeValue = null;
		}
	}

	/** Hands the finished rows to the listener. */
	protected void flushTable() throws DriverException
	{
		while (nodeTable.next())
		{
			updateRow();
			DataRecord rc = recordBuffer.getRecord();
			rc.setMeta(true);
			rc.setValues(nodeTable.getValues());
			rc.setColumnIndexes(nodeTable.getColumnIndexes());
			// When a next handler is set, it takes each row instead of the listener.
			if (nextHandler == null)
				recordBuffer.emit();
			else
				nextHandler.handle(recordBuffer);
		}
	}

	/** Gives the current row a cell for every column. */
	protected void updateRow()
	{
		Vector values = nodeTable.getValues();
		// Pads with nulls so a row missing some columns still has one value per column.
		while (values.size() < nodeTable.getColumnIndexes().size())
		{
			values.add(null);
		}
	}

	/** Counts a repeated node; the base keeps no counters. */
	protected void countNode() throws Exception
	{
	}

	protected String keyOrEmpty(String key) { return normalizeKey(key); }

	protected String normalizeKey(String key)
	{
		return key == null ? "" : key;
	}

	/** The name of the container opened inside level when level is an object, else def. */
	protected String childNameAt(int level, String def)
	{
		return level >= 0 && level + 1 < tokenStack.size() && "{".equals(tokenStack.getType(level)) ? tokenStack.getName(level + 1) : def;
	}

	protected boolean isArrayElement(TokenList stack, int i) { return isArrayStart(stack, i); }

	/** True when entry i is an element of an array. */
	protected boolean isArrayStart(TokenList stack, int i)
	{
		return isBracketBefore(stack, i);
	}

	/**
	 * Reads one value and fires the callbacks in the order given in the class comment; name is the
	 * member name or, for an array element, the array's name.
	 */
	private void node(String name, boolean isMember) throws IOException, DriverException
	{
		if (isMember)
		{
			onMemberName(name);
			// check follows every callback, so an error stored by a callback aborts the parse at
			// once.
			check();
		}
		// Set before this value's callbacks; nested calls overwrite it, but pushKey has already
		// used it by then.
		member = isMember;
		int ch = skipSpace();
		if (ch == '{' || ch == '[')
		{
			read();
			String close = ch == '{' ? "}" : "]";
			// Pushed before onValueStart, so the levels recorded there match level here.
			tokenStack.push(ch == '{' ? "{" : "[", name);
			int level = tokenStack.size();
			arrayKey = ch == '[';
			nestedKey = ch == '{';
			onValueStart(name);
			// Cleared straight away, so scalar callbacks further down see both as false.
			arrayKey = nestedKey = false;
			check();
			// The closing bracket right after the opening one means an empty container with no
			// elements.
			if (skipSpace() == close.charAt(0))
			{
				read();
			}
			else
			{
				do
				{
					// In an object each element is a name-colon-value member; in an array each
					// element takes the array's name and is not a member.
					if (ch == '{')
					{
						String key = string();
						expect(':');
						node(key, true);
					}
					else
					{
						node(name, false);
					}
				}
				while (separator(close.charAt(0)));
			}
			onValueEnd(close);
			check();
			popKey(name);
			check();
			// Popped only after popKey, so the comparisons below use the depth the container had
			// while it was open.
			tokenStack.pop();
			// The row object has ended, so its row is finished and handed on before parsing
			// continues.
			if (level == rowLevel)
			{
				rowLevel = -1;
				nodeTable.finishRow();
				nodeTable.end();
				flushTable();
			}
			// The row set ends when the container that opened it closes.
			if (level == rowSetLevel)
			{
				inRowSet = false;
				rowSetLevel = -1;
			}
		}
		else
		{
			onValueStart(name);
			check();
			String json = scalar();
			onValueEnd(json);
			check();
			popKey(name);
			check();
		}
	}

	/** Reads a scalar into nodeValue and gives it as JSON text. */
	private String scalar() throws IOException, DriverException
	{
		// A string is unescaped into nodeValue and then re-quoted to give its JSON text.
		if (peek() == '"')
		{
			nodeValue = string();
			return JsonCapture.quote(nodeValue);
		}
		StringBuilder sb = new StringBuilder();
		// A bare token runs up to the next structural character, quote, whitespace or end of
		// input.
		while (peek() != -1 && "{}[],:\" \t\r\n".indexOf(peek()) < 0)
		{
			sb.append((char) read());
		}
		String text = sb.toString();
		// Only JSON literals and numbers are accepted; for example 01, .5 and True are rejected.
		if (!text.matches("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
		{
			throw invalid(text.isEmpty() ? "a value expected" : "unknown value '" + text + "'");
		}
		// JSON null leaves nodeValue null, while the returned text stays "null".
		nodeValue = text.equals("null") ? null : text;
		return text;
	}

	private String string() throws IOException, DriverException
	{
		expect('"');
		StringBuilder sb = new StringBuilder();
		for (int ch = read(); ch != '"'; ch = read())
		{
			// A raw control character or end of input inside a string is an error.
			if (ch == -1 || ch < 0x20)
			{
				throw invalid("unterminated string");
			}
			if (ch == '\\')
			{
				ch = read();
				// The escape letter's position selects the same position in the table of
				// replacement characters.
				int ix = "\"\\/bfnrt".indexOf(ch);
				if (ch == 'u')
				{
					char[] hex = new char[4];
					for (int i = 0; i < 4; i++)
					{
						// End of input here yields a non-hex character, so the parse fails. Each
						// escaped surrogate is appended on its own, and a pair combines in the
						// result.
						hex[i] = (char) read();
					}
					try
					{
						ch = Integer.parseInt(new String(hex), 16);
					}
					catch (NumberFormatException e)
					{
						throw invalid("bad \\u escape");
					}
				}
				else if (ix < 0)
				{
					throw invalid("bad escape");
				}
				else
				{
					ch = "\"\\/\b\f\n\r\t".charAt(ix);
				}
			}
			sb.append((char) ch);
		}
		return sb.toString();
	}

	private boolean separator(char close) throws IOException, DriverException
	{
		int ch = skipSpace();
		if (ch == ',' || ch == close)
		{
			read();
			// Returns true after a comma, so another element must follow; a trailing comma
			// therefore fails the parse.
			return ch == ',';
		}
		throw invalid("',' or '" + close + "' expected");
	}

	private void expect(char ch) throws IOException, DriverException
	{
		if (skipSpace() != ch)
		{
			throw invalid("'" + ch + "' expected");
		}
		read();
	}

	private int skipSpace() throws IOException
	{
		// Only the four JSON whitespace characters are skipped.
		while (peek() == ' ' || peek() == '\t' || peek() == '\r' || peek() == '\n')
		{
			read();
		}
		return peek();
	}

	private int peek() throws IOException
	{
		// -1 from the reader is cached like any other character, so repeated peeks at the end stay
		// -1.
		if (next == -2)
		{
			next = in.read();
		}
		return next;
	}

	private int read() throws IOException
	{
		int ch = peek();
		next = -2;
		// Counts every read, including reads at end of input; error offsets are in characters, not
		// bytes.
		offset++;
		return ch;
	}

	private DriverException invalid(String problem)
	{
		return ErrorFactory.error("Invalid JSON: {0} at offset {1}.", problem, offset);
	}

	private void check() throws DriverException
	{
		if (exception != null)
		{
			throwIfError();
		}
	}
}
