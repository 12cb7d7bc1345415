/*
 * Turns a parsed SQL statement into a REST request. During parsing, conditions and sorts are added
 * to the shared queryParams table, either as plain parameters or as numbered entries of a JSON
 * criteria filter. buildQuery must run after that: it packs the collected entries into a "filter"
 * parameter, adds required defaults, paging, module and date-range values, and builds both the URL
 * and a path template from table properties. filterCriteriaKeys, filterCriteriaCount and
 * criteriaPattern are shared by addCriteria, addCriterion and packCriteriaPattern: a key's
 * position in the list fixes its place in the JSON criteria array and its number in the pattern.
 * Conditions the API cannot express are added to unsupportedClauses.
 */
package DalneRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

public class ApiQueryBuilder extends BaseQueryBuilder{

  /**
   * Connection passed to the URL, path and date helpers.
   */
  private final DriverConnection defaultAPIResource;
  /**
   * page and perPage come from setPaging and are sent only when the query is paginated; both stay
   * 0 if setPaging is never called.
   */
  private int page;
  private int perPage;
  /**
   * True only when the table's other:paginate property is true and no parameter is on a key
   * column.
   */
  private boolean paginated;
  /**
   * Replaced in addPortalAndProjectIds with the API prefix plus route template, then the chosen
   * preset path segment is appended to it.
   */
  private String requestPath="";
  private boolean isFilterOnly;
  /**
   * Number of criteria taken by addCriterion, capped at 25; after each add it equals the 1-based
   * number of the newest criterion.
   */
  private int filterCriteriaCount=0;
  /**
   * Order matters: entry i is written as criteria[i] of the JSON filter and is number i+1 in the
   * pattern.
   */
  private final ArrayList<String> filterCriteriaKeys=new ArrayList<String>();
  /**
   * Pattern of the subtree handled last by addCriteria; null when that subtree added no criterion
   * or was rolled back.
   */
  private String criteriaPattern=null;

  /**
   * startDate and endDate are set together by setDateRange and used only for time log tables on
   * SELECT.
   */
  private String endDate;
  private String startDate;
  /**
   * Counts accepted sorts so that at most one is sent.
   */
  private int additionalSortCount = 0;
  /**
   * Table's internalName property, read in buildQuery and used by addCustomDateRange.
   */
  private String filterName;
  
  public ApiQueryBuilder(DriverConnection defaultResource, Session session, IndicatorList indicatorList){
    super(session, indicatorList);
    defaultAPIResource = defaultResource;
  }

  @Override
  public void prepare() throws DriverException{
    // Required INSERT columns are checked before the base preparation runs.
    if(queryType==OperationType.INSERT){
      checkRequiredColumns();
    }
    super.prepare();
  }

  @Override
  public boolean addCriteria(Expression searchCriteria, ArrayList<QueryParam> indicatorList, boolean isDummyConditionAdded) throws DriverException {
    // AND and OR nodes are handled here by recursion; every other expression goes to the base
    // class. Example: a=1 AND (b=2 OR c=3), with each leaf taken as a criterion, yields "1", then
    // "2" and "3", then "(2 OR 3)", and finally "(1 AND (2 OR 3))".
    if(searchCriteria instanceof LogicalCondition){
      LogicalCondition condition=(LogicalCondition)searchCriteria;
      LogicalOperator operation=condition.getOperator();
      if(operation==LogicalOperator.And||operation==LogicalOperator.Or){
        // Snapshot of the key list, count and parameters, so a failed OR can undo exactly what its
        // children added, plain parameters included.
        int startingKeyIndex=filterCriteriaKeys.size();
        int startingCriteriaCount = filterCriteriaCount;
        Hashtable startingParams = (Hashtable) queryParams.clone();
        boolean childSuccess=true;
        // The call is written before && so the right child is still processed when the left one
        // failed.
        childSuccess=this.addCriteria(condition.getLeft(), indicatorList, isDummyConditionAdded)&&childSuccess;
        // Each child's pattern is read right after its call, because the next call overwrites
        // criteriaPattern.
        String leftCriteria=criteriaPattern;
        childSuccess=this.addCriteria(condition.getRight(), indicatorList, isDummyConditionAdded)&&childSuccess;
        String rightCriteria=criteriaPattern;
        if(operation==LogicalOperator.And){
          // A side that added no criterion is left out of the pattern; if neither side added one,
          // the result is null.
          if(leftCriteria!=null&&rightCriteria!=null){
            criteriaPattern="("+leftCriteria+" AND "+rightCriteria+")"; // NO 18N
          }
          else if(leftCriteria!=null){
            criteriaPattern=leftCriteria;
          }
          else{
            criteriaPattern=rightCriteria;
          }
          return childSuccess;
        }
        else{ // operation==LogicalOperator.Or
          // An OR cannot be sent in part: filtering on one side alone would drop rows that only
          // match the other side, so the whole subtree is undone and handed back as unsupported.
          if(!childSuccess||leftCriteria==null||rightCriteria==null){
            while(filterCriteriaKeys.size()>startingKeyIndex){
              filterCriteriaKeys.remove(filterCriteriaKeys.size()-1);
            }
            queryParams.clear();
            queryParams.putAll(startingParams);
            filterCriteriaCount = startingCriteriaCount;
            // Every leaf of the OR is recorded as an unsupported WHERE clause.
            this.collectLeaves(condition);
            // Null makes a parent AND leave this side out of its pattern.
            criteriaPattern=null;
            return false;
          }
          criteriaPattern="("+leftCriteria+" OR "+rightCriteria+")"; // NO 18N
          return true;
        }
      }
    }
    // List size before the call shows whether the leaf went through addCriterion.
    int startingKeyIndex = filterCriteriaKeys.size();
    boolean childSuccess=super.addCriteria(searchCriteria, indicatorList, isDummyConditionAdded);
    // The number is filterCriteriaCount, e.g. "3" for the third criterion; a leaf stored as a
    // plain parameter does not grow the list and gives null.
    criteriaPattern=(childSuccess&&(filterCriteriaKeys.size()>startingKeyIndex))?StringHelper.toText(filterCriteriaCount):null;
    return childSuccess;
  }

