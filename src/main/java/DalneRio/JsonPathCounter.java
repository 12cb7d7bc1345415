package DalneRio;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * {@code JsonPathCounter} is a filter that assigns paths to the nodes of JSON
 * documents. {@code JsonPathCounter} can also add counters to repeated nodes.
 */

public class JsonPathCounter extends JsonTableFilter
{
    /**
     * Set from the column map in setParameters. hasArrayKey is true for keys ending in "]", and
     * hasBracketedKey for keys with "[" after the first character.
     */
    protected boolean hasBracketedKey = false;
    protected boolean hasArrayKey = false;
    protected PathBuilder pathBuilder;
    protected StringBuilder pathText;
    protected PathBuilder idPathBuilder;
    protected StringBuilder idPathText;
    protected boolean countingEnabled = false;
    protected String idSuffix = "_id";
    protected boolean idPathEnabled = false;

    private String pendingKey = "";
    /**
     * Path length seen by the previous id-suffix count. A shorter path is skipped and an equal
     * length only bumps counters[0].
     */
    private int lastLength = -1;
    private String parentKey = null;
    // 0: no counters, 1: counters per repeated node, 2: id suffix counters
    protected int counterMode = 0;
    private String separator = ":";
    /**
     * Per-path counters in mode 1, indexed through keyIndexes; idKeys runs in parallel and both
     * grow together in growCounters.
     */
    private int[] counters = new int[12];
    private String[] idKeys = new String[12];
    private Hashtable<String, Integer> keyIndexes = new Hashtable<String, Integer>();
    /**
     * Column index of the id-suffix value. Stays -1 until a counter column appears in the node
     * table; flushTable uses it to hold back rows.
     */
    private int outerValueIndex = -1;

    /**
     * Fully initializes a JsonPathCounter object. 
     *
     * @param context
     *            the runtime context
     * @throws DriverException
     *             if the base filter cannot be created
     */
    public JsonPathCounter(ExecutionContext context) throws DriverException
    {
        super(context);

        pathBuilder = new PathBuilder(pathOptions);
        pathText = pathBuilder.getBuilder();
        idPathBuilder = new PathBuilder(pathOptions);
        idPathText = idPathBuilder.getBuilder();
    }


    /**
     * Assigns all user parameters.
     *
     * @param params
     *            the collection of user parameter
     * @throws DriverException
     *             if the value of a parameter is illegal.
     */
    @Override
    public void setParameters(Hashtable params) throws DriverException
    {
        super.setParameters(params);

        // check if the mapped keys contain array subscripts
        if (hasColumnMap)
        {
            Enumeration keys = columnMap.keys();
            while (keys.hasMoreElements())
            {
                String k = (String) keys.nextElement();
                if (!hasArrayKey && k.endsWith("]")) hasArrayKey = true;
                if (!hasBracketedKey && k.indexOf('[') > 0) hasBracketedKey = true;
            }
        }
    }

    /**
     * Adds a key to the current path.
     *
     * @param key
     *            the key to add to the path
     */
    @Override
    public void pushKey(String key)
    {
        // Once an error is pending, further keys are ignored so the stored exception is the first
        // failure.
        if (exception != null) return;
        super.pushKey(key);
        key = normalizeKey(key);

        // The id path is advanced even when the node table is inactive, so it stays aligned with
        // the token stack.
        if (idPathEnabled)
        {       
            try
            {
                advanceIdPath(key, arrayKey, nestedKey);
            }
            catch (Exception ex)
            {
                exception = ex;
                return;
            }
        }

        if (!nodeTable.isActive())
            return;
       
        try
        {
            advancePath(key, arrayKey, nestedKey);
            // Counters are added only for nested keys, that is, repeated nodes.
            if (countingEnabled && nestedKey)
                countNode();  // count the repeated node
        }
        catch (Exception ex)
        {
            exception = ex;
        }
    }

    /**
     * Removes a key from the current path.
     *
     * @param key
     *            the key to pop from the path
     */
    @Override
    public void popKey(String key)
    {
        if (exception != null)
            return;

        String mappedKey = normalizeKey(key);
        try
        {
            // an empty key re-syncs the path with the table path
            if (StringHelper.isEmpty(mappedKey))
            {
                // Resyncs only when the built path is not longer than the table path; the empty
                // key then resets it to the base path.
                if (pathBuilder.length() <= nodeTable.getPath().length())
                    advancePath(mappedKey, false, false);
            }

            super.popKey(key);

            // Only non-empty keys pushed a segment onto the path, so only they pop one; the id path
            // took one for every key. This keeps push and pop balanced.
            if (!StringHelper.isEmpty(mappedKey))
            {
                // remove the last segment from the current paths
                pathBuilder.removeLast();
            }
            if (idPathEnabled)
                idPathBuilder.removeLast();
        }
        catch (Exception ex)
        {
            exception = ex;
        }
    }

