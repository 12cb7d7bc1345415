/*
 * Registers a JDBC driver with DriverManager and turns accepted URLs into provider connections.
 * acceptsURL recognizes a long base prefix of 24 characters and a short one of 18. It also
 * recognizes either base prefix placed after a product prefix and a colon, for each entry of
 * prefixes after the first. connect strips the matched prefix and normalizes and optionally
 * validates property names from both the caller's Properties and the settings read for the rest of
 * the URL. It layers these over product-definition defaults in a single Hashtable, which
 * ConfigurationManager turns into the configuration for a new connection. getPropertyInfo answers
 * tool queries either from one product's definitions or from a fixed list of prompts valued from
 * URL settings first and the caller's Properties second.
 */
package DalneRio;

import cdata.jdbc.zohoprojects.ZohoProjectsConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Declares no instance fields of its own; every method works from its arguments, the static
 * prefixes array and runtimeKey, so the single instance registered at class load serves every
 * connection request.
 */
public class ZohoProjectsDriver extends DriverBase implements Driver {

  /**
   * Holds the same array object as ProductDefinitions.prefixes, not a copy. Every loop in this
   * class starts at index 1, so entry 0 never acts as a product prefix in acceptsURL, connect or
   * getPropertyInfo.
   */
  private static final String[] prefixes = ProductDefinitions.prefixes;
  /**
   * When non-null, connect stores this under rtk for each later connection whose gathered
   * properties leave rtk missing or empty. Being public, static and non-final, it affects every
   * connection opened after it is set. getPropertyInfo never reads it.
   */
  public static String runtimeKey = null;

