/*
 * Extends the JSON table filter so that a row or column path whose value is an array or object is
 * captured as JSON text instead of being split into scalars. onValueStart() decides when a
 * structure begins at a watched path and starts pathStack, and syncPath() records each further
 * array or object opened. onValueEnd() closes those levels and, when the capture completes,
 * assigns the text to E or stores it in nodeTable under the columnMap or alternateKeys column.
 * onScalarEnd() filters plain values and counts down remainingKeys so key tracking can stop once
 * every mapped column has been seen.
 */
package DalneRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FilteredJsonHandler extends JsonTableFilter
{

	private boolean keepUnmatched = false;
	private boolean skipNested = false;
	private boolean caseSensitive = false;
	private boolean eagerLoad = true;
	private boolean hasAlternateKeys = false;
	private boolean pendingPath = false;
	/**
	 * Column-map keys not yet seen; null once tracking has stopped or a capture has started.
	 */
	private Hashtable remainingKeys = null;
	private JsonCapture pathStack = new JsonCapture();
	private String pendingName = null;
	private boolean collectAll = true;
	private boolean trackKeys = false;
	private boolean includeAlternate = false;
	private boolean appendIndex = false;
	private Hashtable alternateKeys = null;
	private boolean suppressed = false;
	/**
	 * True only while super.onValueEnd() runs for a value just added to the capture, which is when
	 * onScalarEnd() checks it.
	 */
	boolean handled = false;

	public FilteredJsonHandler(ExecutionContext json) throws DriverException
	{
		super(json);
	}

	@Override
	public void setRowPaths(ArrayList<String> paths) throws DriverException
	{
		super.setRowPaths(paths);
		// With collectAll off, setting row paths turns key tracking off and discards the
		// remaining-key set.
		if (collectAll == false)
		{
			trackKeys = false;
			if (remainingKeys != null)
			{
				remainingKeys.clear();
				remainingKeys = null;
			}
		}
	}

	@Override
	public void setColumnMap(Hashtable keys) throws DriverException
	{
		super.setColumnMap(keys);
		if (hasColumnMap)
		{
			// Starts as every column-map key (values unused), so each column seen later in
			// onScalarEnd() can be struck off.
			remainingKeys = new Hashtable(columnMap.size());
			Enumeration keyList = columnMap.keys();
			while (keyList.hasMoreElements())
			{
				remainingKeys.put((String)keyList.nextElement(), "");
			}
			trackKeys = true;
		}
		else
		{
			trackKeys = false;
		}
	}

	@Override
	public void onMemberName(String value)
	{
		// Once an exception is recorded every callback returns early, so the first failure is the
		// one kept; errors are stored in exception rather than thrown.
		if (exception != null)
		{
			return;
		}
		super.onMemberName(value);
		try
		{
			// While a capture is open, the member name waits in pendingName for the next scalar;
			// onValueEnd() clears it afterwards.
			if (pathStack.isIdle() == false)
			{
				pendingName = value;
			}
		}
		catch (Exception e)
		{
			exception = e;
		}
	}

	@Override
	public void onValueStart(String value)
	{
		if (exception != null)
		{
			return;
		}
		super.onValueStart(value);
		keyOrEmpty(value);
		String key = basePath.toString();
		// A row path that opens an array or object outside a row set starts a capture of the whole
		// row and turns key tracking on; pendingPath marks that the finished text belongs to the
		// row, not a column.
		if ((inRowSet == false) && (rowPaths.size() > 0) && ((arrayKey == true) || (nestedKey == true)) && (StringHelper.contains(rowPaths, key) == true))
		{
			pathStack.start(key);
			trackKeys = true;
			pendingPath = true;
		}
		else
		{
			// Otherwise nothing is tracked unless the node table is active or keepUnmatched is
			// set, and the opening of the node table's own array is skipped unless it is an array
			// element.
			if ((nodeTable.isActive() == false) && (keepUnmatched == false))
			{
				return;
			}
			if ((arrayKey == true) && (basePath.getLength() == nodeTable.getPath().length()) && (isArrayElement(tokenStack, tokenStack.size() - 1) == false))
			{
				return;
			}
		}
		// matchAll lets a capture at the node table's own path replace one already open; it also
		// needs caseSensitive.
		boolean matchAll = (caseSensitive == true) && (basePath.isPath(nodeTable.getPath()) == true);
		try
		{
			if ((arrayKey == true) || (nestedKey == true))
			{
				key = basePath.toString();
				// Alternate keys are tried first; with includeAlternate also Y, and with
				// appendIndex Y plus the last token name, which is removed again afterwards.
				if (hasAlternateKeys == true)
				{
					trackAlternateKey(key, matchAll);
					if (includeAlternate == true)
					{
						trackAlternateKey(Y.toString(), false);
						if (appendIndex == true)
						{
							Y.appendSegment(tokenStack.getName(tokenStack.size() - 1));
							trackAlternateKey(Y.toString(), false);
							Y.removeLastSegment();
						}
					}
					syncPath();
				}
				if (trackKeys == true)
				{
					trackPath(key, matchAll);
					// syncPath() follows each possible start so the structure just opened is
					// recorded in the capture.
					syncPath();
				}
			}
		}
		catch (Exception e)
		{
			exception = e;
		}
	}

	@Override
	public void onValueEnd(String token)
	{
		if (exception != null)
		{
			return;
		}
		String cleaned = keyOrEmpty(token);
		try
		{
			// A closing bracket ends one capture level; when the outermost closes, the text goes
			// to the row, to an alternate-key column or to the column-map column, in that order,
			// and the capture resets.
			if (pathStack.isIdle() == false)
			{
				if (cleaned.equals("]") == true)
				{
					pathStack.closeArray();
					if (pathStack.isComplete() == true)
					{
						if ((pendingPath == true) && (StringHelper.contains(rowPaths, pathStack.getPath()) == true))
						{
							E = pathStack.getText();
							pendingPath = false;
						}
						else if ((hasAlternateKeys == true) && (alternateKeys.containsKey(pathStack.getPath()) == true))
						{
							nodeTable.setValue(pathStack.getPath(), (String)alternateKeys.get(pathStack.getPath()), pathStack.getText());
						}
						else
						{
							nodeTable.setValue(pathStack.getPath(), (String)columnMap.get(pathStack.getPath()), pathStack.getText());
						}
						pathStack.reset();
						D = false;
					}
				}
				else if (cleaned.equals("}") == true)
				{
					pathStack.closeObject();
					if (pathStack.isComplete() == true)
					{
						if ((pendingPath == true) && (StringHelper.contains(rowPaths, pathStack.getPath()) == true))
						{
							E = pathStack.getText();
							pendingPath = false;
						}
						else if ((hasAlternateKeys == true) && (alternateKeys.containsKey(pathStack.getPath()) == true))
						{
							nodeTable.setValue(pathStack.getPath(), (String)alternateKeys.get(pathStack.getPath()), pathStack.getText());
						}
						else
						{
							nodeTable.setValue(pathStack.getPath(), (String)columnMap.get(pathStack.getPath()), pathStack.getText());
						}
						pathStack.reset();
					}
				}
				else
				{
					// When g is set and eagerLoad is off, updateSuppressed() marks values whose
					// path is no column, and onScalarEnd() then drops them.
					if (g == true && eagerLoad == false)
					{
						updateSuppressed();
					}
					// A scalar joins an open capture when it is empty or the token stack is deeper
					// than one level.
					if ((StringShortcuts.isNullOrEmpty(cleaned) == true) || ((tokenStack.size() != 0) && (tokenStack.size() != 1)))
					{
						if (pathStack.isComplete() == false)
						{
							pathStack.addScalar(cleaned, pendingName);
							handled = true;
						}
					}
				}
			}
			super.onValueEnd(token);
		}
		catch (Exception e)
		{
			exception = e;
		}
		finally
		{
			// The finally block resets the per-value flags even after a failure, so none carries
			// over to the next token.
			pendingName = null;
			handled = false;
			suppressed = false;
		}
	}

	private void updateSuppressed()
	{
		String keyCheck = basePath.toString();
		// True when there is no column map or the current path is not one of its keys.
		suppressed = (!((hasColumnMap == true) && (columnMap.containsKey(keyCheck) == true)));
	}

	@Override
	protected void onScalarEnd(String text) throws DriverException
	{
		// A value already attached to a path in onValueEnd() is routed here and never reaches the general
		// key bookkeeping below.
		if ((handled == true) && (StringShortcuts.isNullOrEmpty(text) == true))
		{
			// With trackKeys and X set, the value is stored for any column matching Y or aa with
			// the last token name appended; both builders are restored after each lookup.
			if ((trackKeys == true) && (X == true))
			{
				int depth = tokenStack.size() - 1;
				Y.appendSegment(tokenStack.getName(depth));
				String index = Y.toString();
				Y.removeLastSegment();
				if (columnMap.containsKey(index) == true)
				{
					nodeTable.setValue(index, (String)columnMap.get(index), nodeValue);
				}
				depth = tokenStack.size() - 1;
				aa.appendSegment(tokenStack.getName(depth));
				index = aa.toString();
				aa.removeLastSegment();
				if (columnMap.containsKey(index) == true)
				{
					nodeTable.setValue(index, (String)columnMap.get(index), nodeValue);
				}
			}
			else
			{
				// Otherwise the base handling runs unless Y names an alternate key.
				if ((alternateKeys == null) || (alternateKeys.containsKey(Y.toString()) == false))
				{
					super.onScalarEnd(text);
				}
			}
			return;
		}
		// Each scalar strikes its path, and with W set the Y and aa paths, off remainingKeys; once
		// every mapped key is gone, tracking turns off.
		if ((trackKeys == true) && (skipNested == false) && (trackKeys == true) && (remainingKeys != null) && (remainingKeys.size() > 0))
		{
			String key = basePath.toString();
			if (remainingKeys.containsKey(key) == true)
			{
				remainingKeys.remove(key);
			}
			if (W == true)
			{
				if (remainingKeys.containsKey(Y.toString()) == true)
				{
					remainingKeys.remove(Y.toString());
				}
				if (remainingKeys.containsKey(aa.toString()) == true)
				{
					remainingKeys.remove(aa.toString());
				}
			}
			if (remainingKeys.size() == 0)
			{
				remainingKeys = null;
				trackKeys = false;
			}
		}
		// Values marked by updateSuppressed() are dropped here.
		if (suppressed != true)
		{
			super.onScalarEnd(text);
		}
	}

	private void trackPath(String key, boolean matchAll) throws DriverException
	{
		if (columnMap.containsKey(key) == true)
		{
			// An open capture under the key is kept: with capture /a/b and key /a,
			// "/a/b".startsWith("/a") is true, so no restart unless matchAll.
			boolean replace = ((pathStack.isIdle() == false) && (pathStack.getPath().startsWith(key) == true)) ? false : true;
			if ((replace == true) || (matchAll == true))
			{
				if ((matchAll == true) && (pathStack.isIdle() == false) && (basePath.isPath(pathStack.getPath()) == true))
				{
					pathStack.reset();
				}
				pathStack.start(key);
				remainingKeys = null;
			}
		}
		else if ((matchAll == true) || (pathStack.isIdle() == true))
		{
			if ((nestedKey == true) || (isArrayElement(tokenStack, tokenStack.size() - 1) == true))
			{
				// For a nested object or array element, the key with itemSegment appended is tried
				// as a column instead.
				key = new StringBuilder().append(key).append("/").append(itemSegment).toString();
				if (columnMap.containsKey(key) == true)
				{
					if ((matchAll == true) && (pathStack.isIdle() == false) && (StringHelper.equalsIgnoreCase(key, pathStack.getPath()) == true))
					{
						pathStack.reset();
					}
					pathStack.start(key);
					remainingKeys = null;
				}
			}
		}
		// With W set, the Y and aa paths also start captures unless that same path, ignoring case,
		// is already open.
		if (W == true)
		{
			key = Y.toString();
			if (columnMap.containsKey(key) == true)
			{
				if ((pathStack.isIdle() == true) || (StringHelper.equalsIgnoreCase(pathStack.getPath(), key) == false))
				{
					pathStack.start(key);
					remainingKeys = null;
				}
			}
			key = aa.toString();
			if (columnMap.containsKey(key) == true)
			{
				if ((pathStack.isIdle() == true) || (StringHelper.equalsIgnoreCase(pathStack.getPath(), key) == false))
				{
					pathStack.start(key);
					remainingKeys = null;
				}
			}
		}
	}
	
	private void syncPath() throws DriverException
	{
		// Nothing happens when no path is open; arrayKey selects the openArray() form and nestedKey the openObject() form of the
		// stack update.
		if (pathStack.isIdle() == false)
		{
			if (arrayKey == true)
			{
				// childNameAt() is given the level two below the top of tokenStack.
				pathStack.openArray(childNameAt(tokenStack.size() - 2, null));
			}
			else if (nestedKey == true)
			{
				pathStack.openObject(childNameAt(tokenStack.size() - 2, null));
			}
		}
	}

	private void trackAlternateKey(String key, boolean matchAll) throws DriverException
	{
		// Starts a capture for an alternate key unless that path, ignoring case, is already open;
		// with matchAll an open capture at the current base path is reset first.
		if ((alternateKeys.containsKey(key) == true) && ((pathStack.isIdle() == true) || (StringHelper.equalsIgnoreCase(pathStack.getPath(), key) == false)))
		{
			if ((matchAll == true) && (pathStack.isIdle() == false) && (basePath.isPath(pathStack.getPath()) == true))
			{
				pathStack.reset();
			}
			pathStack.start(key);
		}
	}

}