    /**
     * Maps the values of the current node and outputs it.
     *
     * @param pathSuffix
     *            the suffix of the node key currently on the top of the
     *            stack
     * @throws DriverException
     *             if cannot output the data
     */
    @Override
    protected void finishNode(String pathSuffix) throws DriverException
    {
        String path;

        // process array keys if there are any
        if (hasArrayKey && StringHelper.isEmpty(pathSuffix))
        {
            // With an empty suffix the last token name is appended briefly to test whether a
            // mapped array key matches, then removed.
            int pos = tokenStack.size() - 1;

            pathBuilder.append(tokenStack.getName(pos));
            path = pathBuilder.toString();
            pathBuilder.removeLast();

            if (columnMap.containsKey(path))
                nodeTable.setValue(path, (String)columnMap.get(path),
                    nodeValue);

            if (idPathEnabled)
            {
                idPathBuilder.append(tokenStack.getName(pos));
                path = idPathBuilder.toString();
                idPathBuilder.removeLast();

                if (columnMap.containsKey(path))
                    nodeTable.setValue(path, (String)columnMap.get(path),
                        nodeValue);
            }
        }

        if (hasBracketedKey)
        {
            // map keys with brackets in them to their column names
            path = pathBuilder.toString();
            if (columnMap.containsKey(path))
            {
                nodeTable.setValue(path, (String)columnMap.get(path),
                    nodeValue);

                // Emits a separate row only for indexed paths below the base path; the return
                // skips the placeholder and normal emit below.
                if (pathBuilder.hasIndex() && path.length() != basePath.length())
                    super.emitNode(pathSuffix, true);
                return;
            }

            if (idPathEnabled)
            {
                path = idPathBuilder.toString();
                if (columnMap.containsKey(path))
                {
                    nodeTable.setValue(path, (String)columnMap.get(path),
                        nodeValue);

                    if (idPathBuilder.hasIndex() && path.length() != basePath.length())
                        super.emitNode(pathSuffix, true);
                    return;
                }
            }
        }

        if (emitPlaceholders && nodeTable.isActive())
        {
            // Merged paths go to the base finishNode instead of the placeholder logic.
            if (mergeMode && this.mergedPaths.contains(nodeTable.getPath()))
            {
                super.finishNode(pathSuffix);
                return;
            }

            // add a placeholder entry for the current path
            path = pathBuilder.toString();

            // make sure the placeholder entry is not already mapped
            if (!hasColumnMap || !columnMap.containsKey(path))
                nodeTable.setPathValue(path, nodeValue);
        }

        super.emitNode(pathSuffix, true);
    }

    /**
     * Outputs the rows of the node table to the current output handler.
     *
     * @throws DriverException
     *             if cannot output the data
     */
    @Override
    protected void flushTable() throws DriverException
    {
        boolean emitted = false;
        Vector edge = null;

        while (nodeTable.next())
        {
            updateRow();

            DataRecord rc = recordBuffer.getRecord();
            rc.setMeta(true);

            rc.setValues(nodeTable.getValues());
            rc.setColumnIndexes(nodeTable.getColumnIndexes());

            // in id suffix mode, hold back rows without an outer value
            if (counterMode == 2 && !StringHelper.isEmpty(parentKey) && (outerValueIndex < 0 || StringHelper.isEmpty(rc.getValueAt(outerValueIndex))))
            {
                edge = rc.getValues();
                continue;
            }

            emitted = true;
            if (nextHandler == null)
                recordBuffer.emit();
            else
                nextHandler.handle(recordBuffer);
        }

        // if nothing was emitted, output a row marked as outer value
        if (!emitted && emitEmpty && atRoot)
        {
            DataRecord rc = recordBuffer.getRecord();
            rc.setMeta(true);

            if (edge != null)
            {
                // mark the held row as outer value
                HashMap edges = nodeTable.getColumnIndexes();
                int ix;

                // Reuses the @isoutervalue column if it exists; otherwise it is appended as a new
                // last column. For example, with 3 columns it gets index 3.
                if (edges.containsKey("@isoutervalue"))
                    ix = (Integer) edges.get("@isoutervalue");
                else
                {
                    ix = edges.size();
                    edges.put("@isoutervalue", edges.size());
                }

                // Pads the held row with nulls so the new column index is valid before it is set.
                while (edge.size() <= ix)
                    edge.add(null);
                edge.set(ix, "true");
                rc.setValues(edge);
            }
            else
            {
                nodeTable.setValue("/json/@isoutervalue",
                    "@isoutervalue", "true");
                nodeTable.finishRow();
                rc.setValues(nodeTable.getValues());
            }
            
            rc.setColumnIndexes(nodeTable.getColumnIndexes());

            if (nextHandler == null)
                recordBuffer.emit();
            else
                nextHandler.handle(recordBuffer);
        }
    }