  @Override
  protected void buildQuery() throws DriverException{
    // Read here because addCustomDateRange, called below, decides on it.
    filterName=table.getProperty("other:internalName");
    String portal=table.getProperty("other:PortalId");
    String project=table.getProperty("other:ProjectId");
    Hashtable parameters=queryParams;
    // Filter packing, required conditions and paging apply only to SELECT.
    if (queryType==OperationType.SELECT) {
      // Search filter tables and ProjectStatuses send their column parameters as one flat JSON
      // filter; other tables use the numbered criteria list with a pattern.
      if(ZohoProjectsUtil.isSearchFilterTable(table.getName())||StringHelper.equalsIgnoreCase(table.getName(), "ProjectStatuses")){
        packSearchFilter(parameters);
      }
      else{
        packCriteriaPattern(parameters);
      }
      // Required columns are checked against what remains in parameters after packing.
      addRequiredConditions(parameters);
      // A query with a parameter on a key column is treated as filter-only and is not paginated.
      isFilterOnly=hasRequiredCriteria();
      paginated = StringHelper.parseBoolean(table.getProperty("other:paginate"), false)&&!isFilterOnly;
      if(paginated){
        parameters.put("per_page",new QueryParam("per_page",StringHelper.toText(perPage)));
        parameters.put("page",new QueryParam("page",StringHelper.toText(page)));
      }
    }
    // This resets url to the base URL, so it must run before buildPresetPath appends to it.
    addPortalAndProjectIds(portal, project, parameters);
    addCustomDateRange(project, parameters);
    String module=table.getProperty("other:module");
    // For MyTimelogs a "type" condition overrides the table's module property and is removed, so
    // it is not also sent as its own parameter.
    if(StringHelper.equalsIgnoreCase(table.getName(), "MyTimelogs")&&parameters.containsKey("type")){
      QueryParam moduleType=(QueryParam)parameters.get("type");
      if(moduleType!=null){
        module=moduleType.getValue();
        parameters.remove("type");
      }
    }
    if(!StringHelper.isEmpty(module)){
      // Time log tables get the module as a JSON object with a "type" field, and only on SELECT;
      // other tables get the plain value.
      if(ZohoProjectsUtil.isTimeLogTable(table.getName())){
        if(queryType==OperationType.SELECT){
          JsonBuilder moduleFilter=new JsonBuilder();
          moduleFilter.put("/json/type", module, JsonType.STRING);
          parameters.put("module", new QueryParam("module",moduleFilter.toString()));
        }
      }
      else{
        parameters.put("module",new QueryParam("module",module));
      }
    }
    // Uses the property named after the operation in lower case, falling back to other:select when
    // it is empty.
    String selectly=table.getProperty("other:"+StringHelper.toLower(QueryUtils.operationName(queryType)));
    if(StringHelper.isEmpty(selectly)){
      selectly=table.getProperty("other:select");
    }
    // Keys containing "/" are collected first, so the table is not modified while it is being
    // enumerated.
    ArrayList<String> jsonKeys = new ArrayList<String>();
    Enumeration<String> paramKeys = parameters.keys();
    while(paramKeys.hasMoreElements()){
      String param = paramKeys.nextElement();
      if(StringHelper.contains(param, "/", true)){
        jsonKeys.add(param);
      }
    }
    for (String jsonKey : jsonKeys) {
      QueryParam value = (QueryParam) parameters.get(jsonKey);
      // The JSON value is stored under the part of the key before the first "/", and the slashed
      // key is removed.
      String keyValue = ZohoProjectsUtil.buildSingleJson(jsonKey, value.getValue());
      String paramKey = StringHelper.split(jsonKey, "/")[0];
      parameters.put(paramKey,new QueryParam(paramKey,keyValue, ComparisonOperator.EQUAL, value.getColumn()));
      parameters.remove(jsonKey);
    }
    // The property may hold several ";"-separated paths; buildPresetPath reports the one it used
    // through the one-element array, and that raw template is appended to requestPath.
    String[] path= StringHelper.splitOn(selectly, ';');
    int presetIndex[] = {0};
    url=url+buildPresetPath(parameters, path, true, true, presetIndex, defaultAPIResource);
    requestPath=requestPath+path[presetIndex[0]];
  }

