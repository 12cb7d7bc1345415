package DalneRio;

import cdata.jdbc.zohoprojects.ZohoProjectsConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Small steps of connect: the connection string of a URL path, the provider connection behind a
 * JDBC connection, and exceptions as SQLException.
 */
public class DriverUtils {

	/** The connection string the URL's path holds: the path itself. */
	public static String readConnectionString(String path) {
		// The path is returned unchanged, with no decoding or splitting.
		return path;
	}

	public static Object getDriverConnection(Connection connection) {
		// A connection not of the driver's own class throws ClassCastException.
		return ((ZohoProjectsConnection) connection).getDriverConnection();
	}

	public static SQLException toSQLException(Exception e) {
		// An SQLException is returned as is. Any other exception is wrapped and kept as the cause.
		return e instanceof SQLException ? (SQLException) e : new SQLException(StringHelper.getErrorMessage(e), e);
	}
}