    /**
     * Updates the path builder.
     */
    private void advancePath(String key, boolean replaceKey, boolean prefixKey)
    {
        // A built path longer than the table path means we are inside the table node, so segments
        // are added instead of resetting.
        if (pathBuilder.length() > nodeTable.getPath().length())
        {
            if (replaceKey || prefixKey)
            {
                // The token below the top tells whether this item is a named array element or an
                // anonymous item.
                int pos = tokenStack.size() - 2;

                if (tokenStack.getType(pos).equals("["))
                    pathBuilder.append(tokenStack.getName(pos));
                else
                    pathBuilder.appendItem();
            
            }
            else
                pathBuilder.append(key);
        }
        else if (replaceKey && isArrayStart(tokenStack, tokenStack.size() - 1))
        {
            int pos = tokenStack.size() - 2;

            if (tokenStack.getType(pos).equals("["))
                pathBuilder.append(tokenStack.getName(pos));
            else
                pathBuilder.appendItem();
            
        }
        else
        {
            // reset the path to the base path
            pathBuilder.clear();
            pathBuilder.appendRaw(basePath.toString());
        }
    }

    /**
     * Updates the id path builder.
     */
    private void advanceIdPath(String key, boolean replaceKey, boolean prefixKey)
    {
        // Unlike advancePath, the id path never resets to the base path; it always appends a
        // segment.
        if (replaceKey && isArrayStart(tokenStack, tokenStack.size() - 1))
        {
            int pos = tokenStack.size() - 2;

            if (tokenStack.getType(pos).equals("["))
                idPathBuilder.append(tokenStack.getName(pos));
            else
                idPathBuilder.appendItem();
        }
        else if (replaceKey || prefixKey)
        {
            int pos = tokenStack.size() - 2;

            if (tokenStack.getType(pos).equals("["))
                idPathBuilder.append(tokenStack.getName(pos));
            else
                idPathBuilder.appendItem();
        
        }
        else
            idPathBuilder.append(key);
    }

    /**
     * Adds the counters of the current node to the node table.
     */
    @Override
    protected void countNode() throws Exception
    {
        emitCounters(false);
    }

