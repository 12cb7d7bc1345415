package DalneRio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Retrieves the rows of a query page by page.
 */
public class PagedQueryProcessor extends BaseQueryHandler implements RowListener {

    private final Hashtable seenValues = new Hashtable();
    private HashMap columnMap;
    private int rowCount = 0;
    private int pageSize;
    private boolean useBulk;
    private boolean singleXPathMode;
    private String xPaths;

    @Override
    public void initialize(ModuleConfig mc, ConnectionProperties cp, QueryResult rs) throws QueryException {
        setup(mc, cp, rs);

        // An empty value marks the first request of a page.
        String nextPageValue = rs.getNextPageValue();

        pageSize = StringUtils.toInt(mc.get("PageSize"), 100);

        useBulk = ModuleTypes.isTimeLogTable(tableName);
        singleXPathMode = ModuleTypes.isCustomFieldTable(tableName);

        // In bulk mode the first request only hands out page tokens and stores the counters, then
        // returns without querying. Otherwise the page state is reset.
        if (StringUtils.isEmpty(nextPageValue) && rs.getPageState()!=null) { //fetch tokens only for the first request of each page

            if(useBulk) {
                request.populate();
                storeNextPageValues(request.fetchTokens(settings, credentials));
                return;
            }
            else {
                PageState us = (PageState) rs.getPageState();
                us.setPageNo(1);
                us.setPageSize(2);
            }
        }

        if(useBulk) {
            // The bulk value has the form key|secret|page. The page defaults to -1 when it is not
            // a number, and fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] temp = StringUtils.split(nextPageValue, "|");

            request.setApiKey(temp[0], temp[1]);
            request.setPage(StringUtils.toInt(temp[2], -1), pageSize);
        }
        else {
            int startPos = StringUtils.isEmpty(nextPageValue) ? 1 : PageState.parseStart(nextPageValue, new int[1]);
            request.setPage(startPos, pageSize);
        }

        request.populate(); // Populate the criteria fields

        // Single-name requests use singleXPath when it is set, otherwise xPath.
        xPaths = request.isSingleName() && !StringUtils.isEmpty(module.getProperty("other:singleXPath")) ? module.getProperty("other:singleXPath") : module.getProperty("other:xPath");

        FilteredJsonHandler out = new FilteredJsonHandler(connection);
        out.setMode(ParseMode.ARRAY);
        out.setNameMap(buildNameMap());
        out.setRowListener(this);
        out.setPaths(StringUtils.toList(StringUtils.split(xPaths, ";"))); //values separated by semicolons
        new ApiRequest(connection, Urls.build(mc, request.getEndpoint()), out, request.getParameters(), true).execute();
    }

    @Override
    public void processRow(RowEvent row) throws QueryException {
        // Counts every row, filtered ones too. The next-page value is set only when the row
        // reaching pageSize is kept.
        rowCount++;
        RowAccessor access = row.getAccessor();

    /*
      Default fields are skipped in single xpath mode, and TaskSubtasks rows without parents are skipped.
    */
        if (!(singleXPathMode && StringUtils.toBoolean(access.get("isdefault"), true)) &&
                !(StringUtils.equalsIgnoreCase(module.getName(), "TaskSubtasks") && !StringUtils.toBoolean(access.get("hasparents"), false))) {

            // Columns are initialized from the first kept row only.
            if (columnMap == null) {
                columnMap = access.getColumnMap();

                ResultUtils.initColumns(columnMap, columns, resultMeta.getColumnTypes(), seenValues);
            }

            if(request.isPaginated()&& rowCount==pageSize) {
                // Bulk mode draws the next page from the shared counter; other modes store an
                // empty value.
                String nextPageValue = useBulk ? nextPageValue(context.getNextPageValue()) : StringUtils.emptyValue();
                context.getResult().setNextPageValue(nextPageValue);
            }

            ResultUtils.addRow(columnMap, access.getValues(), seenValues);

            row.release();
        }
    }

    /**
     * Keys are each xPath followed by the field's internal name; values are lower-case field
     * names.
     */
    private Hashtable buildNameMap() {
        Hashtable nameMap = new Hashtable();
        String[] paths = StringUtils.split(xPaths, ";");
        boolean singleName = request.isSingleName();

        for (FieldInfo field : columns.getAll()) {
            String columnName = singleName ? StringUtils.firstNonEmpty(field.getProperty("other:singleInternalName"), field.getProperty("other:internalName")) : field.getProperty("other:internalName");
            for (String xPath : paths) {
                nameMap.put(xPath + columnName, field.getName().toLowerCase());
            }
        }
        return nameMap;
    }

    /**
     * Per key pair, maxThreads tokens for pages 1..maxThreads are queued and the next unused page
     * is recorded. With 5 threads, pages 1 to 5 are queued and 6 is stored.
     */
    private void storeNextPageValues(List<String[]> apikeys) throws QueryException {
        int maxThreads = settings.getInt("MaxThreads", 5);
        HashMap nextPageValues = new HashMap();
        TokenList list = new TokenList();

        for (String[] stRow : apikeys) {
            String apiKey = stRow[0] + "|" + stRow[1];

            int next = 1;
            for(int n = 0; n < maxThreads; n++) {
                list.append(apiKey + "|" + StringUtils.valueOf(next));
                next++;
            }

            //stores the next start after the values handed out above
            nextPageValues.put(apiKey, next);
        }

        ResultUtils.putValue(context.getStore(), "NextPageValues", nextPageValues);
        context.getStore().put("tokenlist", list);
    }

    private String nextPageValue(String currentValue) throws QueryException {
        String[] temp = StringUtils.split(currentValue, "|");
        String apiKey = temp[0] + "|" + temp[1];

        SharedStore location = context.getStore();
        int nextPageValue;

        // Locking the shared store gives each caller a distinct page. A stored 6 returns page 6
        // and leaves 7.
        synchronized (location) {
            HashMap nextPageValues = (HashMap) ResultUtils.getValue(location, "NextPageValues");
            nextPageValue = (Integer) nextPageValues.get(apiKey);
            nextPageValues.put(apiKey, nextPageValue + 1);
        }

        return apiKey + "|" + StringUtils.valueOf(nextPageValue);
    }

}
