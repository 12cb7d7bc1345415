package DalneRio;

import java.util.Enumeration;
import java.util.Hashtable;

public class JsonPathConverter {
	protected String encoding = "utf-8";
	public static String wildcardChar = "%";
    protected boolean ignoreMissing = true;

    /**
     * Json content type
     */
    protected String contentType = null;
    protected String prefix = "";

    public static int MODE_OFF = 0;
    public static int MODE_ON  = 1;

    /**
     * Exception while processing
     */
    public Exception exception;

    /**
     * Rethrows a stored DataSourceException as it is and wraps any other stored exception.
     */
    public void throwIfError() throws DriverException
    {
        if (this.exception != null)
        {
            if (this.exception instanceof DriverException)
            {
                throw ((DriverException) this.exception);
            }
            else
            {
                throw ErrorFactory.wrap(this.exception);
            }
        }
    }

    /**
     * True when the token just before index i is an opening bracket; an index below 1 has no
     * predecessor.
     */
    public static boolean isBracketBefore(TokenList myReverseBuffer, int i)
    {
        if(i < 1)
            return false;

        if(myReverseBuffer.get(i - 1).equals("[")) //NO I18N
            return true;
        else
            return false;
    }

    /**
     * Looks two tokens back; an index below 2 gives false.
     */
    public static boolean isDoubleBracketBefore(TokenList myReverseBuffer, int i) //NO I18N
    {
        if(i < 2)
            return false;

        if(myReverseBuffer.get(i - 2).equals("[")) //NO I18N
            return true;
        else
            return false;
    }

