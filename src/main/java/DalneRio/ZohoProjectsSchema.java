/*
 * Keeps a static registry of schemas keyed by upper-cased name, which the static initializer fills
 * once with a single schema, "ZOHOPROJECTS". That schema gets an empty attribute map and a list of
 * string arrays, one per table or view. Each array starts with "TABLE" or "VIEW" and then holds
 * alternating key and value strings such as title, other:select and other:xPath. forName builds a
 * fresh instance and points its two fields at the registered map and list, and getDefault is
 * forName with the one registered name. Every instance for the same name therefore reads the same
 * shared objects.
 */
package DalneRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances can only be obtained through forName or getDefault, because the constructor is
 * private; the class holds no other creation path.
 */
public class ZohoProjectsSchema {

    /**
     * schema names to schemas
     */
    private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();

    /**
     * current schema
     */
    private Hashtable<String, String> attributes = new Hashtable<String, String>();
    
    /**
     * Starts as an empty per-instance list; forName swaps it for the shared list from
     * attributeLists when the name is registered, so an unregistered name leaves this empty list
     * in place.
     */
    private List<String[]> entries = new ArrayList<String[]>();

    /**
     * Private so that every instance is built by forName, which decides whether the fields keep
     * their empty defaults or point at registry data.
     */
    private ZohoProjectsSchema() {}
    
    /**
     * 
     * Returns the named attribute or null if attribute does not exist in schema
     * 
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>name - attribute name, string
     * <dd>
     * </dl>
     * 
     * @return String - attribute value, string
     */
    public String getAttribute(String p_Name) {

        // Stays null unless a non-blank name is found, so null, empty and unknown names all give
        // the same result.
        String result = null;

        // The null check must come first: calling toUpperCase on a null name would throw
        // NullPointerException, so null and "" both skip the lookup.
        if (!(p_Name == null || p_Name.length() <= 0)) {

            // The lookup is upper-cased, so "title", "Title" and "TITLE" all search for "TITLE"; a
            // key stored in lower case could never be matched by this method.
            p_Name = p_Name.toUpperCase();

            // A missing key leaves result at null; Hashtable does not accept null values, so a
            // found key always yields a non-null string.
            if (attributes.containsKey(p_Name))
                result = attributes.get(p_Name);
        }

        // For the registered schema the attribute map is empty, so this returns null for every
        // name unless something adds keys to that shared map.
        return result;
    }

    /**
     * 
     * Returns entries defined by the current schema
     * 
     * <dl>
     * <dt><b>Returns:</b></dt>
     * <dd> - List of string[] entries</dd>
     * </dl>
     */
    public List<String[]> getEntries() {
    	// Returns the list object itself, not a copy; for a registered name it is the same list
    	// stored in attributeLists, so adding or removing arrays here changes what every later
    	// forName caller sees.
    	return this.entries;
    }
    
    /**
     * 
     * Returns a boolean whether the current schema has the specified attribute.
     * 
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>name - the attribute name, string
     * <dd>
     * </dl>
     * 
     * @return boolean - true if schema contains attribute otherwise false
     */
    public boolean hasAttribute(String p_Name) {
        // Relies on getAttribute, so it inherits the same rules: null or empty names give false
        // and the name is upper-cased before the check.
        return getAttribute(p_Name) != null;
    }

    /**
     * 
     * Returns the array of attribute names that are defined in the current
     * schema.
     * 
     * <dl>
     * <dt><b>Returns:</b></dt>
     * <dd> - array of attribute names, string[]
     * </dl>
     */
    public String[] getAttributeNames() {

        // The map's size is read into the array length before enumerating; both come from the same
        // map, so the loop fills exactly that many slots when nothing changes the map in between.
        Enumeration _keys = attributes.keys();
        // With the registered schema's empty map this is a zero-length array, and the loop below
        // does not run.
        String[] _names = new String[attributes.size()];
        int i = 0;

        // Names come out in Hashtable enumeration order, which does not follow insertion order;
        // callers should not expect any fixed sequence.
        while (_keys.hasMoreElements())
            _names[i++] = (String) _keys.nextElement();

        return _names;
    }
    