  public String getRequestPath(){
    return requestPath;
  }

  /**
   * Throws for the first required column that is missing. Example: with other:reqinsert
   * "Name,Owner" and only a name column inserted, the error names Owner.
   */
  protected void checkRequiredColumns() throws DriverException {
    String operation=queryType.toString();
    Hashtable<String,Boolean> paraHash=new Hashtable<String,Boolean>();
    // DELETE checks the condition keys in queryParams, other operations check the statement's
    // columns; names are lower-cased so the match ignores case.
    if(queryType==OperationType.DELETE) {
      Enumeration<String> keys=queryParams.keys();
      while(keys.hasMoreElements()){
        paraHash.put(keys.nextElement().toLowerCase(), true);
      }
    }
    else {
      for (ColumnItem temp : statement.getColumns()) {
        paraHash.put(temp.getName().toLowerCase(), true);
      }
    }
    String requiredColumns = StringHelper.equalsIgnoreCase(queryType.toString(), "DELETE")?"other:reqdelete":"other:reqinsert";
    if(!StringHelper.isEmpty(table.getProperty(requiredColumns))) {
      String[] requiredValues = StringHelper.split(table.getProperty(requiredColumns), ",");
      for (String value : requiredValues) {
        if (!paraHash.containsKey(StringHelper.toLower(value))) {
          // The column is looked up only to report its name in the error.
          ColumnInfo dobj = columns.getColumn(value);
          throw ErrorFactory.create(ErrorFactory.format("{0} is required for {1} operation.", dobj.getName(), operation).resource("exception.required_columns", QueryUtils.qualifiedName(dobj)).code(393218).category(ErrorCategory.SQL).build());
        }
      }
    }
  }

  private void addPortalAndProjectIds(String portal, String project, Hashtable parameters) throws DriverException {
    String apinput="api/v3/";// No I18N
    // Any earlier url value is discarded here.
    url=ZohoProjectsUtil.baseUrl(defaultAPIResource);
    // The v3.1 API is used when the table asks for it, for Users on SELECT or UPDATE and for
    // ProjectUsers on SELECT; the URL and the request path prefix are both switched.
    if(StringHelper.equalsIgnoreCase(table.getProperty("other:apiversion"), "v3.1")||(StringHelper.equalsIgnoreCase(table.getName(), "Users")&&(queryType==OperationType.SELECT||queryType==OperationType.UPDATE))||(StringHelper.equalsIgnoreCase(table.getName(), "ProjectUsers")&&queryType==OperationType.SELECT)){ //No I18N
      url=StringHelper.replace(url,"/api/v3/","/api/v3.1/"); //No I18N
      apinput="api/v3.1/";// No I18N
    }
    TableParentType route = ZohoProjectsUtil.parseTableType(table.getProperty("other:parent"));
    // Ids given as conditions take precedence over the table's portal and project properties.
    if(!parameters.containsKey("portalid")&&!StringHelper.isEmpty(portal)){ //No I18N
      parameters.put("portalid",new QueryParam("portalid",portal));
    }
    if(!parameters.containsKey("projectid")&&!StringHelper.isEmpty(project)){ //No I18N
      parameters.put("projectid",new QueryParam("projectid",project));
    }
    // The ids are filled into the URL route while requestPath gets only the template; they are
    // then removed so they are not also sent as query parameters.
    url=url+ZohoProjectsUtil.expandPath(route, parameters, defaultAPIResource);
    requestPath=apinput+ZohoProjectsUtil.buildPathTemplate(route);
    parameters.remove("portalid"); //No I18N
    parameters.remove("projectid"); //No I18N
  }