    /**
     * Turns a dotted or slashed path into a slash path under /json, for example .a.b[2] becomes
     * /json/a/b2.
     */
    public static String toJsonPath(String path, boolean isXml) {
    	if (path == null) {
            return "";
        }

        // Paths that begin with a dollar are expanded first; if expansion throws, the original
        // path is used.
        try {
            path = JsonPathConverter.expandDollarPath(path, true);
        } catch (Exception ex) {
            // keep the path as given
        }
    	final String ROOT = "/"; //NOI18N
    	final String JSON = "json";	//NOI18N

        StringBuilder sbJsonRel = new StringBuilder(ROOT);

        // /elem/subelem[elemInArray]/subsub[2]/d
        // .elem.subelem[elemInArray].subsub[2].d
        // ["if"].a["b]v"]["a.r!"][")"]
        // {"if":{a:{b]v:{a.r!:{):123}}}}}}
        // ['ta.gs'][2]

        int statePath = 1; // 0,1-text,2-,3-array hell,4-array literal,5-array literal 1 quote,6-after array end
        // Position of the last opening bracket written in state 3, used to escape it in XML mode.
        int lastPos = -1;

        for (int i = 0; i < path.length(); i++) {
            boolean isNextCharAvail = (i + 1) < path.length();

            char ch = path.charAt(i);
            char chNext = (isNextCharAvail ? path.charAt(i + 1) : '?');

            switch (statePath) {
                case 1: // 0,1-text,2-,3-array hell,4-array literal,5-array literal 1 quote,6-after array end
                    // array ['xx]
                    if (isNextCharAvail && ch == '[' && chNext == '\'') {
                        statePath = 5;
                        i++;
                        break;
                    }

                    // array [1] []
                    if (ch == '[') {
                        statePath = 4;
                        break;
                    }

                    // escape
                    if (ch == '/' || ch == '.') {
                        break;
                    }

                    // default
                    statePath = 2;
                    sbJsonRel.append(ch);
                    break;

                case 2: // 2-,3-array hell,4-array literal,5-array literal 1 quot
                    // new array element
                    if (ch == '[') {
                        // The index is decremented so the bracket is read again in state 6.
                        statePath = 6;
                        i--;
                        break;
                    }

                    // escape
                    if (ch == '/' || ch == '.') {
                        statePath = 1;
                        sbJsonRel.append('/');
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                case 3:
                    // array literal closed only
                    if (ch == ']') {
                        statePath = 6;
                        sbJsonRel.append(']');
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                case 4:
                    // array literal closed only
                    if (ch == ']') {
                        statePath = 6;
                        break;
                    }

                    // In XML mode, backslash, slash and bracket inside bracket keys are escaped
                    // with a backslash.
                    if (isXml && (ch == '\\' || ch == '/' || ch == '[')) {
                        sbJsonRel.append("\\").append(ch);
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                case 5: // array literal 1 quote
                    // check array close ']'
                    if (isNextCharAvail && ch == '\'' && chNext == ']') {
                        statePath = 6;
                        i++;
                        break;
                    }

                    if (isXml && (ch == '\\' || ch == '/' || ch == '[')) {
                        sbJsonRel.append("\\").append(ch);
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                case 6: // after array end
                    if (ch == '[') {
                        // A second bracket after an array end is kept literally; state 3 copies
                        // until the closing bracket.
                        statePath = 3;
                        lastPos = sbJsonRel.length();

                        sbJsonRel.append('[');
                        break;
                    }

                    if (ch == '/' || ch == '.' || ch == '\\') {
                        statePath = 1;
                        sbJsonRel.append("/");
                        break;
                    }

                    // In XML mode, text after a kept bracket group escapes that group's opening
                    // bracket at lastPos.
                    if (isXml && lastPos != -1) {
                        sbJsonRel.insert(lastPos, "\\");
                        lastPos = -1;
                        statePath = 2;
                        sbJsonRel.append(ch);
                        break;
                    }

                    statePath = 2;
                    sbJsonRel.append(ch);
                    break;

                default:
                    break;
            }
        }

        // A bracket group left open in state 3 is closed so the output stays balanced.
        if (statePath == 3) {
            sbJsonRel.append("]");
        }
        String path1 = sbJsonRel.toString();

        // The /json prefix is added unless already present, case ignored.
        if (!path1.toLowerCase().startsWith(ROOT + JSON)) {
            path1 = ROOT + JSON + path1;
        }

        // remove last wraps
        if (path1.endsWith("/")) {
            path1 = path1.substring(0, path1.length() - 1);
        }
        // Asterisks become the % wildcard.
        return path1.replaceAll("\\*", "%");
    }
    /**
     * Returns a new table with keys converted to JSON paths; a null map gives an empty table. Keys
     * that map to the same path collapse, and the last one enumerated wins.
     */
    public Hashtable normalizeMap(Hashtable map, boolean isLowerCaseValue, boolean isXml) {
        // lowerCase strings
        if (map == null) {
            return new Hashtable(1);
        }

        // Capacity is the first listed prime above twice the size; above 401 it stays at twice the
        // size.
        int capacity = map.size() * 2;
        for (int i = 0; i < PRIME_SIZES.length; i++) {
            if(PRIME_SIZES[i] > capacity) {
                capacity = PRIME_SIZES[i];
                break;
            }
        }

        Hashtable newMp = new Hashtable(capacity);
        Enumeration e = map.keys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) map.get(key);

            key = JsonPathConverter.toJsonPath(key, isXml);
            // A null value throws NullPointerException here when lowercasing, and in put
            // otherwise.
            value = (isLowerCaseValue ? value.toLowerCase() : value);
            newMp.put(key, value);
        }
        return newMp;
    }

    static int[] PRIME_SIZES = {11, 23, 31, 43, 61, 83, 101, 127, 149, 163, 181, 211, 233, 251, 271, 293, 313, 347, 373, 401}; // extend if needed

    /**
     * If the path starts with a dollar, converts the dollar notation into a slash separated path
     * beginning with /. Other paths are returned unchanged.
     *
     * @param path the path to convert
     * @param prefixArrayWithDoller whether a leading bracket starts an array literal
     * @return the converted path
     * @throws DataSourceException declared for callers
     */
    public static String expandDollarPath(String path, boolean prefixArrayWithDoller) throws DriverException {
        final String UNDSCORE = "/"; //NOI18N

        // replace $ charecter
        if (path.indexOf('$') != 0) {
            // return path is $ not represent
            return path;
        }

        // keep the rest of the path as is
        String tmpPath = path.substring(1);
        StringBuilder sbJsonRel = new StringBuilder(UNDSCORE);

        // /elem/subelem[elemInArray]/subsub[2]/d
        // .elem.subelem[elemInArray].subsub[2].d
        // ["if"].a["b]v"]["a.r!"][")"]
        // {"if":{a:{b]v:{a.r!:{):123}}}}}}
        // ['ta.gs'][2]

        int statePath = 1; // 0,1-text,2-,3-array hell,4-array literal,5-array literal 1 quote,6-after array end
        for (int i = 0; i < tmpPath.length(); i++) {
            boolean isNextCharAvail = (i + 1) < tmpPath.length();

            char ch = tmpPath.charAt(i);
            char chNext = (isNextCharAvail ? tmpPath.charAt(i + 1) : '?');

            switch (statePath) {
                case 1: // 0,1-text,2-,3-array hell,4-array literal,5-array literal 1 quote,6-after array end
                    // array ['xx]
                    if (prefixArrayWithDoller && isNextCharAvail && ch == '[' && chNext == '\'') {
                        statePath = 5;
                        sbJsonRel.append("['");
                        i++;
                        break;
                    }

                    // array [1] []
                    if (prefixArrayWithDoller && ch == '[') {
                        statePath = 4;
                        sbJsonRel.append("[");
                        break;
                    }

                    // escape
                    if (ch == '.') {
                        break;
                    }

                    // default
                    statePath = 2;
                    sbJsonRel.append(ch);
                    break;

                case 2: // 2-,3-array hell,4-array literal,5-array literal 1 quot
                    // new array element
                    if (ch == '[') {
                        statePath = 6;
                        i--;
                        break;
                    }

                    // escape
                    if (ch == '.') {
                        statePath = 1;
                        sbJsonRel.append('/');
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                // States 3 and 4 copy characters, brackets kept, until the closing bracket.
                case 3:
                case 4:
                    // array literal closed only
                    if (ch == ']') {
                        statePath = 6;
                        sbJsonRel.append(']');
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                case 5: // array literal 1 quote
                    // check array close ']'
                    if (isNextCharAvail && ch == '\'' && chNext == ']') {
                        statePath = 6;
                        i++;
                        sbJsonRel.append("']");
                        break;
                    }

                    // default
                    sbJsonRel.append(ch);
                    break;

                case 6: // after array end
                    if (ch == '[') {
                        statePath = 3;
                        sbJsonRel.append('[');
                        break;
                    }

                    if (ch == '.') {
                        statePath = 1;
                        sbJsonRel.append("/");
                        break;
                    }

                    statePath = 2;
                    sbJsonRel.append(ch);
                    break;

                default:
                    break;
            }
        }

        // close literal array
        switch (statePath) {
            case 3:
            case 4:
                sbJsonRel.append("]");
                break;

            case 5:
                sbJsonRel.append("']");
                break;

            default:
                break;
        }

        // return final result
        String result = sbJsonRel.toString();
        return result;
    }

    /**
     * Returns the token at the given position, or the null value when an empty token follows an opening brace.
     *
     * @param resultKey the tokens
     * @param item the token position
     * @param defaultValue the token to use; read from the tokens when null
     * @return the resolved token
     */
    public static String resolveToken(TokenList resultKey, int item, String defaultValue) {
        if (defaultValue == null) {
            defaultValue = resultKey.get(item);
        }

        if (item == 0) {
            return defaultValue;
        }

        if ("{".equals(resultKey.get(item - 1)) && StringHelper.isEmpty(defaultValue)) {
            return JsonConstants.NULL_VALUE;
        }

        return defaultValue;
    }

    /**
     * Checks that the content type, when set, is JSON.
     */
    protected void validateMarkup() throws DriverException {
        if (contentType != null) {
            if (!contentType.contains(StringHelper.join(this.prefix, "json"))) {
                throw ErrorFactory.error(ErrorCategory.DATA_SOURCE, 327685, "Invalid JSON markup. Expected json, but instead found [{0}].", contentType);
            }
        }

        if (contentType != null) {
            contentType = null;
        }
    }
}