    /**
     * 
     * Returns the Default schema (ZohoProjects)
     * 
     * <dl>
     * <dt><b>Returns:</b></dt>
     * <dd> - ZohoProjects schema, ZohoProjectsSchema</dd>
     * </dl>
     */
    public static ZohoProjectsSchema getDefault() throws DriverException {
        // Passes the mixed-case name; forName upper-cases it to "ZOHOPROJECTS", which is the key
        // initTables registered.
        return forName("ZohoProjects");
    }

    /**
     * 
     * Returns a boolean if the requested schema is registered
     * 
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>name - schema name, string
     * <dd>
     * </dl>
     * 
     * @return boolean - true if schema exists, otherwise false
     */
    public static boolean isRegistered(String p_Name) {
        // Unlike getAttribute there is no null guard: a null name throws NullPointerException
        // here. For example, "zohoprojects" becomes "ZOHOPROJECTS" and returns true.
        p_Name = p_Name.toUpperCase();
        // Checks only schemas; attributeLists is filled under the same key in initTables, so a
        // true result also means an entry list exists.
        return schemas.containsKey(p_Name);
    }
    
    /**
     * Maps each schema name to its list of entry arrays and uses the same upper-cased keys as
     * schemas. It is declared before the static block, and static initializers run in textual
     * order, so it is non-null when initTables writes to it.
     */
    private static Hashtable<String, List<String[]>> attributeLists = new Hashtable<String, List<String[]>>();

    // Fills the registry once; it must follow attributeLists, which initTables writes to.
    static {
        initTables();
    }

    /**
     * 
     * Gets the schema object given a schema name. The schema object can then be
     * used to lookup definitions for tables and attributes found in that
     * schema.
     * 
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>p_Name - schema name, string
     * <dd>
     * </dl>
     * 
     * @return result - schema object, ZohoProjectsSchema
     */
    public static ZohoProjectsSchema forName(String p_Name) throws DriverException {

        // A null name throws NullPointerException here; upper-casing makes lookups
        // case-insensitive, since registration keys are upper case.
        p_Name = p_Name.toUpperCase();

        // A new instance is made on every call, and an unknown name does not raise an error: the
        // result keeps its own empty map and list, so callers see no entries and null attributes.
        ZohoProjectsSchema result = new ZohoProjectsSchema();

        // Both fields are replaced together only on a hit, so an instance never mixes registry
        // attributes with a default empty entry list.
        if (schemas.containsKey(p_Name)) {
            // The instance now holds the registry's map itself; two forName("ZohoProjects")
            // results share one map.
            result.attributes = schemas.get(p_Name);
            // This is the shared list from attributeLists, the same object getEntries later
            // returns.
            result.entries = attributeLists.get(p_Name);
        }

        return result;
    }

    /**
     * schema initialization
     */
    private static void initTables() 
    {
    	// Only one list is built, because only one schema is registered.
    	List<String[]> lst = null;
    	
    	lst = (List<String[]>) new ArrayList<String[]>();
    	// The key is upper-cased to "ZOHOPROJECTS" so that forName and isRegistered, which
    	// upper-case their input, can match it.
    	attributeLists.put("ZohoProjects".toUpperCase(), lst);
    	// The attribute map for this schema is registered empty; getAttribute and
    	// getAttributeNames read from this map.
    	schemas.put("ZohoProjects".toUpperCase(), new Hashtable<String, String>());
    	// Filling happens after the list is stored in the registry; because the registry holds the
    	// list by reference, the entries added by gen are visible through attributeLists.
    	gen(lst);
    }
    