  private void packSearchFilter(Hashtable parameters) throws DriverException{
    ArrayList<String> keysToRemove=new ArrayList<String>();
    Enumeration<String> keys=parameters.keys();
    JsonBuilder jsonpar=new JsonBuilder();
    while(keys.hasMoreElements()){
      String key=keys.nextElement();
      // Reads queryParams while enumerating parameters; buildQuery passes the same table, so both
      // refer to one table.
      QueryParam cri=(QueryParam)queryParams.get(key);
      ColumnInfo dobj=cri.getColumn();
      // A parameter of no column (the sort) is sent as it is.
      if(dobj==null||StringHelper.parseBoolean(dobj.getProperty("other:pathparam"), false)){
        continue;
      }
      // Filter name falls back from filtername to internalName to the lower-cased column name.
      String filtername=StringHelper.firstNonEmpty(dobj.getProperty("other:filtername"),StringHelper.firstNonEmpty(dobj.getProperty("other:internalName"),dobj.getName().toLowerCase()));
      jsonpar.put("/json/"+filtername,cri.getValue(),JsonType.STRING);
      keysToRemove.add(key);
    }
    // Removal happens after the enumeration finishes.
    for (String key : keysToRemove){
      parameters.remove(key);
    }
    // The filter parameter is added even when no column was packed.
    parameters.put("filter",new QueryParam("filter",jsonpar.toString()));
  }

  private void packCriteriaPattern(Hashtable parameters) throws DriverException {
    // With no criteria, no filter is sent and criteriaPattern is ignored.
    if(filterCriteriaKeys.isEmpty()){
      return;
    }
    JsonBuilder jsonpar=new JsonBuilder();
    jsonpar.setFormatted(false);
    for(int i=0;i<filterCriteriaKeys.size();i++){
      String key = filterCriteriaKeys.get(i);
      QueryParam cri = (QueryParam)queryParams.get(key);
      ColumnInfo dobj = cri.getColumn();
      String filtername = StringHelper.firstNonEmpty(dobj.getProperty("other:filtername"),StringHelper.firstNonEmpty(dobj.getProperty("other:internalName"),dobj.getName().toLowerCase()));
      String conditionName = toOperatorName(cri.getOperator(),dobj.getDataType(),cri.getCustomOperator());
      String conditionValue = cri.getValue();
      // Criterion i is written at criteria[i] and is number i+1 in the pattern.
      String path = "/json/criteria["+i+"]";
      jsonpar.put(path+"/field_name",filtername,JsonType.STRING);
      jsonpar.put(path+"/criteria_condition",conditionName,JsonType.STRING);
      if(cri.getOperator()==ComparisonOperator.IN){
        // IN values were joined with commas in addComparison and are split back here, e.g. "1,2"
        // becomes value[0]="1" and value[1]="2".
        String[] values = StringHelper.split(conditionValue,",");
        for(int j=0;j<values.length;j++){
          jsonpar.put(path+"/value["+j+"]",values[j],JsonType.STRING);
        }
      }
      else{
        jsonpar.put(path+"/value[0]",conditionValue,JsonType.STRING);
      }
      // Removed so the criterion is not also sent as a plain parameter.
      parameters.remove(key);
    }
    String pattern;
    if(criteriaPattern!=null){
      // For example, "(1 AND (2 OR 3))" is sent as "1 AND (2 OR 3)".
      pattern=stripOuterParens(criteriaPattern);
    }
    else{
      // Default: AND-only pattern
      StringBuilder sb=new StringBuilder();
      // Numbers every criterion, e.g. three keys give "1 AND 2 AND 3".
      for(int i=1;i<=filterCriteriaKeys.size();i++){
        if(sb.length()>0){
          sb.append(" AND ");
        }
        sb.append(i);
      }
      pattern=sb.toString();
    }
    jsonpar.put("/json/pattern",pattern,JsonType.STRING);
    parameters.put("filter",new QueryParam("filter",jsonpar.toString()));
  }

  /**
   * A condition becomes a numbered criterion only if its column is filterable, not mirrored, not a
   * key, not a path parameter, and has an API operator for its type; otherwise addComparison
   * stores it as a plain parameter.
   */
  private boolean canFilter(ColumnInfo dobj, ComparisonOperator op) throws DriverException {
    if(dobj==null){
      return false;
    }
    if(!StringHelper.parseBoolean(dobj.getProperty("other:filterable"), false)||StringHelper.parseBoolean(dobj.getProperty("other:mirror"), false)||dobj.isKey()||StringHelper.parseBoolean(dobj.getProperty("other:pathparam"),false)){
      return false;
    }
    return toOperatorName(op,dobj.getDataType(),null)!=null;
  }

