/*
 * SQL function STRING_COMPARE, which compares two values as text and returns a negative, zero or
 * positive result. A null value sorts after a non-null one, and an optional third argument
 * switches to a case-insensitive comparison.
 */
package DalneRio;

public class StringCompareFunction extends SqlFunction{

  public StringCompareFunction(){
    super("STRING_COMPARE",4,2,3);
  }

  @Override
  public Object evaluate(EvaluationContext context,Object[] obj) throws Exception{
    boolean ignoreCase=false;
    // The third argument is read as a boolean and defaults to false when it is absent or cannot be
    // parsed.
    if(obj.length>2){
      ignoreCase=StringHelper.parseBoolean(ValueConverter.asString(obj[2],null),false);
    }
    // Null first and non-null second gives 1, so null counts as greater; two nulls are equal.
    if(isNull(obj[0])&&!isNull(obj[1])){
      return 1;
    }
    else if(!isNull(obj[0])&&isNull(obj[1])){
      return -1;
    }
    else if(isNull(obj[0])&&isNull(obj[1])){
      return 0;
    }
    if(ignoreCase){
      return StringHelper.compare(ValueConverter.asString(obj[0],""),ValueConverter.asString(obj[1],""),true);
    }
    return StringHelper.compare(ValueConverter.asString(obj[0],""),ValueConverter.asString(obj[1],""),false);
  }
}