    /**
     * Appends one array per table or view. Index 0 is the kind, and the rest are key/value pairs,
     * so each array has odd length. Key order differs between arrays (title is at index 1 in
     * Contacts but index 3 in Events), so no key after the kind has a fixed index.
     */
    private static void gen(List<String[]> myarray){
    	 // Contacts holds 11 key/value pairs, which makes 23 elements. Its select path carries a
    	 // {clientid} placeholder rather than the {id} used by the other entries.
    	 myarray.add(new String[] {"VIEW","title","Contacts","other:isinternal","true","other:view","true","description","Retrieves all customer contacts associated with a project.","other:parent","project","other:select","client/{clientid}/contacts","other:xPath","/json/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Same flags as Contacts, but with the select path and the xPath "/json/customers/"
         // nested one level below the root.
         myarray.add(new String[] {"VIEW","title","Customers","other:isinternal","true","other:parent","project","other:view","true","description","Retrieve details of customers associated with a project.","other:select","customers","other:xPath","/json/customers/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // The select value holds two paths separated by a semicolon, the list path first and the
         // {id} path second. The separate singleXPath "/json/" differs from the list xPath
         // "/json/events/". The reqinsert value is a comma-separated list of four names.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","Events","description","Retrieves all events associated with a specific project.","other:select","events;events/{id}","other:insert","events","other:update","events/{id}","other:delete","events/{id}","other:parent","project","other:xPath","/json/events/","other:singleXPath","/json/","other:reqinsert","title,startsAt,endsAt,attendees","other:paginate","true","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Its xPath is the root "/json/" rather than a named child, and reqinsert names a single
         // field.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","ForumCategories","description","Gets all the forum categories.","other:select","categories","other:insert","categories","other:update","categories/{id}","other:delete","categories/{id}","other:parent","project","other:xPath","/json/","other:paginate","true","other:reqinsert","name","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Its parent is "forum", not "project", and the xPath child "forum_comments" differs from
         // the select path "comments".
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","ForumComments","description","Gets all the forum comments.","other:select","comments;comments/{id}","other:insert","comments","other:update","comments/{id}","other:delete","comments/{id}","other:parent","forum","other:xPath","/json/forum_comments/","other:paginate","true","other:reqinsert","content","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // The reqinsert value lists three comma-separated names: title, content and categoryId.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","Forums","description","Gets all the forums in the given project.","other:select","forums;forums/{id}","other:insert","forums","other:update","forums/{id}","other:delete","forums/{id}","other:parent","project","other:xPath","/json/forums/","other:paginate","true","other:reqinsert","title,content,categoryId","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Its parent is "issue", and like every VIEW here its three isInsertable, isUpdateable
         // and isDeletable flags are all "false".
         myarray.add(new String[] {"VIEW","title","IssueActivities","other:isinternal","true","other:view","true","description","Gets all the activities for the given issue.","other:select","activities","other:parent","issue","other:xPath","/json/activities/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // It carries an apiversion of "v3.1" and, unlike most VIEW arrays, has no other:view key.
         // The select path "associated-tasks" is read through the "/json/tasks/" xPath.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","IssueAssociatedTasks","description","Fetches the details of the task associated with an issue.","other:select","associated-tasks","other:parent","issue","other:xPath","/json/tasks/","other:paginate","true","other:apiversion","v3.1","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // It has no other:paginate key, unlike most entries.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","IssueAttachments","other:view","true","description","Get details of attachments for an issue.","other:select","attachments","other:parent","issue","other:xPath","/json/attachments/","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // The select paths are in the reverse order from Events: the {id} path comes before the
         // plain list path.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","IssueComments","description","Fetch comments for the issue.","other:select","comments/{id};comments","other:insert","comments","other:update","comments/{id}","other:delete","comments/{id}","other:parent","issue","other:xPath","/json/comments/","other:paginate","true","other:reqinsert","comment","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // It pairs the select path "settings/fields" with a module value "issues". The same path
         // appears with other module values in the later custom-field views.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","IssueCustomFields","other:view","true","description","Gets all the custom fields for issues.","other:select","settings/fields","other:module","issues","other:parent","portal","other:xPath","/json/fields/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Like IssueAssociatedTasks, it is scoped to an issue, has apiversion "v3.1" and has no
         // other:view key.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","IssueFollowers","description","Retrieves followers of an issue in a project","other:select","followers","other:parent","issue","other:xPath","/json/followers/","other:apiversion","v3.1","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Its xPath names the child "issue_resolution" while the select path is "resolution".
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","IssueResolution","other:view","true","description","Get issue's resolution.","other:select","resolution","other:parent","issue","other:xPath","/json/issue_resolution/","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // It has both a list xPath "/json/issues/" and a singleXPath "/json/" for the {id} path.
         myarray.add(new String[] {"TABLE","title","Issues","other:isinternal","true","description","Gets all the issues in the given project.","other:select","issues;issues/{id}","other:parent","project","other:xPath","/json/issues/","other:singleXPath","/json/","other:paginate","true","other:reqinsert","name","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // The insert path "log" is singular while update and delete use "logs/{id}". The module
         // value "issue" separates it from TaskTimelogs and Timelogs, which share the same select
         // path "timelogs".
         myarray.add(new String[] {"TABLE","title","IssueTimelogs","other:isinternal","true","description","Gets the time logs for module type issue in the given project.","other:select","timelogs","other:insert","log","other:update","logs/{id}","other:delete","logs/{id}","other:parent","project","other:xPath","/json/time_logs/log_details/","other:module","issue","other:paginate","true","other:reqinsert","ModuleId,LogDate,LogHour","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Portal-scoped with the select path "issues", the same path Issues uses under project
         // scope.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","MyIssues","other:view","true","description","Lists all the issues created by you or assigned to you.","other:select","issues","other:parent","portal","other:xPath","/json/issues/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Portal-scoped with apiversion "v3.1", matching Phases' version.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","MyPhases","other:view","true","description","Get all the phases assigned to a particular user.","other:select","phases","other:parent","portal","other:xPath","/json/phases/","other:paginate","true","other:apiversion","v3.1","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","MyTasks","other:view","true","description","Gets all your tasks in the portal.","other:select","tasks","other:parent","portal","other:xPath","/json/tasks/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // This is the only entry with an other:required key, whose value is "Module".
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","MyTimelogs","other:view","true","description","Gets the time logs for the current user for provided module type.","other:select","timelogs","other:parent","portal","other:xPath","/json/time_logs/log_details/","other:paginate","true","other:required","Module","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // It combines the {id} select path, a separate singleXPath and apiversion "v3.1".
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","Phases","description","Gets all the phases (milestones) in the given project.","other:select","phases;phases/{id}","other:insert","phases","other:update","phases/{id}","other:delete","phases/{id}","other:parent","project","other:xPath","/json/phases/","other:singleXPath","/json/","other:paginate","true","other:reqinsert","name","other:apiversion","v3.1","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Reads use the "customers" path and "/json/customers/" while writes use "clients" paths
         // and a separate writeXPath "/json/clients/".
         myarray.add(new String[] {"TABLE","title","PortalCustomers","other:isinternal","true","description","Retrieve customer details from the Zoho Projects portal.","other:select","customers","other:insert","clients","other:update","clients/{id}","other:delete","clients/{id}","other:parent","portal","other:xPath","/json/customers/","other:writeXPath","/json/clients/","other:paginate","true","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // It has no other:parent key, and its second select path uses the singular "portal/{id}"
         // with the singleXPath "/json/portal_details/".
         myarray.add(new String[] {"VIEW","title","Portals","other:isinternal","true","other:view","true","description","Gets all the portals for the logged in user.","other:select","portals;portal/{id}","other:xPath","/json/","other:singleXPath","/json/portal_details/","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // The custom-field pattern with module "projects", the same select path as
         // IssueCustomFields.
         myarray.add(new String[] {"VIEW","other:isinternal","true","other:view","true","title","ProjectCustomFields","description","Gets all the project custom fields via Module Meta API.","other:select","settings/fields","other:module","projects","other:parent","portal","other:xPath","/json/fields/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Select, insert, update and delete all use "project-groups" paths, and writes read from
         // the root writeXPath.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","ProjectGroups","description","Retrieve all project groups from the Zoho Projects portal.","other:select","project-groups","other:insert","project-groups","other:update","project-groups/{id}","other:delete","project-groups/{id}","other:parent","portal","other:xPath","/json/project-groups/","other:writeXPath","/json/","other:paginate","true","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Reads layouts through "settings/layouts" with module "projects" and the root xPath.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","ProjectLayouts","other:view","true","description","Gets list of project layouts.","other:select","settings/layouts","other:module","projects","other:parent","portal","other:xPath","/json/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // This is the only entry with other:ishidden set to "true". It shares the select paths of
         // Projects but has all write flags "false".
         myarray.add(new String[] {"VIEW","title","ProjectsHidden","other:isinternal","true","other:ishidden","true","description","Gets all the projects.","other:parent","portal","other:select","projects;projects/{id}","other:xPath","/json/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Here parent comes before isinternal, another case where key order differs between
         // entries.
         myarray.add(new String[] {"TABLE","title","Projects","other:parent","portal","other:isinternal","true","description","Gets all the projects for the logged in user.","other:select","projects;projects/{id}","other:insert","projects","other:update","projects/{id}","other:delete","projects/{id}","other:xPath","/json/","other:paginate","true","other:reqinsert","name","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Global statuses for the "projects" module, read at the root xPath.
         myarray.add(new String[] {"VIEW","title","ProjectStatuses","other:view","true","other:isinternal","true","description","Retrieves the list of global statuses configured for project module.","other:select","settings/global-statuses","other:module","projects","other:parent","portal","other:xPath","/json/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Its insert path "projectusers" differs from the "users" paths used by the other
         // operations. It uses a form postformat, an insertRoot with surrounding slashes, and a
         // reqdelete of "id,notify".
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","ProjectUsers","description","Gets the details of all the users in a specific project.","other:select","users;users/{id}","other:insert","projectusers","other:update","users/{id}","other:delete","users/{id}","other:xPath","/json/users/","other:singleXPath","/json/","other:parent","project","other:paginate","true","other:insertRoot","/userdetails/","other:postformat","form","other:reqdelete","id,notify","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // The insertRoot "tags" matches its path name, and reqinsert names two fields.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","Tags","description","Fetches all the tags present in a specific portal.","other:select","tags","other:insert","tags","other:update","tags/{id}","other:delete","tags/{id}","other:parent","portal","other:xPath","/json/tags/","other:paginate","true","other:reqinsert","name,colorhexcode","other:insertRoot","tags","other:postformat","form","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Task-scoped view of activities, mirroring IssueActivities with parent "task".
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","TaskActivities","other:view","true","description","Retrieve details of who modified a specific task and when.","other:select","activities","other:parent","task","other:xPath","/json/activities/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // The reqinsert value "taskid,comment" includes the parent task id, unlike IssueComments.
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","TaskComments","description","Get all the task comments.","other:select","comments","other:insert","comments","other:update","comments/{id}","other:delete","comments/{id}","other:parent","task","other:xPath","/json/comments/","other:writeXPath","/json/","other:paginate","true","other:reqinsert","taskid,comment","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // The custom-field pattern with module "tasks" and the root xPath rather than
         // "/json/fields/".
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","TaskCustomfields","other:view","true","description","Gets all the custom fields for tasks.","other:select","settings/fields","other:module","tasks","other:parent","portal","other:xPath","/json/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // It holds two select paths, list then {id}, even though it is a VIEW.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","TaskLayouts","other:view","true","description","View the list of all the task layouts available in your portal.","other:select","settings/layouts;settings/layouts/{id}","other:module","tasks","other:parent","portal","other:xPath","/json/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Its entityType is "1", a value it shares with Tasks and TaskSubtasks.
         myarray.add(new String[] {"TABLE","title","Tasklists","other:isinternal","true","other:entityType","1","description","Gets all the task lists in the given project.","other:select","tasklists/{id};tasklists","other:insert","tasklists","other:update","tasklists/{id}","other:delete","tasklists/{id}","other:parent","project","other:xPath","/json/tasklists/","other:singleXPath","/json/","other:paginate","true","other:reqinsert","name","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Same paths and xPaths as TaskSubtasks, which differs only in its title, description and
         // reqinsert.
         myarray.add(new String[] {"TABLE","title","Tasks","other:isinternal","true","other:entityType","1","description","Gets all the tasks in the given project.","other:select","tasks/{id};tasks","other:insert","tasks","other:update","tasks/{id}","other:delete","tasks/{id}","other:parent","project","other:xPath","/json/tasks/","other:singleXPath","/json/","other:paginate","true","other:reqinsert","name","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Its xPath holds two semicolon-separated values, and it has no other:parent key.
         myarray.add(new String[] {"VIEW","title","TaskStatusHistory","other:view","true","other:isinternal","true","description","Fetches status history of tasks from the Portal.","other:select","taskstatushistory","other:xPath","/json/;/json/status_history/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Its reqinsert adds "parenttaskid" to "name", which is the only difference in keys from
         // Tasks.
         myarray.add(new String[] {"TABLE","title","TaskSubtasks","other:isinternal","true","other:entityType","1","description","Gets all the sub tasks in the given project.","other:select","tasks/{id};tasks","other:insert","tasks","other:update","tasks/{id}","other:delete","tasks/{id}","other:parent","project","other:xPath","/json/tasks/","other:singleXPath","/json/","other:paginate","true","other:reqinsert","name,parenttaskid","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Same paths as IssueTimelogs, but with the module value "task".
         myarray.add(new String[] {"TABLE","title","TaskTimelogs","other:isinternal","true","description","Gets the time logs for module type task in the given project.","other:select","timelogs","other:insert","log","other:update","logs/{id}","other:delete","logs/{id}","other:parent","project","other:xPath","/json/time_logs/log_details/","other:module","task","other:paginate","true","other:reqinsert","ModuleId,LogDate,LogHour","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Its reqinsert names three fields, and writes read from the root writeXPath.
         myarray.add(new String[] {"TABLE","title","Teams","other:isinternal","true","description","Fetch the team details from the portal.","other:select","teams","other:insert","teams","other:update","teams/{id}","other:delete","teams/{id}","other:paginate","true","other:reqinsert","name,userids,leadid","other:parent","portal","other:xPath","/json/teams/","other:writeXPath","/json/","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // Portal-scoped view with the select path "teams/users" and the xPath child "team_users".
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","TeamUsers","other:view","true","description","Retrieve all users across teams in a specific portal.","other:select","teams/users","other:paginate","true","other:parent","portal","other:xPath","/json/team_users/","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Same paths as the other time-log tables with module "general", but its reqinsert starts
         // with "name" instead of "ModuleId".
         myarray.add(new String[] {"TABLE","title","Timelogs","other:isinternal","true","description","Gets the time logs for module type general in the given project.","other:select","timelogs","other:insert","log","other:update","logs/{id}","other:delete","logs/{id}","other:parent","project","other:xPath","/json/time_logs/log_details/","other:module","general","other:paginate","true","other:reqinsert","name,LogDate,LogHour","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // The custom-field pattern with module "timelogs".
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","TimesheetCustomFields","other:view","true","description","Fetch all timesheet custom fields via Module Meta API.","other:select","settings/fields","other:module","timelogs","other:parent","portal","other:xPath","/json/fields/","other:paginate","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
 
         // Its insertRoot "userdetails" has no surrounding slashes, unlike ProjectUsers'
         // "/userdetails/", and its insert path is "users".
         myarray.add(new String[] {"TABLE","other:isinternal","true","title","Users","other:parent","portal","description","Gets the details of all the users in a specific portal.","other:select","users;users/{id}","other:insert","users","other:update","users/{id}","other:delete","users/{id}","other:xPath","/json/users/","other:singleXPath","/json/","other:paginate","true","other:insertRoot","userdetails","other:postformat","form","other:reqdelete","id,notify","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"});
 
         // The last entry added: a portal-scoped VIEW with no other:paginate key and the root
         // xPath.
         myarray.add(new String[] {"VIEW","other:isinternal","true","title","UsersLicenseDetails","other:view","true","description","Retrieves the license details of portal and client users in a specific portal. ","other:select","users/license-details","other:parent","portal","other:xPath","/json/","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"});
    }
}