  private boolean addCriterion(String key, QueryParam criterion) {
    // The 26th criterion is refused, and its condition is then reported as unsupported.
    if(filterCriteriaCount>=25){
      return false;
    }
    String uniqueKey=key;
    // Plain parameters share queryParams, so duplicate keys get a numeric suffix: "status", then
    // "status1", then "status2".
    if(queryParams.containsKey(uniqueKey)){
      int suffix=1;
      while(queryParams.containsKey(uniqueKey+suffix)){
        suffix++;
      }
      uniqueKey=key+suffix;
    }
    queryParams.put(uniqueKey,criterion);
    filterCriteriaKeys.add(uniqueKey);
    filterCriteriaCount++;
    return true;
  }

  /**
   * Collects the leaf conditions of a subtree as unsupported WHERE clauses.
   */
  private void collectLeaves(LogicalCondition node) {
    // Walks the tree with an explicit stack instead of recursion; a NOT is unwrapped so its
    // operand is recorded, not the NOT itself.
    Stack<Expression> stack=new Stack<Expression>();
    stack.push(node.getLeft());
    stack.push(node.getRight());
    while(stack.size()>0){
      Expression current=stack.pop();
      if(current instanceof LogicalCondition){
        stack.push(((LogicalCondition)current).getLeft());
        stack.push(((LogicalCondition)current).getRight());
      }
      else if(current instanceof NotCondition){
        stack.push(((NotCondition)current).getOperand());
      }
      else{
        unsupportedClauses.add(new UnsupportedClause(current,ClauseType.Where));
      }
    }
  }

  /**
   * Removes one pair of parentheses only if the first "(" closes at the very end. "(1 AND 2)"
   * becomes "1 AND 2", but "(1) AND (2)" is returned unchanged because the depth drops to 0 before
   * the last character.
   */
  private static String stripOuterParens(String s){
    if(s.length()<2||s.charAt(0)!='('||s.charAt(s.length()-1)!=')'){
      return s;
    }
    int depth=0;
    for(int i=0;i<s.length()-1;i++){
      if(s.charAt(i)=='('){
        depth++;
      }
      else if(s.charAt(i)==')'){
        depth--;
      }
      if(depth==0){
        return s;
      }
    }
    return s.substring(1,s.length()-1);
  }

  /**
   * Returns null when the API has no matching operator, which makes canFilter false. Equality
   * names depend on the type, e.g. EQUAL gives "equal" on INTEGER but "is" on VARCHAR; range
   * operators need a date or numeric column.
   */
  private static String toOperatorName(ComparisonOperator op, int columnType, String customOp) {
    boolean isDate = (columnType == Types.TIMESTAMP || columnType == Types.DATE);
    boolean isNumeric = (columnType == Types.INTEGER || columnType == Types.BIGINT || columnType == Types.DOUBLE || columnType == Types.FLOAT || columnType == Types.DECIMAL || columnType == Types.SMALLINT);
    // canFilter passes a null customOp, so a CUSTOM operator never becomes a numbered criterion.
    if(op==ComparisonOperator.EQUAL){
      return isNumeric?"equal":"is";
    }
    else if(op==ComparisonOperator.NOT_EQUAL){
      return isNumeric?"not_equal":"is_not";
    }
    else if(op==ComparisonOperator.BIGGER){
      return isDate||isNumeric?"greater_than":null;
    }
    else if(op==ComparisonOperator.BIGGER_EQUAL){
      return isDate||isNumeric?"greater_than_or_equal":null;
    }
    else if(op==ComparisonOperator.SMALLER){
      return isDate||isNumeric?"less_than":null;
    }
    else if(op==ComparisonOperator.SMALLER_EQUAL){
      return isDate||isNumeric?"less_than_or_equal":null;
    }
    else if(op==ComparisonOperator.CONTAINS){
      return "contains";
    }
    else if(op==ComparisonOperator.IN){
      // IN maps to "is"; the values are listed one by one in the criteria
      return "is";
    }
    else if(op==ComparisonOperator.CUSTOM&&!StringHelper.isEmpty(customOp)){
      // For CUSTOM, use the given operator name in lower case
      return StringHelper.toLower(customOp);
    }
    return null;
  }