    protected void emitCounters(boolean lastTerminatedBranch) throws Exception
    {
        if (!countingEnabled || counterMode == 0)
            return;

        // Counts only when the builder is at the table path, or when the table path is a merged
        // path in merge mode.
        if (pathBuilder.length() != nodeTable.getPath().length() && (!mergeMode || !this.mergedPaths.contains(nodeTable.getPath())))
            return;

        if (counterMode == 2)
        {
            // When the builder is empty in merge mode, the base path stands in for it.
            PathBuilder cb = pathBuilder.length() == 0 && mergeMode ? basePath : pathBuilder;
            String p = cb.toString();

            int len = p.length();
            if (len < lastLength)
                return;

            if (len == lastLength)
            {
                ++counters[0];
                return;
            }

            // The comparison adds 2 for a just-terminated branch. Paths of any other length are
            // handled relative to the table path.
            if (p.length() + (lastTerminatedBranch ? 2 : 0) != nodeTable.getPath().length())
            {
                // work with the relative path
                p = PathBuilder.toRelative(p, pathStyle);
                if (PathBuilder.startsWith(nodeTable.getPath(), p))
                {
                    if (!StringHelper.isEmpty(parentKey))
                    {
                        // Writes the parent's id column, named parentKey plus idSuffix, with the
                        // parent counter counters[0].
                        String cp = nodeTable.getPath() + "/" + PathBuilder.encode(parentKey + idSuffix, pathStyle);
                        if (columnMap.containsKey(cp))
                        {
                            nodeTable.setValue(cp, (String)columnMap.get(cp),
                                StringHelper.toText(counters[0]));
                        }
                        else
                        {
                            nodeTable.setValue(cp, parentKey + idSuffix,
                                StringHelper.toText(counters[0]));
                        }
                    }

                    // counters[1] numbers the child rows; it is never reset here.
                    ++counters[1];

                    String cp = p + "/" + PathBuilder.encode(idSuffix, pathStyle);
                    if (columnMap.containsKey(cp))
                    {
                        String key = (String)columnMap.get(cp);
                        nodeTable.setValue(cp, key,
                            StringHelper.toText(counters[1]));

                        if (outerValueIndex < 0 && nodeTable.getColumnIndexes().containsKey(key))
                            outerValueIndex = (Integer) nodeTable.getColumnIndexes().get(key);
                    }
                    else
                    {
                        nodeTable.setValue(cp, idSuffix,
                            StringHelper.toText(counters[1]));
                        if (outerValueIndex < 0 && nodeTable.getColumnIndexes().containsKey(idSuffix))
                            outerValueIndex = (Integer) nodeTable.getColumnIndexes().get(idSuffix);
                    }
                }
                return;
            }
            
            if (!StringHelper.isEmpty(parentKey))
            {
                cb.append(parentKey + idSuffix);
                p = cb.toString();
                cb.removeLast();

                if (columnMap.containsKey(p))
                {
                    nodeTable.setValue(p, (String)columnMap.get(p),
                        StringHelper.toText(counters[0]));
                }
                else
                {
                    nodeTable.setValue(p, parentKey + idSuffix,
                        StringHelper.toText(counters[0]));
                }
            }

            ++counters[1];

            cb.append(idSuffix);
            p = cb.toString();
            cb.removeLast();

            if (columnMap.containsKey(p))
            {
                String key = (String)columnMap.get(p);
                nodeTable.setValue(p, key,
                    StringHelper.toText(counters[1]));

                // remember the column of the outer value
                if (outerValueIndex < 0 && nodeTable.getColumnIndexes().containsKey(key))
                    outerValueIndex = (Integer) nodeTable.getColumnIndexes().get(key);
            }
            else
            {
                nodeTable.setValue(p, idSuffix,
                    StringHelper.toText(counters[1]));

                if (outerValueIndex < 0 && nodeTable.getColumnIndexes().containsKey(idSuffix))
                    outerValueIndex = (Integer) nodeTable.getColumnIndexes().get(idSuffix);
            }

            return;
        }


        if (counterMode != 1)
            return;

        int ix;

        // Each distinct table path gets its own counter slot, numbered in order of first
        // appearance.
        if (!keyIndexes.containsKey(nodeTable.getPath()))
        {
            // register a counter for a new path
            ix = keyIndexes.size();

            if (ix >= counters.length)
                growCounters();

            keyIndexes.put(nodeTable.getPath(), ix);

            counters[ix] = 0;
            idKeys[ix] = ColumnNaming.fromPath(nodeTable.getPath(), separator, mergeMode) + separator + idSuffix;

            // keep the id column names unique
            if (mergeMode)
                for (int i = ix-1; i >= 0; --i)
                    if (idKeys[ix].equals(idKeys[i]))
                    {
                        idKeys[ix] = ColumnNaming.fromPathUnique(nodeTable.getPath(), separator, mergeMode, true) + separator + idSuffix;
                        break;
                    }
        }
        else
            ix = keyIndexes.get(nodeTable.getPath());

        ++counters[ix];

        String p;

        if (mergeMode && this.mergedPaths.contains(nodeTable.getPath()))
            p = nodeTable.getPath() + "/" + idSuffix;
        else
        {
            pathBuilder.append(idSuffix);
            p = pathBuilder.toString();
            pathBuilder.removeLast();
        }
        if (columnMap.containsKey(p))
        {
            // use the mapped column name
            nodeTable.setValue(p, (String)columnMap.get(p),
                StringHelper.toText(counters[ix]));
        }
        else
        {
            nodeTable.setValue(p, idKeys[ix],
                StringHelper.toText(counters[ix]));
        }
    }

    private void growCounters()
    {
        // create larger array
        int newSize = counters.length * 2;
        int[] newCounters = new int[newSize];
        String[] newKeys = new String[newSize];

        // Only the first keyIndexes.size() slots are used, so only they are copied. For example,
        // 12 slots grow to 24.
        for (int i = 0; i < keyIndexes.size(); ++i)
        {
            newCounters[i] = counters[i];
            newKeys[i] = idKeys[i];
        }

        counters = newCounters;
        idKeys = newKeys;
    }
}
