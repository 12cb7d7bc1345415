/*
 * Loads a table's rows from a web API one page at a time and registers itself as the row listener
 * of a FilteredJsonHandler. initialize chooses the paging. When useBulk is set, the first call
 * only builds date-range tokens in the shared store and returns; later calls read a "from|to|page"
 * value. Other tables page by start position. processRow counts rows, sets the next page value
 * once a full page has arrived, filters out some rows, and adds the rest to the result through
 * ResultUtils.
 */
package DalneRio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Retrieves the rows of a query page by page.
 */
public class PagedQueryProcessor extends BaseQueryHandler implements RowListener {

    /**
     * Shared with ResultUtils across every row of this processor.
     */
    private final Hashtable seenValues = new Hashtable();
    /**
     * Taken from the first row that passes the filter and reused for every later row.
     */
    private HashMap columnMap;
    private int rowCount = 0;
    private int pageSize;
    private boolean useBulk;
    private boolean singleXPathMode;
    private String xPaths;

    @Override
    public void initialize(DriverConnection mc, ParsedStatement cp, QueryResult rs) throws DriverException {
        setup(mc, cp, rs);

        String nextPageValue = rs.getNextPageValue();

        // Rows per request, read from the PageSize setting with 100 as the default.
        pageSize = StringHelper.toInt(mc.getSetting("PageSize"), 100);

        useBulk = ZohoProjectsUtil.isTimeLogTable(tableName);
        singleXPathMode = ZohoProjectsUtil.isCustomFieldTable(tableName);

        // Holds only on the first request of a sequence: there is no next-page value yet and a
        // page state exists.
        if (StringHelper.isEmpty(nextPageValue) && rs.getPageState()!=null) { //fetch tokens only for the first request of each page

            if(useBulk) {
                request.prepare();
                // Splits the work into date ranges and stores tokens for them, then returns
                // without sending a request. The second argument is true when the __test_date_now
                // setting is non-empty.
                storeNextPageValues(request.buildDateRanges(settings, !StringHelper.isEmpty(settings.getSetting("__test_date_now"))));
                return;
            }
            else {
                PageState us = rs.getPageState();
                // For non-bulk tables the page state is reset to page 1 with size 2, and the
                // request below still runs.
                us.setPageNo(1);
                us.setPageSize(2);
            }
        }

        if(useBulk) {
            // Expects "from|to|page": for example "x|y|3" sets range x to y and page 3, and a page
            // that is not a number becomes -1.
            String[] temp = StringHelper.split(nextPageValue, "|");

            request.setDateRange(temp[0], temp[1]);
            request.setPaging(StringHelper.toInt(temp[2], -1), pageSize);
        }
        else {
            // Starts at 1 when there is no next-page value, otherwise at the start parsed from it.
            int startPos = StringHelper.isEmpty(nextPageValue) ? 1 : PageState.parseStart(nextPageValue, new int[1]);
            request.setPaging(startPos, pageSize);
        }

        request.prepare(); // Populate the criteria fields

        // xPaths must be set before buildNameMap runs below; the single-name property is used only
        // when it is non-empty.
        xPaths = request.isSingleName() && !StringHelper.isEmpty(module.getProperty("other:singleXPath")) ? module.getProperty("other:singleXPath") : module.getProperty("other:xPath");

        FilteredJsonHandler out = new FilteredJsonHandler(connection);
        out.setMode(ParseMode.ARRAY);
        out.setNameMap(buildNameMap());
        out.setRowListener(this);
        out.setPaths(StringHelper.toList(StringHelper.split(xPaths, ";"))); //values separated by semicolons
        new ApiRequest(connection, RequestUrls.requestUrl(mc, request.getEndpoint()), out, request.getParameters(), request.getRequestPath()).execute();
    }

    @Override
    public void processRow(RowEvent row) throws DriverException {
        // Counts every row, filtered ones too: a full page asks for the next one.
        rowCount++;
        // rowCount is never reset here, so this runs once, when exactly pageSize rows have been
        // seen. Non-bulk tables get an empty value, and bulk tables take the next page number from
        // the shared counter.
        if(request.isPaginated()&& rowCount==pageSize) {
            String nextPageValue = useBulk ? nextPageValue(context.getNextPageValue()) : "";
            context.getResult().setNextPageValue(nextPageValue);
        }
        DataRecord access = row.getAccessor();

    /*
      Default fields are skipped in single xpath mode, and TaskSubtasks rows without parents are skipped.
    */
        if (!(singleXPathMode && StringHelper.parseBoolean(access.get("isdefault"), true)) &&
                !(StringHelper.equalsIgnoreCase(module.getName(), "TaskSubtasks") && !StringHelper.parseBoolean(access.get("hasparents"), false))) {

            if (columnMap == null) {
                columnMap = access.getColumnMap();

                ResultUtils.initColumns(columnMap, columns, resultMeta.getColumnTypes(), seenValues);
            }

            ResultUtils.addRow(columnMap, access.getValues(), seenValues);

            row.release();
        }
    }

    /**
     * Maps each path directly followed by the field's internal name (the single-name variant when
     * it applies) to the field's lowercased name; path "a/" and internal name "id" give key
     * "a/id".
     */
    private Hashtable buildNameMap() {
        Hashtable nameMap = new Hashtable();
        String[] paths = StringHelper.split(xPaths, ";");
        boolean singleName = request.isSingleName();

        for (ColumnInfo field : columns.getAll()) {
            String columnName = singleName ? StringHelper.firstNonEmpty(field.getProperty("other:singleInternalName"), field.getProperty("other:internalName")) : field.getProperty("other:internalName");
            for (String xPath : paths) {
                nameMap.put(xPath + columnName, field.getName().toLowerCase());
            }
        }
        return nameMap;
    }

    /**
     * For each (from, to) pair, queues MaxThreads tokens for pages 1..MaxThreads and records the
     * next unissued page. With the default of 5 that gives "x|y|1" to "x|y|5", and 6 is stored.
     */
    private void storeNextPageValues(List<String[]> apikeys) throws DriverException {
        int maxThreads = settings.getInt("MaxThreads", 5);
        HashMap nextPageValues = new HashMap();
        TokenList list = new TokenList();

        for (String[] stRow : apikeys) {
            String apiKey = stRow[0] + "|" + stRow[1];

            int next = 1;
            for(int n = 0; n < maxThreads; n++) {
                list.append(apiKey + "|" + StringHelper.toText(next));
                next++;
            }

            //stores the next start after the values handed out above
            nextPageValues.put(apiKey, next);
        }

        ResultUtils.putValue(context.getStore(), "NextPageValues", nextPageValues);
        context.getStore().put("tokenlist", list);
    }

    private String nextPageValue(String currentValue) throws DriverException {
        String[] temp = StringHelper.split(currentValue, "|");
        String apiKey = temp[0] + "|" + temp[1];

        SharedStore location = context.getStore();
        int nextPageValue;

        // The lock on the shared store makes read-then-increment atomic, so concurrent page
        // fetches receive distinct pages; a stored 6 returns "x|y|6" and leaves 7.
        synchronized (location) {
            HashMap nextPageValues = (HashMap) ResultUtils.getValue(location, "NextPageValues");
            nextPageValue = (Integer) nextPageValues.get(apiKey);
            nextPageValues.put(apiKey, nextPageValue + 1);
        }

        return apiKey + "|" + StringHelper.toText(nextPageValue);
    }

}
