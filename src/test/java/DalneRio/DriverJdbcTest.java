package DalneRio;

import static org.junit.Assert.*;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cdata.jdbc.zohoprojects.ZohoProjectsConnection;

/**
 * The driver end to end: DriverManager against the API stand-in (stubs/), started here.
 */
public class DriverJdbcTest {

	/**
	 * One server for the whole class, opened before the first test and closed after the last.
	 */
	static StubServer stub;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new StubServer("/DalneRio/driver-seed.json", 1000);
	}

	@AfterClass
	public static void stopStub() {
		stub.close();
	}

	/**
	 * Every connection carries the token as a property. The settings text is appended to the URL
	 * prefix as-is, so "" gives the bare prefix.
	 */
	static Connection connect(String settings) throws SQLException {
		Properties props = new Properties();
		// The name has a space here, yet it is read back as OAuthAccessToken. Property names match
		// with spaces dropped and case ignored, as "region" and "Page Size" also show.
		props.put("OAuth Access Token", "T");
		return DriverManager.getConnection("jdbc:zohoprojects:" + settings, props);
	}

	/**
	 * Drains the result set, leaving the cursor after the last row. An empty result gives an empty
	 * list.
	 */
	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		while (rs.next()) {
			values.add(rs.getString(name));
		}
		return values;
	}

	@Test
	public void aJdbcHostFindsTheDriverForEachUrlForm() throws Exception {
		// Both prefixes must resolve to this driver. DriverManager.getDriver throws SQLException
		// when no driver accepts a URL.
		assertTrue(DriverManager.getDriver("jdbc:zohoprojects:PortalId=1;") instanceof ZohoProjectsDriver);
		Driver driver = DriverManager.getDriver("jdbc:cdata:zohoprojects:");
		assertTrue(driver.acceptsURL("jdbc:cdata:zohoprojects:config:x"));
		assertFalse(driver.acceptsURL("jdbc:mysql://localhost/"));
		assertEquals(26, driver.getMajorVersion());
	}

	@Test
	public void connectMergesUrlAndPropertiesAndChecksTheirNames() throws Exception {
		// The quotes keep the inner ';' and '=' inside Other's value, as checked two lines down.
		try (Connection c = connect("PortalId=1;Region=Europe;Other='a=1;b=2';")) {
			DriverConnection conn = c.unwrap(ZohoProjectsConnection.class).getDriverConnection();
			assertEquals("1", conn.getSetting("PortalId"));
			assertEquals("a=1;b=2", conn.getSetting("Other"));
			assertEquals("T", conn.getSetting("OAuthAccessToken"));
			assertEquals("Europe", conn.getSetting("region"));
			// Page Size is never set, so this is its default.
			assertEquals("100", conn.getSetting("Page Size"));
		}
		try {
			// An unknown name is refused, and the message shows it lower-cased.
			connect("PortalId=1;Foo=1;");
			fail("an unknown property is refused");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("foo"));
		}
		// The novalidation: prefix turns the name check off, so the unknown property is kept.
		try (Connection c = connect("novalidation:Foo=1;")) {
			assertEquals("1", c.unwrap(ZohoProjectsConnection.class).getDriverConnection().getSetting("foo"));
		}
	}

	@Test
	public void propertyInfoDescribesEveryPropertyWithItsDefault() throws Exception {
		// URL settings become the current values, so Region reports Europe rather than its
		// default.
		DriverPropertyInfo[] info = new ZohoProjectsDriver().getPropertyInfo("jdbc:zohoprojects:region=Europe;", new Properties());
		// The full property count. Adding or removing a property changes it.
		assertEquals(62, info.length);
		assertEquals("Region", info[0].name);
		assertEquals("Europe", info[0].value);
		assertEquals(6, info[0].choices.length);
		// The name is the assertion message, so a failure says which property isn't required.
		assertTrue(info[7].name, info[7].required);
	}

	@Test
	public void catalogsArePortalsAndTheDefaultCatalog() throws Exception {
		try (Connection c = connect("")) {
			// Without PortalId, every portal is listed after the CData catalog. With PortalId=1
			// only that portal is listed.
			assertEquals(List.of("CData", "Acme"), column(c.getMetaData().getCatalogs(), "TABLE_CAT"));
			c.setCatalog("Acme");
			assertEquals("Acme", c.getCatalog());
			// the current catalog narrows no listing: the others stay listed
			assertEquals(List.of("CData", "Acme"), column(c.getMetaData().getCatalogs(), "TABLE_CAT"));
			try {
				c.setCatalog("Nowhere");
				fail("an unknown catalog is refused");
			} catch (SQLException e) {
				assertEquals("A catalog could not be found that matches Nowhere.", e.getMessage());
			}
		}
		try (Connection c = connect("PortalId=1;")) {
			assertEquals(List.of("Acme"), column(c.getMetaData().getCatalogs(), "TABLE_CAT"));
		}
	}

	@Test
	public void schemasAreProjectsOfEachPortal() throws Exception {
		try (Connection c = connect("")) {
			ResultSet rs = c.getMetaData().getSchemas();
			List<String> schemas = new ArrayList<String>();
			while (rs.next()) {
				schemas.add(rs.getString("TABLE_CATALOG") + "." + rs.getString("TABLE_SCHEM"));
			}
			assertEquals(List.of("CData.ZohoProjects", "Acme.ZohoProjects", "Acme.Website Redesign"), schemas);
			// The schema argument is a LIKE pattern.
			assertEquals(List.of("Website Redesign"), column(c.getMetaData().getSchemas("Acme", "Web%"), "TABLE_SCHEM"));
			c.setSchema("Website Redesign");
			c.setSchema("ZohoProjects");
			try {
				c.setSchema("Intranet");
				fail("an unknown schema is refused");
			} catch (SQLException e) {
				assertEquals("A schema could not be found that matches Intranet.", e.getMessage());
			}
		}
	}

	@Test
	public void tablesOfEachKindOfSchema() throws Exception {
		try (Connection c = connect("")) {
			DatabaseMetaData md = c.getMetaData();
			// The default schema of the CData catalog holds only these two tables.
			assertEquals(List.of("Portals", "TaskStatusHistory"), column(md.getTables("CData", "ZohoProjects", "%", null), "TABLE_NAME"));
			// A project schema holds only project-level tables. Portal-level tables such as
			// Projects and Customers appear under the portal's default schema instead.
			List<String> project = column(md.getTables("Acme", "Website Redesign", "%", new String[] { "TABLE" }), "TABLE_NAME");
			assertTrue(project.contains("Tasks"));
			assertFalse(project.contains("Projects"));
			assertFalse(project.contains("Customers"));
			assertTrue(column(md.getTables("Acme", "ZohoProjects", "Proj%", null), "TABLE_NAME").contains("Projects"));
		}
	}

	@Test
	public void columnsWithCustomFieldsAndKeyColumns() throws Exception {
		try (Connection c = connect("")) {
			DatabaseMetaData md = c.getMetaData();
			ResultSet rs = md.getColumns("Acme", "ZohoProjects", "Projects", "%");
			List<String> names = new ArrayList<String>();
			while (rs.next()) {
				names.add(rs.getString("COLUMN_NAME") + ":" + rs.getString("TYPE_NAME"));
			}
			assertTrue(names.toString(), names.contains("Id:VARCHAR") && names.contains("CustomerRef:VARCHAR"));
			assertEquals(List.of("Id"), column(md.getPrimaryKeys("Acme", "ZohoProjects", "Projects"), "COLUMN_NAME"));
			// the custom-field view reads the answer getColumns reads, where the non-default fields are
			assertEquals(List.of("CustomerRef"), column(c.createStatement().executeQuery("SELECT DisplayName FROM Acme.ZohoProjects.ProjectCustomFields"), "DisplayName"));
		}
	}

	@Test
	public void customFieldColumnsCarryTheirValuesAndAreSentAsCriteria() throws Exception {
		try (Connection c = connect("PortalId=1;")) {
			Statement s = c.createStatement();
			ResultSet rs = s.executeQuery("SELECT * FROM Projects");
			assertTrue(rs.next());
			assertEquals("C-1", rs.getString("CustomerRef"));
			// A filter on a custom column goes to the server: the request log below shows
			// UDF_CHAR1 in a request.
			assertEquals(List.of("100"), column(s.executeQuery("SELECT Id FROM Projects WHERE CustomerRef = 'C-1'"), "Id"));
			assertEquals(List.of(), column(s.executeQuery("SELECT Id FROM Projects WHERE CustomerRef = 'C-2'"), "Id"));
			// __admin/requests returns the server's record of the requests it received.
			assertTrue(stub.get("__admin/requests").contains("UDF_CHAR1"));
			// writes take the custom columns too
			assertEquals(1, s.executeUpdate("INSERT INTO Projects (Name, CustomerRef) VALUES ('Bridge', 'C-7')"));
			// The insert returns only a count, so the new Id is looked up through the custom
			// value.
			String id = column(s.executeQuery("SELECT Id FROM Projects WHERE CustomerRef = 'C-7'"), "Id").get(0);
			assertEquals(1, s.executeUpdate("UPDATE Projects SET CustomerRef = 'C-9' WHERE Id = '" + id + "'"));
			assertEquals(List.of("Bridge"), column(s.executeQuery("SELECT Name FROM Projects WHERE CustomerRef = 'C-9'"), "Name"));
			// Removes the inserted row so Projects on the shared server again holds only its
			// seeded rows.
			s.executeUpdate("DELETE FROM Projects WHERE Id = '" + id + "'");
		}
	}

	@Test
	public void timeLogsAreSelectedByTheirDates() throws Exception {
		try (Connection c = connect("PortalId=1;ProjectId=100;")) {
			Statement s = c.createStatement();
			// With limit -1, split keeps trailing empty pieces. So length minus one is the number
			// of settings/fields requests so far, and the later difference counts only new ones.
			int listings = stub.get("__admin/requests").split("settings/fields", -1).length;
			assertEquals(List.of("81", "82"), column(s.executeQuery("SELECT Id FROM Timelogs WHERE LogDate >= '2025-03-01' AND LogDate <= '2025-03-31' ORDER BY Id"), "Id"));
			// the columns are listed once a query, not once a page
			assertTrue(stub.get("__admin/requests").split("settings/fields", -1).length - listings <= 3);
			assertEquals(List.of("82"), column(s.executeQuery("SELECT Id FROM Timelogs WHERE LogDate = '2025-03-05'"), "Id"));
		}
	}

	@Test
	public void selectFiltersSortsAndPagesWithFunctions() throws Exception {
		// PageSize=2 puts the four open tasks on at least two pages, so ORDER BY has to sort rows
		// taken from different pages.
		try (Connection c = connect("PortalId=1;ProjectId=100;PageSize=2;")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT Id, Name, SIN(0) AS Zero, Completed FROM Tasks WHERE Status = 'Open' ORDER BY Name");
			List<String> rows = new ArrayList<String>();
			while (rs.next()) {
				rows.add(rs.getString("Id") + " " + rs.getString("Name") + " " + rs.getDouble("Zero"));
			}
			// Ordered by Name, not by Id.
			assertEquals(List.of("15 Ask legal 0.0", "12 Buy domain 0.0", "11 Draft copy 0.0", "14 Review 0.0"), rows);
			// Completed, the fourth selected column, is reported as BOOLEAN.
			assertEquals(Types.BOOLEAN, rs.getMetaData().getColumnType(4));
			// hosts read on and ask whether the result is closed
			assertFalse(rs.next());
			assertFalse(rs.isClosed());
			rs.close();
			assertTrue(rs.isClosed());
			// date columns come back as the Java types getDate and getTimestamp read
			rs = c.createStatement().executeQuery("SELECT StartDate, CreatedTime FROM Tasks WHERE Id = '14'");
			assertTrue(rs.next());
			assertEquals("2024-01-03", rs.getDate(1).toString());
			// Compared as an instant, so the check doesn't depend on the JVM's time zone.
			assertEquals("2024-01-02T09:00:00Z", rs.getTimestamp(2).toInstant().toString());
			// no FROM, and FROM a derived table: the result columns come from no table definition
			assertEquals(List.of("0.0"), column(c.createStatement().executeQuery("SELECT SIN(0) AS Zero"), "Zero"));
			assertEquals(List.of("13"), column(c.createStatement().executeQuery("SELECT t.Id FROM (SELECT Id FROM Tasks WHERE Status = 'Closed') t"), "Id"));
		}
	}

	@Test
	public void insertUpdateDeleteShowInTheNextSelect() throws Exception {
		try (Connection c = connect("PortalId=1;ProjectId=100;")) {
			Statement st = c.createStatement();
			assertEquals(1, st.executeUpdate("INSERT INTO Tasks (Name, Status) VALUES ('Write tests', 'Open')"));
			String id = column(st.executeQuery("SELECT Id FROM Tasks WHERE Name = 'Write tests'"), "Id").get(0);
			PreparedStatement update = c.prepareStatement("UPDATE Tasks SET Status = 'Closed' WHERE Id = ?");
			update.setString(1, id);
			assertEquals(1, update.executeUpdate());
			assertEquals(List.of("Closed"), column(st.executeQuery("SELECT Status FROM Tasks WHERE Id = '" + id + "'"), "Status"));
			assertEquals(1, st.executeUpdate("DELETE FROM Tasks WHERE Id = '" + id + "'"));
			assertEquals(List.of(), column(st.executeQuery("SELECT Id FROM Tasks WHERE Name = 'Write tests'"), "Id"));
			try {
				// An INSERT without Name is refused with exactly this message.
				st.executeUpdate("INSERT INTO Tasks (Status) VALUES ('Open')");
				fail("Name is required");
			} catch (SQLException e) {
				assertEquals("Name is required for INSERT operation.", e.getMessage());
			}
		}
	}

	@Test
	public void execRunsAStoredProcedure() throws Exception {
		try (Connection c = connect("PortalId=1;ProjectId=100;")) {
			// Procedure parameters are named with @. The result is one row with a success column.
			ResultSet rs = c.createStatement().executeQuery("EXEC AssociateTags @TagId = '7', @EntityId = '11', @EntityType = 'TASK'");
			assertEquals(List.of("true"), column(rs, "success"));
		}
	}
}