  @Override
  public boolean addCondition(ComparisonOperator type, Operand left,Operand right, boolean isDummyConditionAdded, Expression originalCondition) throws DriverException {
    // The cast assumes the original condition is a Comparison.
    boolean isAdded=addComparison(type,left,right,isDummyConditionAdded,(Comparison)originalCondition);
    if(isAdded==false){
      unsupportedClauses.add(new UnsupportedClause(originalCondition,ClauseType.Where));
    }
    return isAdded;
  }

  public boolean addComparison(ComparisonOperator type,Operand left,Operand right,boolean isDuplicateConditionAdded,Comparison condition) throws DriverException{
    boolean filterable=false;
    // A column is filterable only if its filterable property is true and its supported operators
    // include this operator.
    if((StringHelper.parseBoolean(left.column.getProperty("other:filterable"), false))&&(QueryUtils.supportsOperator(left.column.getProperty("other:supportedoperators"), type))){ // NO I18N
      filterable=true;
    }
    if(queryType!=OperationType.SELECT&&left.column.isKey()){ // outside SELECT, key columns are always filterable
      filterable=true;
    }
    // When isDuplicateConditionAdded is true, nothing is stored and false is returned, so
    // addCondition records the condition as unsupported.
    if(!isDuplicateConditionAdded&&filterable){
      boolean isDirectParam=canFilter(left.column,type);
      String filterKey=StringHelper.firstNonEmpty(left.column.getProperty("other:internalName"),left.column.getName().toLowerCase());
      if(type==ComparisonOperator.IN){
        // All IN values are kept in one parameter, joined with commas.
        String combinedValue=StringHelper.join(",",right.getValues());
        QueryParam filterEntry=new QueryParam(left.text,combinedValue,ComparisonOperator.IN,left.column);
        filterEntry.setCondition(condition);
        if(isDirectParam){
          if(!addCriterion(filterKey,filterEntry)){
            return false;
          }
        }
        else{
          // A plain parameter replaces any earlier one stored under the same key.
          queryParams.put(filterKey,filterEntry);
        }
      }
      else {
        // DATE values are normalised to yyyy-MM-dd before they are stored.
        if (left.column.getDataType()==Types.DATE){
          CalendarDate date=CalendarDate.parse(right.text);
          QueryParam.Builder builder=new QueryParam.Builder().condition(condition).name(left.text).value(date.format("yyyy-MM-dd")).operator(type).column(left.column); //No I18N
          if(isDirectParam){
            if(!addCriterion(filterKey,builder.build())){
              return false;
            }
          }
          else if (StringHelper.isEmpty(left.column.getProperty("other:filterNameGTE"))&&StringHelper.isEmpty(left.column.getProperty("other:filterNameLTE"))){
            queryParams.put(filterKey,builder.build());
          }else{
            // Columns with separate bound names turn one comparison into inclusive bounds: EQUAL
            // on day D sets both bounds to D, > D sets the lower bound to D plus one day, and < D
            // sets the upper bound to D minus one day.
            String gteKey = StringHelper.firstNonEmpty(left.column.getProperty("other:filterNameGTE"),filterKey);
            String lteKey = StringHelper.firstNonEmpty(left.column.getProperty("other:filterNameLTE"),filterKey);
            if(type==ComparisonOperator.EQUAL){
              // The builder is reused, and each build takes the name (and value) set just before
              // it.
              queryParams.put(gteKey,builder.name(gteKey).build());
              queryParams.put(lteKey,builder.name(lteKey).build());
            }else if(type==ComparisonOperator.BIGGER){
              date.addDays(1);
              queryParams.put(gteKey,builder.name(gteKey).value(date.format("yyyy-MM-dd")).build());
            }else if(type==ComparisonOperator.BIGGER_EQUAL){
              queryParams.put(gteKey,builder.name(gteKey).build());
            }else if(type==ComparisonOperator.SMALLER){
              date.addDays(-1);
              queryParams.put(lteKey,builder.name(lteKey).value(date.format("yyyy-MM-dd")).build());
            }else if(type==ComparisonOperator.SMALLER_EQUAL){
              queryParams.put(lteKey,builder.name(lteKey).build());
            }
          }
        }else if(left.column.getDataType()==Types.TIMESTAMP&&StringHelper.parseBoolean(left.column.getProperty("other:pathparam"), false)){
          // A TIMESTAMP path parameter is stored with no operator or column, formatted as a full
          // timestamp with milliseconds and zone offset.
          CalendarDate date=CalendarDate.parse(right.text);
          QueryParam filterEntry=new QueryParam(left.text,date.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
          filterEntry.setCondition(condition);
          queryParams.put(filterKey,filterEntry);
        }
        else{
          QueryParam filterEntry=new QueryParam(left.text,right.text,type,left.column);
          filterEntry.setCondition(condition);
          if(isDirectParam){
            if(!addCriterion(filterKey,filterEntry)){
              return false;
            }
          }
          else{
            queryParams.put(filterKey,filterEntry);
          }
        }
      }
      // Every filterable case returns true unless addCriterion refused the criterion.
      return true;
    }
    return false;
  }

  @Override
  public boolean addSort(OrderByItem sort){
    // Only the first sort is accepted; later sorts return false.
    if(additionalSortCount > 0){
      return false;
    }
    try{
      // An unknown column raises DriverException, which the catch below turns into false.
      ColumnInfo dobj=columns.getColumn(sort.getColumnName());
      if(!StringHelper.parseBoolean(dobj.getProperty("other:sortable"), false)){
        return false;
      }
      String sortName=StringHelper.firstNonEmpty(dobj.getProperty("other:sortname"),dobj.getProperty("other:internalname"));
      String sortKey=ZohoProjectsUtil.orderClause(sortName,sort.getOrder());
      // Forums and ForumComments take the field and the direction as separate parameters; other
      // tables get one combined clause from the helper.
      if(StringHelper.equalsIgnoreCase(table.getName(),"Forums")||StringHelper.equalsIgnoreCase(table.getName(),"ForumComments")){
        String order=sort.getOrder()==SortDirection.Desc?"desc":"asc";
        queryParams.put("sort_by",new QueryParam("sort_by",sortName));
        queryParams.put("sort_order",new QueryParam("sort_order",order));
      }else{
        queryParams.put("sort_by",new QueryParam("sort_by",sortKey));
      }
      additionalSortCount++;
      return true;
    }
    catch(DriverException qe){
      return false;
    }
  }

  @Override
  public void prepareValue(QueryParam cri) throws DriverException {
    ColumnInfo dobj=cri.getColumn();
    // Throws when the column is not insertable on INSERT or not updateable on UPDATE.
    if((queryType==OperationType.INSERT&&!StringHelper.parseBoolean(dobj.getProperty("IsInsertable"), false))||(queryType==OperationType.UPDATE&&!StringHelper.parseBoolean(dobj.getProperty("IsUpdateable"), false))){ // NO I18N
      throw ErrorFactory.create(ErrorFactory.format("Column '{0}' in table '{1}' does not support {2} operation.",dobj.getName(),table.getName(),queryType.toString())
          .resource("prod.column.qualifier", QueryUtils.qualifiedName(dobj)).code(393220).category(ErrorCategory.SQL).build());
    }
    // The parameter name falls back from the operation-specific name property to internalName to
    // the lower-cased column name.
    cri.setName(StringHelper.firstNonEmpty(dobj.getProperty("other:"+QueryUtils.operationName(queryType)+"name"),StringHelper.firstNonEmpty(dobj.getProperty("other:internalName"),dobj.getName().toLowerCase())));// NO I18N
    String value=cri.getValue();
    int type=dobj.getDataType();
    if(value!=null&&(type==Types.DATE||type==Types.TIMESTAMP)){
      // Date and timestamp values are reformatted to the API's date or timestamp text.
      value=CalendarDate.parseDateTime(value,false,true).format(type==Types.DATE?"yyyy-MM-dd":"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }
    cri.setValue(value);
    if(StringHelper.parseBoolean(dobj.getProperty("other:pathparam"),false)){
      // Path parameter values are also placed in queryParams so that path expansion can find them.
      queryParams.put(cri.getName(),cri);
    }
  }

  /**
   * Each ";"-separated column in other:required must already be present, either under its
   * lower-cased internalName or under its lower-cased name. Otherwise its default is added, or an
   * error is thrown when it has none.
   */
  private void addRequiredConditions(Hashtable parameters) throws DriverException {
    String requiredColumns=table.getProperty("other:required");
    if (!StringHelper.isEmpty(requiredColumns)) {
      String[] reqColumns=StringHelper.split(requiredColumns,";");
      for(String name:reqColumns){
        ColumnInfo reqObj=columns.getColumn(name.toLowerCase());
        if (!parameters.containsKey(StringHelper.firstNonEmpty(StringHelper.toLower(reqObj.getProperty("other:internalName")),reqObj.getName().toLowerCase())) && parameters.get(reqObj.getName().toLowerCase())==null) {
          String defaultValue=StringHelper.firstNonEmpty(reqObj.getProperty("default"),reqObj.getProperty("info:default"));
          if (StringHelper.isEmpty(defaultValue)) {
            throw ErrorFactory.create(ErrorFactory.format("Missing {0} condition for table {1}. Please specify '{0}' in your query conditions.", reqObj.getName(), table.getName())
                .resource("exception.required_columns", QueryUtils.qualifiedName(reqObj)).code(393218).category(ErrorCategory.SQL).build());
          }else{
            String filterName=reqObj.getProperty("other:internalName");
            // A DATE default of TODAY() is replaced with the current date.
            if(reqObj.getDataType()==Types.DATE&&defaultValue.equals("TODAY()")){
              defaultValue=CalendarDate.today().format("yyyy-MM-dd");
            }
            // A slashed internalName is sent as JSON under the part before the first "/".
            if (StringHelper.contains(filterName, "/", true)) {
              String filerIndexed = ZohoProjectsUtil.buildSingleJson(filterName, defaultValue);
              String filterKey = StringHelper.split(filterName, "/")[0];
              parameters.put(reqObj.getName().toLowerCase(), new QueryParam(filterKey, filerIndexed, ComparisonOperator.EQUAL, reqObj));

            }else{
              parameters.put(reqObj.getName().toLowerCase(), new QueryParam(filterName, defaultValue, ComparisonOperator.EQUAL, reqObj));
            }
          }
        }
      }
    }
  }

  private void addCustomDateRange(String project, Hashtable parameters) throws DriverException{
    // Applies only when the table's internalName is a time log table and the operation is SELECT;
    // values from setDateRange override date conditions.
    if((ZohoProjectsUtil.isTimeLogTable(filterName))&&queryType==OperationType.SELECT){
      if(startDate!=null&&endDate!=null){
        parameters.put("start_date", new QueryParam("start_date",startDate));
        parameters.put("end_date", new QueryParam("end_date",endDate));
      }
      // view_type is set only when both bounds are present.
      if(parameters.containsKey("start_date")&&parameters.containsKey("end_date")) {
        parameters.put("view_type", new QueryParam("view_type","customdate"));
        filterCriteriaKeys.remove("start_date");
        filterCriteriaKeys.remove("end_date");
      }
    }
  }

  /**
   * Uses the passed connection, not the field of the same name. With no date conditions, the range
   * runs from the first day of the current month to the current day. If only one bound is given, a
   * missing start becomes a fixed earliest date and a missing end becomes the current day.
   */
  public List<String[]> buildDateRanges(DriverConnection defaultAPIResource,boolean isReverse) throws DriverException {
    QueryParam start=(QueryParam)queryParams.get("start_date");
    QueryParam end=(QueryParam)queryParams.get("end_date");
    CalendarDate current=ZohoProjectsUtil.resolveTestDate(defaultAPIResource, isReverse);
    CalendarDate startDate;
    CalendarDate endDate;
    if(start==null&&end==null){
      startDate=new CalendarDate(current.getYear(),current.getMonth(),1);
      endDate=new CalendarDate(current.getYear(),current.getMonth(),current.getDay());
    }else{
      startDate=(start==null)?new CalendarDate(2006,1,1):CalendarDate.parse(start.getValue());
      endDate=(end==null)?new CalendarDate(current.getYear(),current.getMonth(),current.getDay()):CalendarDate.parse(end.getValue());
    }
    return ZohoProjectsUtil.dateRanges(startDate, endDate);
  }

  public void setDateRange(String startDate, String endDate){
    // Both values must be non-empty, so the fields are never set halfway.
    if(StringHelper.isEmpty(startDate)||StringHelper.isEmpty(endDate)){
      return;
    }
    this.startDate=startDate;
    this.endDate=endDate;
  }

  /**
   * True when any parameter is on a key column; an entry whose column lookup throws, such as one
   * with no column, is skipped by the catch.
   */
  private boolean hasRequiredCriteria(){
    Enumeration<String> enumFP=queryParams.keys();
    while(enumFP.hasMoreElements()){
      try{
        QueryParam ct=(QueryParam)queryParams.get(enumFP.nextElement());
        ColumnInfo column=ct.getColumn();
        if(column.isKey()){
          return true;
        }
      }
      catch(Exception e){
      }
    }
    return false;
  }

  /**
   * Must be called before buildQuery, which reads these values.
   */
  public void setPaging(int page, int perPage){
    this.page=page;
    this.perPage=perPage;
  }

  /**
   * Meaningful only after buildQuery has run; the same holds for isFilterOnly.
   */
  public boolean isPaginated(){
    return paginated;
  }

  public boolean isFilterOnly(){
    return isFilterOnly;
  }
}