  // DriverManager only instantiates the classes named in META-INF/services; the driver registers itself.
  static {
    try {
      // Runs once, when the class is initialized, so any route that initializes the class,
      // including Class.forName, registers this instance with DriverManager.
      java.sql.DriverManager.registerDriver(new ZohoProjectsDriver());
    } catch (SQLException e) {
      // Wrapping the failure makes class initialization itself fail, and the JVM then reports
      // NoClassDefFoundError on later uses of the class.
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * The empty body leaves any setup to the implicit DriverBase super() call; the throws clause
   * only lets subclasses or that constructor report SQLException.
   */
  public ZohoProjectsDriver() throws SQLException{
  }
  
  /**
   * Lowercases the URL first, so prefix matching ignores case; a null or empty URL returns false.
   * The short base prefix on its own is accepted only while the system property read on the first
   * line is false. The product-prefixed forms in the loop are accepted regardless of that flag.
   */
  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // Read on every call, so changing the system property affects the next check. parseBoolean
    // yields true only for the text true in any letter case, so any other value keeps the bare
    // short prefix accepted.
    boolean useCDataPrefixOnly = Boolean.parseBoolean(Utils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
    if (url != null && !url.isEmpty()) {
      url = url.toLowerCase();
      // The long prefix is always accepted. Once the flag is true, a URL that starts with the bare
      // short prefix falls through to the loop and, unless a product prefix precedes it, ends with
      // false.
      if(url.startsWith("jdbc:cdata:zohoprojects:") || (useCDataPrefixOnly == false && url.startsWith("jdbc:zohoprojects:"))) { return true; }
      // For a product prefix p at index i of 1 or more, the URL must start with p, a colon, and
      // then one of the two base prefixes; the first match returns true.
      for (int i = 1; i < ZohoProjectsDriver.prefixes.length; i++) {
        if(url.startsWith(ZohoProjectsDriver.prefixes[i] + ":" + "jdbc:cdata:zohoprojects:")) { return true; }
        if(url.startsWith(ZohoProjectsDriver.prefixes[i] + ":" + "jdbc:zohoprojects:")) { return true; }
      }
    }
    return false;
  }

  /**
   * Builds a fresh list of 138 names on each call, so callers may change it freely. connect uses
   * it twice: it adds the names to the set used for validation, and it uses them as keys copied
   * from the caller's Properties with no default. Each name is lowercase with no spaces or
   * underscores, the shape connect gives to normalized keys, so a name written with an underscore
   * could never equal one.
   */
  private static ArrayList<String> getProviderPropertyNames() {
    ArrayList<String> names = new ArrayList<String>();

    names.add("allownormalizebitasbool");
    names.add("allowreadonlycolumnsinupdate");
    names.add("appendzerosuffixtodecimal");
    names.add("booleanasbit");
    names.add("booleancolumnsize");
    names.add("cachecommandtimeout");
    names.add("cachedbhaspoolingenabled");
    names.add("cacheoptions");
    names.add("cacheschema");
    names.add("cachestatusconnection");
    names.add("cachestatusprovider");
    names.add("cachetransactionsize");
    names.add("charset");
    names.add("checkpromptmode");
    names.add("class");
    names.add("clientculture");
    names.add("connecttimeout");
    names.add("contentbidiformatstr");
    names.add("convertdatetimetogmt");
    names.add("culture");
    names.add("customizeddefaultcatalogname");
    names.add("customizeddefaultschemaname");
    names.add("customizedlog");
    names.add("database");
    names.add("datestringformat");
    names.add("datetimestringformat");
    names.add("dbtable");
    names.add("decimalroundingmode");
    names.add("defaultbinarysize");
    names.add("defaultcolumnsize");
    names.add("defaultdecimalprecision");
    names.add("defaultdecimalscale");
    names.add("defaultlongvarcharcolumnsize");
    names.add("defaulttimestampscale");
    names.add("disabletelemetry");
    names.add("driver");
    names.add("driverconfigonly");
    names.add("emptydatevalue");
    names.add("enabledscripttypes");
    names.add("enableexecspschemaonlyquery");
    names.add("enableloosecriteriaevaluation");
    names.add("enablemultipesyncs");
    names.add("enablepowerbicriteriamodifier");
    names.add("encalgo");
    names.add("enciv");
    names.add("enckey");
    names.add("enckeylen");
    names.add("excludeembeddedschemas");
    names.add("executestoredprocforschema");
    names.add("fetchsize");
    names.add("hideconnectionstringinlog");
    names.add("hidecustomerdatainexceptions");
    names.add("hideproperties");
    names.add("httpversion");
    names.add("identifierquotestring");
    names.add("ignoretypeerrors");
    names.add("ignoretypes");
    names.add("includespresultcolumns");
    names.add("includesynonyms");
    names.add("invariantdecimalstring");
    names.add("jar");
    names.add("javatruststorepassword");
    names.add("javatruststorepath");
    names.add("javatruststoreprovider");
    names.add("javatruststoretype");
    names.add("jdbcdriverclassname");
    names.add("jdbcurl");
    names.add("logprefix");
    names.add("maxbinarysize");
    names.add("maxkeycolumnsize");
    names.add("maxprecision");
    names.add("maxthreads");
    names.add("metadatabidiformatstr");
    names.add("metadatasources");
    names.add("minimumdatetime");
    names.add("oauthencryptkey");
    names.add("oauthgranttype");
    names.add("oauthrefreshcontext");
    names.add("odadriverclass");
    names.add("odajndiname");
    names.add("odapassword");
    names.add("odapropertyconfigid");
    names.add("odaurl");
    names.add("odauser");
    names.add("oemkey");
    // password, pwd, uid, user, userid and username are separate entries; connect copies each
    // under its own key and merges none of them.
    names.add("password");
    names.add("platformsslvalidatormode");
    names.add("pli");
    names.add("preferreddateformats");
    names.add("preferredtimeformats");
    names.add("preloaddatalocation");
    names.add("prompt");
    names.add("providerpermissions");
    names.add("pwd");
    names.add("query");
    names.add("querycache");
    names.add("queryenginemode");
    names.add("refreshmetadataonschemadiscovery");
    names.add("remarksreporting");
    names.add("replaceinvaliddateswithnull");
    names.add("replaceinvalidvalueswithnull");
    names.add("replicateignoredeletederrors");
    names.add("replicateinterval");
    names.add("replicatestartdate");
    names.add("reportmetadataexceptions");
    names.add("returncatalog");
    names.add("returnschema");
    names.add("returnviewsastables");
    names.add("rowsetbuffer");
    names.add("schemacacheduration");
    names.add("selectmethod");
    // The dot survives because connect strips only spaces and underscores; a caller key
    // serialization_format normalizes to serializationformat, which matches no entry in this list.
    names.add("serialization.format");
    names.add("setbigstringtryclob");
    names.add("sqldbmsname");
    names.add("sslcert");
    names.add("supportaccesslinkedmode");
    names.add("supportenhancedsql");
    names.add("supportnativedatatype");
    names.add("supportscatalogsintabledefinitions");
    names.add("supportsschemasintabledefinitions");
    names.add("testpooledconnection");
    names.add("throwskeynotfound");
    names.add("timestringformat");
    names.add("tokenstorecontext");
    names.add("transactionasbatch");
    names.add("uid");
    names.add("url");
    names.add("usecacheinaccesslinkedmode");
    names.add("usecolumnlabelascolumnname");
    names.add("useinternalsecurityapi");
    names.add("useplatformsslvalidator");
    names.add("user");
    names.add("useragent");
    names.add("userid");
    names.add("username");
    names.add("userviewsschemaname");
    names.add("validatestoredprocedureparameters");
    names.add("webservertimeout");

    return names;
  }
  
  /**
   * Returns null for any URL acceptsURL rejects, as the JDBC Driver contract asks, so
   * DriverManager can try other drivers. For one normalized key, later writes to providerInfo win,
   * in this order: the definition default, the caller's Properties value, the setting read from
   * the URL path, then runtimeKey only when rtk is still empty, and finally the config flag.
   * Validation inside the Properties loop and the missing-definitions error run outside the try,
   * so they reach the caller unconverted; everything in the try becomes an SQLException.
   */
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // Passing this check also guarantees url is non-null and non-empty for the toLowerCase calls
    // below.
    if (!acceptsURL(url)) {
      return null;
    }
    // Rebuilt on every call: the 62 names added here plus the 138 from getProviderPropertyNames
    // form the set each normalized key is checked against. Entries are lowercase without spaces or
    // underscores, so an entry in any other shape could never equal a normalized key.
    HashSet<String> reservedProperties = new HashSet<String>();
      reservedProperties.add("autocache");
      reservedProperties.add("batchsize");
      reservedProperties.add("browsableschemas");
      reservedProperties.add("cacheconnection");
      reservedProperties.add("cachedriver");
      reservedProperties.add("cachelocation");
      reservedProperties.add("cachemetadata");
      reservedProperties.add("cachetolerance");
      reservedProperties.add("callbackurl");
      reservedProperties.add("connectionlifetime");
      reservedProperties.add("connectonopen");
      reservedProperties.add("firewallautodetect");
      reservedProperties.add("firewallpassword");
      reservedProperties.add("firewallport");
      reservedProperties.add("firewallserver");
      reservedProperties.add("firewalltype");
      reservedProperties.add("firewalluser");
      reservedProperties.add("includecustomfields");
      reservedProperties.add("initiateoauth");
      reservedProperties.add("location");
      reservedProperties.add("logfile");
      reservedProperties.add("logmodules");
      reservedProperties.add("maxlogfilecount");
      reservedProperties.add("maxlogfilesize");
      reservedProperties.add("maxrows");
      reservedProperties.add("oauthaccesstoken");
      reservedProperties.add("oauthclientid");
      reservedProperties.add("oauthclientsecret");
      reservedProperties.add("oauthexpiresin");
      reservedProperties.add("oauthrefreshtoken");
      reservedProperties.add("oauthsettingslocation");
      reservedProperties.add("oauthtokentimestamp");
      reservedProperties.add("oauthverifier");
      reservedProperties.add("offline");
      reservedProperties.add("other");
      reservedProperties.add("pagesize");
      reservedProperties.add("poolidletimeout");
      reservedProperties.add("poolmaxsize");
      reservedProperties.add("poolminsize");
      reservedProperties.add("poolwaittime");
      reservedProperties.add("portalid");
      reservedProperties.add("projectid");
      reservedProperties.add("proxyauthscheme");
      reservedProperties.add("proxyautodetect");
      reservedProperties.add("proxyexceptions");
      reservedProperties.add("proxypassword");
      reservedProperties.add("proxyport");
      reservedProperties.add("proxyserver");
      reservedProperties.add("proxyssltype");
      reservedProperties.add("proxyuser");
      reservedProperties.add("pseudocolumns");
      reservedProperties.add("readonly");
      reservedProperties.add("region");
      reservedProperties.add("rtk");
      reservedProperties.add("scope");
      reservedProperties.add("sslservercert");
      reservedProperties.add("tables");
      reservedProperties.add("timeout");
      reservedProperties.add("useconnectionpooling");
      reservedProperties.add("userdefinedviews");
      reservedProperties.add("verbosity");
      reservedProperties.add("views");

    // Kept in a variable because the same list later drives the copy of provider-specific values
    // from nvcl into providerInfo.
    ArrayList<String> otherProviderPropertyNames = getProviderPropertyNames();
    for (String s : otherProviderPropertyNames) {
      reservedProperties.add(s);
    }

    // Stays null unless a product prefix matches below. That null later selects the jdbc
    // definitions with the common-only filter, and it stops the Properties loop from writing keys
    // straight into providerInfo.
    PropertyDefinitions dest = null;
    // Holds whatever follows the matched prefix, in the caller's original letter case. It stays
    // empty when no branch matches, for example for a URL that is exactly the long base prefix and
    // nothing more.
    String path = "";

    // Only its length is used, by the substring in each branch, and every branch that takes a
    // substring reassigns it first.
    String urlPrefix = "jdbc:cdata:zohoprojects:";
    boolean isConfigConnection = false;
    
    // Tested before the plain long prefix because a config URL starts with that prefix too; in the
    // other order the path would keep a leading config: segment. Example: the long prefix followed
    // by config:Timeout=30 is cut at 31 characters, leaving Timeout=30. Unlike the next two
    // branches, this one needs nothing after the prefix, so the path may be empty.
    if(url.toLowerCase().startsWith("jdbc:cdata:zohoprojects:config:")) {
      urlPrefix = "jdbc:cdata:zohoprojects:config:";
      path = url.substring(urlPrefix.length());
      isConfigConnection = true;
    }else if(url.toLowerCase().startsWith("jdbc:cdata:zohoprojects:") && url.length() > "jdbc:cdata:zohoprojects:".length()) {
      urlPrefix = "jdbc:cdata:zohoprojects:";
      path = url.substring(urlPrefix.length());
    }else if(url.toLowerCase().startsWith("jdbc:zohoprojects:") && url.length() > "jdbc:zohoprojects:".length()) {
      urlPrefix = "jdbc:zohoprojects:";
      path = url.substring(urlPrefix.length());
    }else {
      // Matching uses a lowercased copy, while the substring is taken from the original url, so
      // values in the path keep their case.
      String urlLC = url.toLowerCase();
      
      // For each index, the short form is tested before the long form, and the first match ends
      // the loop. When nothing matches, path stays empty and dest stays null.
      for (int i = 1; i < ZohoProjectsDriver.prefixes.length; i++) {
        String prefixDoubleJdbc = ZohoProjectsDriver.prefixes[i] + ":" + "jdbc:zohoprojects:";
        String prefixDoubleJdbcCDATA = ZohoProjectsDriver.prefixes[i] + ":" + "jdbc:cdata:zohoprojects:";
        if(urlLC.startsWith(prefixDoubleJdbc)){
          urlPrefix = prefixDoubleJdbc;
          path = url.substring(urlPrefix.length());
          // A non-null dest marks the URL as product-prefixed. The Properties loop then copies
          // every key straight into providerInfo, and every definition row is applied instead of
          // only the common ones.
          dest = ProductDefinitions.forProduct(ZohoProjectsDriver.prefixes[i]);
          break;
        } else if(urlLC.startsWith(prefixDoubleJdbcCDATA)) {
          urlPrefix = prefixDoubleJdbcCDATA;
          path = url.substring(urlPrefix.length());
          dest = ProductDefinitions.forProduct(ZohoProjectsDriver.prefixes[i]);
          break;
        }
      }
    }

    boolean doPropertyValidation = true;
    // Recognized only directly after the prefix, because it is tested on path. The 13 characters
    // are cut. Example: a path of novalidation:Foo=1 becomes Foo=1, and neither key loop calls
    // validatePropertyName.
    if (path.startsWith("novalidation:")) {
      doPropertyValidation = false;
      path = path.substring("novalidation:".length());
    }

    // Normalized copy of the caller's Properties. It is filled only when no stored configuration
    // exists, and it is later handed to the connection through setDriver.
    Properties nvcl = new Properties();
    // The table given to createConfiguration. Each write replaces an earlier one for the same key,
    // so the order of the blocks below sets precedence.
    Hashtable providerInfo = new Hashtable();

    // Values keyed by normalized name, passed alongside the provider info
    Hashtable natCasePropertyValues = new Hashtable();

    // When ConfigurationManager already holds a configuration for this path, the caller's
    // Properties and all definition defaults are skipped and nvcl stays empty. Only URL settings,
    // rtk and the config flag then reach providerInfo.
    boolean hasConfiguration = ConfigurationManager.getInstance().getConfiguration(path) != null;

    if(!hasConfiguration) {
      // Properties extends Hashtable, so keys arrive in no defined order. Page Size and page_size
      // both normalize to pagesize, and whichever is visited last wins in nvcl. A key that is not
      // a String fails the cast here, outside the try, so its ClassCastException is not converted
      // to SQLException.
      for (Iterator i = info.keySet().iterator(); i.hasNext();) {
        String key = (String) i.next();
        // Spaces are removed and case is folded before any other test, so Connect Timeout becomes
        // connecttimeout.
        String lkey = key.replace(" ","").toLowerCase();
        
        // Underscores are stripped from all keys except persisted ones
        if (!lkey.startsWith("_persist_")) {
          // Example: oauth_client_id becomes oauthclientid and is validated, while _persist_a_b
          // keeps every underscore and is never validated.
          lkey = lkey.replace("_", "");
          if (doPropertyValidation) {
            validatePropertyName(reservedProperties,lkey.toLowerCase());
          }
        }

        // Both tables get the raw object, so a non-String value such as an InputStream survives
        // here. natCasePropertyValues can still be overwritten by a URL setting later.
        nvcl.put(lkey, info.get(key));
        natCasePropertyValues.put(lkey, info.get(key));

        // Only product-prefixed URLs copy every caller key into providerInfo at this point. With a
        // base prefix, only names found in the definitions or the provider list get through.
        if (dest != null) {
          putValue(providerInfo, lkey, nvcl.get(lkey));
        }
      }

      // Apply the product's property definitions and their defaults
      boolean prefixedProduct = true;
      // A base-prefix URL falls back to the jdbc definitions, and prefixedProduct false makes the
      // loop below keep only the rows marked common.
      if (dest == null) {
        dest = ProductDefinitions.forProduct("jdbc");
        prefixedProduct = false;
      }
      // Thrown outside the try, so it reaches the caller without passing through toSQLException.
      if (dest == null) throw new SQLException("No property definitions found for product: " + "jdbc");

        // dest is read as a cursor, one definition row per next(). Column 0 is the property name
        // and column 3 the default handed to putProperty. A value the caller put in nvcl under the
        // lowercased name is written in place of that default.
        while(dest.next()) {
          // the default product only takes the common definitions
          if (!prefixedProduct & !dest.isCommon()) continue;
          putProperty(providerInfo, dest.get(0), nvcl, dest.get(0).toLowerCase(), dest.get(3));
        } // while()

      // Store these provider-specific properties.
      for (String s : otherProviderPropertyNames) {
        // The null default means a name absent from nvcl leaves providerInfo without that key;
        // only values the caller supplied are copied.
        putProperty(providerInfo, s, nvcl, s.toLowerCase(), null);
      }
    }

    // From here on, every exception, including casts and validation failures, is converted by
    // DriverUtils.toSQLException.
    try {
      // Add any driver-specific settings, which may be passed via the connection URL
      String content = DriverUtils.readConnectionString(path);
      
      // The text readConnectionString returns for the path is parsed into a key-value table. The
      // same text is later passed whole to createConfiguration as well.
      Hashtable settings = ConnectionStringParser.parse(content);

      for (Enumeration e = settings.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        // The cast requires that every parsed value is a String. Values are trimmed and keys lose
        // their spaces: a key Proxy Port with value 8080 padded by blanks becomes proxyport mapped
        // to 8080.
        String value = ((String) settings.get(key)).trim();
        // Underscores are stripped from all keys except persisted ones
        String lKey = key.replace(" ","").toLowerCase();
        
        // Same rules as the Properties loop, but a failure from validatePropertyName here is
        // inside the try and is converted to SQLException.
        if (!lKey.startsWith("_persist_")) {
          lKey = lKey.replace("_", "");
          if (doPropertyValidation) {
            validatePropertyName(reservedProperties,lKey.toLowerCase());
          }
        }

        // Written after the defaults and the caller's values, so a URL setting overrides both for
        // the same normalized key. It is stored as trimmed text even where nvcl held another
        // object type.
        providerInfo.put(lKey, value);
        natCasePropertyValues.put(lKey, value);
      }
      
      // runtimeKey fills rtk only when no earlier step set it or it was set to empty text; a
      // non-empty rtk from the URL or from Properties is kept.
      if (runtimeKey != null && (providerInfo.get("rtk") == null || providerInfo.get("rtk").toString().isEmpty())) {
        providerInfo.put("rtk", runtimeKey);
      }
      
      if(isConfigConnection)
      {
    	  // Written last, so a config URL always ends with driverconfigonly set to true, even if
    	  // the URL or Properties gave another value.
    	  providerInfo.put("DriverConfigOnly".toLowerCase(), "true");
      }
      
      // Receives the raw settings text, the merged providerInfo and the normalized values table;
      // any failure here is converted by the catch below.
      ProviderConfiguration config = (ProviderConfiguration) ConfigurationManager.getInstance().createConfiguration("JDBC Driver", content, providerInfo, natCasePropertyValues);
      
      // The caller receives c itself; the DriverConnection obtained from it only serves to attach
      // this driver, the normalized Properties and the original url.
      ZohoProjectsConnection c = new ZohoProjectsConnection(config);
      DriverConnection Connection = (DriverConnection) DriverUtils.getDriverConnection(c);
      Connection.setDriver(this, nvcl);
      Connection.setUrl(url);
      return c;
    }catch(Exception e) {
     // Every failure in the try, including a ClassCastException from the casts above, reaches the
     // caller as the SQLException that toSQLException builds.
     throw DriverUtils.toSQLException(e);
    }
  }

  /**
   * DriverManager and tools read the major version here as 26; nothing else in this class uses it.
   */
  @Override
  public int getMajorVersion() {
      return 26;
  }

  /**
   * The minor part is always 0, so the reported version is 26.0.
   */
  @Override
  public int getMinorVersion() {
        return 0;
  }
  
  /**
   * A product-prefixed URL returns that product's definition rows, unfiltered and in cursor order.
   * Any other URL returns the 62 fixed prompts below, in block order. Each prompt's value comes
   * from a matching URL setting first, then from info under the prompt's lowercase name, then from
   * a hard-coded default.
   */
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    // A null info becomes empty, so every prompt then takes its hard-coded default unless the URL
    // sets it.
    if (info == null) info = new Properties();
    String path = "";

    String _u = url.toLowerCase();
    // Only the two base prefixes are stripped here. Unlike connect, no config: or novalidation:
    // segment is split off, so such text stays at the front of path.
    if (_u.startsWith("jdbc:cdata:zohoprojects:") && url.length() > "jdbc:cdata:zohoprojects:".length()) {
      path = url.substring("jdbc:cdata:zohoprojects:".length());
    }else if (_u.startsWith("jdbc:zohoprojects:") && url.length() > "jdbc:zohoprojects:".length()) {
      path = url.substring("jdbc:zohoprojects:".length());
    } else {
      // A product prefix returns that product's property definitions
      String lowerUrl = url.toLowerCase();
      String prefix;
      String prefix2;

      // A match returns at once, before any URL settings are read, so nothing after the product
      // prefix affects the result.
      for (int i = 1; i < ZohoProjectsDriver.prefixes.length; i++) {
        prefix  = ZohoProjectsDriver.prefixes[i] + ":" + "jdbc:zohoprojects:";
        prefix2  = ZohoProjectsDriver.prefixes[i] + ":" + "jdbc:cdata:zohoprojects:";
        if(lowerUrl.startsWith(prefix) || lowerUrl.startsWith(prefix2)){
          PropertyDefinitions dest = ProductDefinitions.forProduct(ZohoProjectsDriver.prefixes[i]);
          return describeProperties(dest);
        }
      }
      
    }

    // Stays empty unless the URL starts with a base prefix written in lower case, because the test
    // below, unlike those above, does not lowercase the URL. With it empty, every prompt uses info
    // or its default.
    Hashtable _h = new Hashtable();
    
    if (url != null && (url.startsWith("jdbc:zohoprojects:") || url.startsWith("jdbc:cdata:zohoprojects:"))) {
      try {
        // Add any driver-specific settings, which may be passed via the connection URL
        String content = DriverUtils.readConnectionString(path);
        
        // Parsing errors and errors reading the settings text are converted to SQLException the
        // same way as in connect.
        _h = ConnectionStringParser.parse(content);
      } catch (Exception e) {
        throw DriverUtils.toSQLException(e);
      }
    }

    // URL settings are stored under their key with spaces removed and lowercased, as the lookups
    // below use the lowercased prompt.
    Hashtable pCache = new Hashtable();
    {
      for (Enumeration e = _h.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        String value = ((String) _h.get(key)).trim();
        
        // Unlike connect, underscores are kept, so a URL key Proxy_Port is stored as proxy_port
        // and matches no prompt. Settings that match no prompt never reach the result.
        String normalized = key.replace(" ", "").toLowerCase();
        // Starts with required false and no description or choices; a matching prompt block fills
        // those in while keeping the URL value.
        pCache.put(normalized, new ProviderProperty(key, value, false, null, null));
      }
    }

    //put driver info here
    List<ProviderProperty> vec = new ArrayList<ProviderProperty>();
      // These locals are reused by every block, so each block resets prompt, helptext, value and
      // required before its lookup.
      String prompt = "";
      String helptext = "";
      String category = "";
      String value = null;
      int allowedValues = 0;
      String defaultValue = "";
      boolean required = false;

      prompt    = "Region";
      helptext  = "The Top Level Domain (TLD) in the server URL.";
      // getProperty is case-sensitive, so only the key region in info is seen. An info key written
      // Region is ignored, and the value falls back to US.
      value = info.getProperty("region","US").toString();
      required = false;
 
      // Six comma-separated options split into six elements and are kept as the choice list. The
      // empty option strings in most blocks below split into a one-element array and yield null
      // choices.
      String[] options_region = "US,Europe,India,Australia,Japan,China".split(",");
       {
            // Matches the way pCache keys were built, so a URL key Region, REGION or Re gion all
            // land here.
            String key = prompt.toLowerCase();
          // A URL setting wins over info: the cached entry keeps its URL value and only takes this
          // block's name, help text, required flag and choices. Example: URL Region=Europe gives
          // Europe even when info says India.
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_region.length == 1 ? null : options_region;
            vec.add(aProp);
          } else {
              // Without a URL setting, the value comes from info or the default, for example US
              // when neither is set.
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_region.length == 1 ? null : options_region)); 
          }
        }

      prompt    = "PortalId";
      helptext  = "Restrict exposed entities based on the Portal Id. If left empty all available portals will be exposed.";
      // Looked up as portalid with an empty default. Like every block whose option string is
      // empty, it ends with null choices.
      value = info.getProperty("portalid","").toString();
      required = false;
 
      String[] options_portalid = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_portalid.length == 1 ? null : options_portalid;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_portalid.length == 1 ? null : options_portalid)); 
          }
        }

      prompt    = "ProjectId";
      helptext  = "Restrict exposed entities based on the Project Id. If left empty, all available portals will be exposed.";
      // Looked up as projectid with an empty default; a URL key Project Id also matches because
      // spaces were removed from pCache keys.
      value = info.getProperty("projectid","").toString();
      required = false;
 
      String[] options_projectid = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_projectid.length == 1 ? null : options_projectid;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_projectid.length == 1 ? null : options_projectid)); 
          }
        }

      prompt    = "IncludeCustomFields";
      helptext  = "Specifies whether the provider retrieves the custom fields defined in Zoho Projects and exposes them as additional columns of the Tasks, Bugs, Projects, TaskTimeLogs, and BugTimeLogs tables.";
      // The default is the lowercase text true, while several later blocks use False; defaults are
      // passed through as written, with no case normalization.
      value = info.getProperty("includecustomfields","true").toString();
      required = false;
 
      String[] options_includecustomfields = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_includecustomfields.length == 1 ? null : options_includecustomfields;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_includecustomfields.length == 1 ? null : options_includecustomfields)); 
          }
        }

      prompt    = "InitiateOAuth";
      helptext  = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
      value = info.getProperty("initiateoauth","OFF").toString();
      required = false;
 
      // Three choices, and the default OFF is the first of them. A URL value outside the list is
      // still returned, since nothing here checks values against choices.
      String[] options_initiateoauth = "OFF,REFRESH,GETANDREFRESH".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_initiateoauth.length == 1 ? null : options_initiateoauth;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_initiateoauth.length == 1 ? null : options_initiateoauth)); 
          }
        }

      prompt    = "OAuthClientId";
      helptext  = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
      // Looked up as oauthclientid. A URL key OAuth Client Id normalizes to the same name and
      // takes precedence.
      value = info.getProperty("oauthclientid","").toString();
      required = false;
 
      String[] options_oauthclientid = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthclientid.length == 1 ? null : options_oauthclientid;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthclientid.length == 1 ? null : options_oauthclientid)); 
          }
        }

      prompt    = "OAuthClientSecret";
      helptext  = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
      // Whatever text info or the URL holds for oauthclientsecret is returned unchanged as this
      // entry's value.
      value = info.getProperty("oauthclientsecret","").toString();
      required = false;
 
      String[] options_oauthclientsecret = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthclientsecret.length == 1 ? null : options_oauthclientsecret;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthclientsecret.length == 1 ? null : options_oauthclientsecret)); 
          }
        }

      prompt    = "OAuthAccessToken";
      helptext  = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
      value = info.getProperty("oauthaccesstoken","").toString();
      // The only prompt marked required. A cached URL entry starts with required false, and the
      // block sets it to true here.
      required = true;
 
      String[] options_oauthaccesstoken = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthaccesstoken.length == 1 ? null : options_oauthaccesstoken;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthaccesstoken.length == 1 ? null : options_oauthaccesstoken)); 
          }
        }

      prompt    = "OAuthSettingsLocation";
      helptext  = "Specifies the location of the settings file where OAuth values are saved.";
      // The default carries the %APPDATA% placeholder and backslashes as literal text; each
      // doubled backslash in the source is one character, and nothing here expands the
      // placeholder.
      value = info.getProperty("oauthsettingslocation","%APPDATA%\\Acme\\ZohoProjects Data Provider\\OAuthSettings.txt").toString();
      required = false;
 
      String[] options_oauthsettingslocation = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthsettingslocation.length == 1 ? null : options_oauthsettingslocation;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthsettingslocation.length == 1 ? null : options_oauthsettingslocation)); 
          }
        }

      prompt    = "CallbackURL";
      helptext  = "Identifies the URL users return to after authenticating to Zoho Projects via OAuth (Custom OAuth applications only).";
      // The prompt lowercases to callbackurl, so a URL key Callback URL matches it.
      value = info.getProperty("callbackurl","").toString();
      required = false;
 
      String[] options_callbackurl = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_callbackurl.length == 1 ? null : options_callbackurl;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_callbackurl.length == 1 ? null : options_callbackurl)); 
          }
        }

      prompt    = "Scope";
      helptext  = "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.";
      // Looked up as scope with an empty default.
      value = info.getProperty("scope","").toString();
      required = false;
 
      String[] options_scope = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_scope.length == 1 ? null : options_scope;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_scope.length == 1 ? null : options_scope)); 
          }
        }

      prompt    = "OAuthVerifier";
      helptext  = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
      // Looked up as oauthverifier; its value is returned as given, with no pairing check against
      // OAuthSettingsLocation.
      value = info.getProperty("oauthverifier","").toString();
      required = false;
 
      String[] options_oauthverifier = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthverifier.length == 1 ? null : options_oauthverifier;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthverifier.length == 1 ? null : options_oauthverifier)); 
          }
        }

      prompt    = "OAuthRefreshToken";
      helptext  = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
      // Looked up as oauthrefreshtoken with an empty default.
      value = info.getProperty("oauthrefreshtoken","").toString();
      required = false;
 
      String[] options_oauthrefreshtoken = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthrefreshtoken.length == 1 ? null : options_oauthrefreshtoken;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthrefreshtoken.length == 1 ? null : options_oauthrefreshtoken)); 
          }
        }

      prompt    = "OAuthExpiresIn";
      helptext  = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
      // The default is empty text. Values stay strings throughout getPropertyInfo, so nothing here
      // parses the number of seconds.
      value = info.getProperty("oauthexpiresin","").toString();
      required = false;
 
      String[] options_oauthexpiresin = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthexpiresin.length == 1 ? null : options_oauthexpiresin;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthexpiresin.length == 1 ? null : options_oauthexpiresin)); 
          }
        }

      prompt    = "OAuthTokenTimestamp";
      helptext  = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
      // Looked up as oauthtokentimestamp; any URL or info value is returned as plain text.
      value = info.getProperty("oauthtokentimestamp","").toString();
      required = false;
 
      String[] options_oauthtokentimestamp = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_oauthtokentimestamp.length == 1 ? null : options_oauthtokentimestamp;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_oauthtokentimestamp.length == 1 ? null : options_oauthtokentimestamp)); 
          }
        }

      prompt    = "SSLServerCert";
      helptext  = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
      // The prompt lowercases to sslservercert, so the URL key SSL Server Cert matches.
      value = info.getProperty("sslservercert","").toString();
      required = false;
 
      String[] options_sslservercert = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_sslservercert.length == 1 ? null : options_sslservercert;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_sslservercert.length == 1 ? null : options_sslservercert)); 
          }
        }

      prompt    = "FirewallAutoDetect";
      helptext  = "TBD.";
      // The default False is capitalized, and the lookup key is firewallautodetect.
      value = info.getProperty("firewallautodetect","False").toString();
      required = false;
 
      String[] options_firewallautodetect = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_firewallautodetect.length == 1 ? null : options_firewallautodetect;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_firewallautodetect.length == 1 ? null : options_firewallautodetect)); 
          }
        }

      prompt    = "FirewallType";
      helptext  = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
      value = info.getProperty("firewalltype","NONE").toString();
      required = false;
 
      // Four choices, with the default NONE first among them.
      String[] options_firewalltype = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_firewalltype.length == 1 ? null : options_firewalltype;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_firewalltype.length == 1 ? null : options_firewalltype)); 
          }
        }

      prompt    = "FirewallServer";
      helptext  = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
      // Looked up as firewallserver with an empty default.
      value = info.getProperty("firewallserver","").toString();
      required = false;
 
      String[] options_firewallserver = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_firewallserver.length == 1 ? null : options_firewallserver;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_firewallserver.length == 1 ? null : options_firewallserver)); 
          }
        }

      prompt    = "FirewallPort";
      helptext  = "Specifies the TCP port to be used for a proxy-based firewall.";
      // The default 0 is text, like every other default in these blocks.
      value = info.getProperty("firewallport","0").toString();
      required = false;
 
      String[] options_firewallport = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_firewallport.length == 1 ? null : options_firewallport;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_firewallport.length == 1 ? null : options_firewallport)); 
          }
        }

      prompt    = "FirewallUser";
      helptext  = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
      // Looked up as firewalluser with an empty default.
      value = info.getProperty("firewalluser","").toString();
      required = false;
 
      String[] options_firewalluser = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_firewalluser.length == 1 ? null : options_firewalluser;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_firewalluser.length == 1 ? null : options_firewalluser)); 
          }
        }

      prompt    = "FirewallPassword";
      helptext  = "Specifies the password of the user account authenticating to a proxy-based firewall.";
      // Looked up as firewallpassword; its value is returned as given.
      value = info.getProperty("firewallpassword","").toString();
      required = false;
 
      String[] options_firewallpassword = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_firewallpassword.length == 1 ? null : options_firewallpassword;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_firewallpassword.length == 1 ? null : options_firewallpassword)); 
          }
        }

      prompt    = "ProxyAutoDetect";
      helptext  = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
      // Looked up as proxyautodetect with the default False.
      value = info.getProperty("proxyautodetect","False").toString();
      required = false;
 
      String[] options_proxyautodetect = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyautodetect.length == 1 ? null : options_proxyautodetect;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyautodetect.length == 1 ? null : options_proxyautodetect)); 
          }
        }

      prompt    = "ProxyServer";
      helptext  = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
      // Looked up as proxyserver with an empty default.
      value = info.getProperty("proxyserver","").toString();
      required = false;
 
      String[] options_proxyserver = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyserver.length == 1 ? null : options_proxyserver;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyserver.length == 1 ? null : options_proxyserver)); 
          }
        }

      prompt    = "ProxyPort";
      helptext  = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
      // The default is the text 80, returned unless the URL or info supplies proxyport.
      value = info.getProperty("proxyport","80").toString();
      required = false;
 
      String[] options_proxyport = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyport.length == 1 ? null : options_proxyport;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyport.length == 1 ? null : options_proxyport)); 
          }
        }

      prompt    = "ProxyAuthScheme";
      helptext  = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
      value = info.getProperty("proxyauthscheme","BASIC").toString();
      required = false;
 
      // Five choices, with the default BASIC listed first.
      String[] options_proxyauthscheme = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyauthscheme.length == 1 ? null : options_proxyauthscheme;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyauthscheme.length == 1 ? null : options_proxyauthscheme)); 
          }
        }

      prompt    = "ProxyUser";
      helptext  = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
      // Looked up as proxyuser with an empty default.
      value = info.getProperty("proxyuser","").toString();
      required = false;
 
      String[] options_proxyuser = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyuser.length == 1 ? null : options_proxyuser;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyuser.length == 1 ? null : options_proxyuser)); 
          }
        }

      prompt    = "ProxyPassword";
      helptext  = "Specifies the password of the user specified in the ProxyUser connection property.";
      // Looked up as proxypassword; its value is returned as given.
      value = info.getProperty("proxypassword","").toString();
      required = false;
 
      String[] options_proxypassword = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxypassword.length == 1 ? null : options_proxypassword;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxypassword.length == 1 ? null : options_proxypassword)); 
          }
        }

      prompt    = "ProxySSLType";
      helptext  = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
      value = info.getProperty("proxyssltype","AUTO").toString();
      required = false;
 
      // Four choices, with the default AUTO listed first.
      String[] options_proxyssltype = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyssltype.length == 1 ? null : options_proxyssltype;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyssltype.length == 1 ? null : options_proxyssltype)); 
          }
        }

      prompt    = "ProxyExceptions";
      helptext  = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
      // A semicolon-separated value stays one text value; split is applied only to the option
      // string, never to the value.
      value = info.getProperty("proxyexceptions","").toString();
      required = false;
 
      String[] options_proxyexceptions = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_proxyexceptions.length == 1 ? null : options_proxyexceptions;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_proxyexceptions.length == 1 ? null : options_proxyexceptions)); 
          }
        }

      prompt    = "Logfile";
      helptext  = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
      // The prompt lowercases to logfile, so the URL key Log File matches it.
      value = info.getProperty("logfile","").toString();
      required = false;
 
      String[] options_logfile = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_logfile.length == 1 ? null : options_logfile;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_logfile.length == 1 ? null : options_logfile)); 
          }
        }

      prompt    = "Verbosity";
      helptext  = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
      // The default is 1, and the value passes through as text without further checks here.
      value = info.getProperty("verbosity","1").toString();
      required = false;
 
      String[] options_verbosity = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_verbosity.length == 1 ? null : options_verbosity;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_verbosity.length == 1 ? null : options_verbosity)); 
          }
        }

      prompt    = "LogModules";
      helptext  = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
      // Looked up as logmodules with an empty default.
      value = info.getProperty("logmodules","").toString();
      required = false;
 
      String[] options_logmodules = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_logmodules.length == 1 ? null : options_logmodules;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_logmodules.length == 1 ? null : options_logmodules)); 
          }
        }

      prompt    = "MaxLogFileSize";
      helptext  = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
      // The default 100MB is text that includes its unit.
      value = info.getProperty("maxlogfilesize","100MB").toString();
      required = false;
 
      String[] options_maxlogfilesize = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_maxlogfilesize.length == 1 ? null : options_maxlogfilesize;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_maxlogfilesize.length == 1 ? null : options_maxlogfilesize)); 
          }
        }

      prompt    = "MaxLogFileCount";
      helptext  = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
      // The default is the text -1, passed through without interpretation here.
      value = info.getProperty("maxlogfilecount","-1").toString();
      required = false;
 
      String[] options_maxlogfilecount = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_maxlogfilecount.length == 1 ? null : options_maxlogfilecount;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_maxlogfilecount.length == 1 ? null : options_maxlogfilecount)); 
          }
        }

      prompt    = "Location";
      helptext  = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
      // The default path keeps %APPDATA% and backslashes literally, like OAuthSettingsLocation.
      value = info.getProperty("location","%APPDATA%\\Acme\\ZohoProjects Data Provider\\Schema").toString();
      required = false;
 
      String[] options_location = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_location.length == 1 ? null : options_location;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_location.length == 1 ? null : options_location)); 
          }
        }

      prompt    = "BrowsableSchemas";
      helptext  = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
      // A comma list in the value is not split into choices; only the empty option string is
      // split.
      value = info.getProperty("browsableschemas","").toString();
      required = false;
 
      String[] options_browsableschemas = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_browsableschemas.length == 1 ? null : options_browsableschemas;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_browsableschemas.length == 1 ? null : options_browsableschemas)); 
          }
        }

      prompt    = "Tables";
      helptext  = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
      // Looked up as tables with an empty default.
      value = info.getProperty("tables","").toString();
      required = false;
 
      String[] options_tables = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_tables.length == 1 ? null : options_tables;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_tables.length == 1 ? null : options_tables)); 
          }
        }

      prompt    = "Views";
      helptext  = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
      // Looked up as views with an empty default.
      value = info.getProperty("views","").toString();
      required = false;
 
      String[] options_views = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_views.length == 1 ? null : options_views;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_views.length == 1 ? null : options_views)); 
          }
        }

      prompt    = "AutoCache";
      helptext  = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
      // Looked up as autocache with the default False.
      value = info.getProperty("autocache","False").toString();
      required = false;
 
      String[] options_autocache = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_autocache.length == 1 ? null : options_autocache;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_autocache.length == 1 ? null : options_autocache)); 
          }
        }

      prompt    = "CacheDriver";
      helptext  = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
      // Looked up as cachedriver with an empty default.
      value = info.getProperty("cachedriver","").toString();
      required = false;
 
      String[] options_cachedriver = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_cachedriver.length == 1 ? null : options_cachedriver;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_cachedriver.length == 1 ? null : options_cachedriver)); 
          }
        }

      prompt    = "CacheConnection";
      helptext  = "Specifies the connection string for the specified cache database.";
      // Looked up as cacheconnection; a nested connection string arrives as one text value.
      value = info.getProperty("cacheconnection","").toString();
      required = false;
 
      String[] options_cacheconnection = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_cacheconnection.length == 1 ? null : options_cacheconnection;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_cacheconnection.length == 1 ? null : options_cacheconnection)); 
          }
        }

      prompt    = "CacheLocation";
      helptext  = "Specifies the path to the cache when caching to a file.";
      // The default is a literal %APPDATA%-based directory path.
      value = info.getProperty("cachelocation","%APPDATA%\\Acme\\ZohoProjects Data Provider").toString();
      required = false;
 
      String[] options_cachelocation = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_cachelocation.length == 1 ? null : options_cachelocation;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_cachelocation.length == 1 ? null : options_cachelocation)); 
          }
        }

      prompt    = "CacheTolerance";
      helptext  = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
      // The default is the text 600.
      value = info.getProperty("cachetolerance","600").toString();
      required = false;
 
      String[] options_cachetolerance = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_cachetolerance.length == 1 ? null : options_cachetolerance;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_cachetolerance.length == 1 ? null : options_cachetolerance)); 
          }
        }

      prompt    = "Offline";
      helptext  = "Gets the data from the specified cache database instead of live Zoho Projects data.";
      // Looked up as offline with the default False.
      value = info.getProperty("offline","False").toString();
      required = false;
 
      String[] options_offline = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_offline.length == 1 ? null : options_offline;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_offline.length == 1 ? null : options_offline)); 
          }
        }

      prompt    = "CacheMetadata";
      helptext  = "Determines whether the provider caches table metadata to a file-based cache database.";
      // Looked up as cachemetadata with the default False.
      value = info.getProperty("cachemetadata","False").toString();
      required = false;
 
      String[] options_cachemetadata = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_cachemetadata.length == 1 ? null : options_cachemetadata;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_cachemetadata.length == 1 ? null : options_cachemetadata)); 
          }
        }

      prompt    = "BatchSize";
      helptext  = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
      // The default is the text 0.
      value = info.getProperty("batchsize","0").toString();
      required = false;
 
      String[] options_batchsize = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_batchsize.length == 1 ? null : options_batchsize;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_batchsize.length == 1 ? null : options_batchsize)); 
          }
        }

      prompt    = "ConnectionLifeTime";
      helptext  = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
      // The prompt lowercases to connectionlifetime, so the URL key Connection Life Time matches
      // it.
      value = info.getProperty("connectionlifetime","0").toString();
      required = false;
 
      String[] options_connectionlifetime = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_connectionlifetime.length == 1 ? null : options_connectionlifetime;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_connectionlifetime.length == 1 ? null : options_connectionlifetime)); 
          }
        }

      prompt    = "ConnectOnOpen";
      helptext  = "Specifies whether the provider establishes a connection to Zoho Projects immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
      // Looked up as connectonopen with the default False.
      value = info.getProperty("connectonopen","False").toString();
      required = false;
 
      String[] options_connectonopen = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_connectonopen.length == 1 ? null : options_connectonopen;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_connectonopen.length == 1 ? null : options_connectonopen)); 
          }
        }

      prompt    = "MaxRows";
      helptext  = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
      // The default is the text -1, passed through without interpretation here.
      value = info.getProperty("maxrows","-1").toString();
      required = false;
 
      String[] options_maxrows = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_maxrows.length == 1 ? null : options_maxrows;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_maxrows.length == 1 ? null : options_maxrows)); 
          }
        }

      prompt    = "Other";
      helptext  = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
      // Looked up as other; its value stays one piece of text, whatever separators it contains.
      value = info.getProperty("other","").toString();
      required = false;
 
      String[] options_other = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_other.length == 1 ? null : options_other;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_other.length == 1 ? null : options_other)); 
          }
        }

      prompt    = "Pagesize";
      helptext  = "Specifies the maximum number of records per page the provider returns when requesting data from Zoho Projects.";
      // The prompt lowercases to pagesize, so URL keys PageSize and Page Size match it, while
      // Page_Size does not.
      value = info.getProperty("pagesize","100").toString();
      required = false;
 
      String[] options_pagesize = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_pagesize.length == 1 ? null : options_pagesize;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_pagesize.length == 1 ? null : options_pagesize)); 
          }
        }

      prompt    = "PoolIdleTimeout";
      helptext  = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
      // The default is the text 60.
      value = info.getProperty("poolidletimeout","60").toString();
      required = false;
 
      String[] options_poolidletimeout = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_poolidletimeout.length == 1 ? null : options_poolidletimeout;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_poolidletimeout.length == 1 ? null : options_poolidletimeout)); 
          }
        }

      prompt    = "PoolMaxSize";
      helptext  = "Specifies the maximum number of connections allowed in the connection pool.";
      // The default is the text 100.
      value = info.getProperty("poolmaxsize","100").toString();
      required = false;
 
      String[] options_poolmaxsize = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_poolmaxsize.length == 1 ? null : options_poolmaxsize;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_poolmaxsize.length == 1 ? null : options_poolmaxsize)); 
          }
        }

      prompt    = "PoolMinSize";
      helptext  = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
      // The default is the text 1; no check against PoolMaxSize is made here.
      value = info.getProperty("poolminsize","1").toString();
      required = false;
 
      String[] options_poolminsize = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_poolminsize.length == 1 ? null : options_poolminsize;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_poolminsize.length == 1 ? null : options_poolminsize)); 
          }
        }

      prompt    = "PoolWaitTime";
      helptext  = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
      // The default is the text 60.
      value = info.getProperty("poolwaittime","60").toString();
      required = false;
 
      String[] options_poolwaittime = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_poolwaittime.length == 1 ? null : options_poolwaittime;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_poolwaittime.length == 1 ? null : options_poolwaittime)); 
          }
        }

      prompt    = "PseudoColumns";
      helptext  = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
      // The whole TableName=ColumnName list stays one value.
      value = info.getProperty("pseudocolumns","").toString();
      required = false;
 
      String[] options_pseudocolumns = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_pseudocolumns.length == 1 ? null : options_pseudocolumns;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_pseudocolumns.length == 1 ? null : options_pseudocolumns)); 
          }
        }

      prompt    = "Readonly";
      helptext  = "Toggles read-only access to Zoho Projects from the provider.";
      // The prompt lowercases to readonly, so the URL key Read Only matches it. The default is
      // lowercase false.
      value = info.getProperty("readonly","false").toString();
      required = false;
 
      String[] options_readonly = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_readonly.length == 1 ? null : options_readonly;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_readonly.length == 1 ? null : options_readonly)); 
          }
        }

      prompt    = "RTK";
      helptext  = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
      // Only info or the URL supply this value; the static runtimeKey that connect applies is not
      // consulted here.
      value = info.getProperty("rtk","").toString();
      required = false;
 
      String[] options_rtk = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_rtk.length == 1 ? null : options_rtk;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_rtk.length == 1 ? null : options_rtk)); 
          }
        }

      prompt    = "Timeout";
      helptext  = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
      // The default is the text 60.
      value = info.getProperty("timeout","60").toString();
      required = false;
 
      String[] options_timeout = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_timeout.length == 1 ? null : options_timeout;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_timeout.length == 1 ? null : options_timeout)); 
          }
        }

      prompt    = "UseConnectionPooling";
      helptext  = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
      // Looked up as useconnectionpooling with the default False.
      value = info.getProperty("useconnectionpooling","False").toString();
      required = false;
 
      String[] options_useconnectionpooling = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_useconnectionpooling.length == 1 ? null : options_useconnectionpooling;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_useconnectionpooling.length == 1 ? null : options_useconnectionpooling)); 
          }
        }

      prompt    = "UserDefinedViews";
      helptext  = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
      // Looked up as userdefinedviews; the file path is returned as text and never opened here.
      value = info.getProperty("userdefinedviews","").toString();
      required = false;
 
      String[] options_userdefinedviews = "".split(",");
       {
            String key = prompt.toLowerCase();
          if (pCache.containsKey(key)) {
            ProviderProperty aProp = (ProviderProperty) pCache.get(key);
            aProp.description = helptext;
            aProp.name = prompt;
            aProp.required = required;
            aProp.choices = options_userdefinedviews.length == 1 ? null : options_userdefinedviews;
            vec.add(aProp);
          } else {
              vec.add(new ProviderProperty(prompt, value, required, helptext, options_userdefinedviews.length == 1 ? null : options_userdefinedviews)); 
          }
        }

    
    // Converts each ProviderProperty to a DriverPropertyInfo, keeping list order.
    List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
    for (int i = 0; i < vec.size(); i++) {
      ProviderProperty aProp = vec.get(i);
      String propName = aProp.name;
      // A name equal to user or password, ignoring case, gets a trailing space. None of the 62
      // prompt names matches, so with the current list no name changes.
      if(propName.equalsIgnoreCase("user"))
        propName = propName+" ";
      else if(propName.equalsIgnoreCase("password"))
        propName = propName+" ";
      
      props.add(createPropertyInfo(propName, aProp.value, aProp.required, aProp.description, aProp.choices));
    }
    // Passing a zero-length array lets toArray allocate one of the exact size.
    return props.toArray(new DriverPropertyInfo[0]);

  }

  /**
   * dest is read as a cursor. Column 0 gives the name, 3 the value, 4 the comma-separated choices,
   * 5 the description, and 6 the required flag, which is true only for the text true in any case.
   */
  private DriverPropertyInfo[] describeProperties(PropertyDefinitions dest) {
    List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
  while(dest.next()) {
    String choiceListString = dest.get(4);
    // A choice string without a comma, including an empty one, gives null choices. For example,
    // A,B gives two choices, while A alone gives none, matching the one-element rule in
    // getPropertyInfo.
    props.add(createPropertyInfo(dest.get(0), dest.get(3), dest.get(6).equalsIgnoreCase("true"), dest.get(5), choiceListString.indexOf(",") > -1 ? choiceListString
      .split(",") : null));
    }
  // Sized exactly, since the list is complete when the cursor is exhausted.
  return props.toArray(new DriverPropertyInfo[props.size()]);
  }

  /**
   * Looks up keyLower in nvcl and writes one entry to providerInfo at most. A present value is
   * written as a stream object or as text, an absent one gets jdbcName when non-null, and nothing
   * is written otherwise.
   */
  private static void putProperty(Hashtable providerInfo, String propertyName, Properties nvcl, String keyLower, String jdbcName) {
    Object value = nvcl.get(keyLower);
    
    // The customizedlog key is copied as the raw object only when present, with no toString and no
    // default, even if jdbcName is non-null.
    if(Utils.equalsIgnoreCase("CustomizedLog", keyLower)) {
      if(nvcl.containsKey(keyLower)) {
        providerInfo.put(keyLower, value);
      }
    }else {
      // Streams are stored as objects, so their content is not turned into text.
      if (value instanceof InputStream) {
        providerInfo.put(keyLower, value);
      } else {
        if (nvcl.containsKey(keyLower)) {
          // A present value is stringified: an Integer 30 put into Properties is stored as 30 in
          // text form.
          providerInfo.put(keyLower, value.toString());
        } else if (jdbcName != null) {
          // Only an absent key takes the default; with jdbcName null the key is left out of
          // providerInfo.
          providerInfo.put(keyLower, jdbcName);
        }
      }
    }
  }
  /**
   * Used for product-prefixed URLs to copy a caller value with no lookup. Streams stay objects and
   * everything else becomes text; values taken from Properties, a Hashtable, cannot be null.
   */
  private static void putValue(Hashtable providerInfo, String propertyName, Object value) {
    if (value instanceof InputStream) {
      providerInfo.put(propertyName, value);
    } else {
      providerInfo.put(propertyName, value.toString());
    }
  }

  /**
   * Builds the entry with a null value first and then sets each field; a null value stays null
   * instead of becoming text.
   */
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
    DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
    dpi.value = (value != null) ? value.toString() : null;
    dpi.required = required;
    dpi.description = description;
    dpi.choices = choices;
    return dpi;
  }
  
  /**
   * Reports false, so tools must not assume full JDBC compliance from this driver.
   */
  @Override
  public boolean jdbcCompliant() {
    return false;
  }
  
  /**
   * Throws the unchecked UnsupportedOperationException, not the SQLFeatureNotSupportedException in
   * the signature, so a catch of the latter alone will not handle it.
   */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  /**
   * A non-static inner class, so each instance keeps a reference to the driver. Its fields are
   * public and mutable: cached entries built from URL settings are changed in place by the prompt
   * blocks before conversion to DriverPropertyInfo.
   */
  class ProviderProperty {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;
    public ProviderProperty(String _name, String _value, boolean _required, String _description, String[] _choices) {
      name = _name;
      value  = _value;
      required = _required;
      description = _description;
      choices = _choices;
    }
  }  
}
