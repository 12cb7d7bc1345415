package DalneRio;

/** Column names made from JSON paths. */
class ColumnNaming
{
	/** The last segment of the path, for example /json/tasks/owners gives owners. */
	public static String fromPath(String path, String separator, boolean merge)
	{
		// separator and merge are not read. A path without '/' is returned whole.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The segments below /json joined by separator, for example tasks:owners. */
	public static String fromPathUnique(String path, String separator, boolean merge, boolean unique)
	{
		// Only a leading '/' is dropped, and every later '/' becomes separator.
		return PathBuilder.toRelative(path, 0).replaceFirst("^/", "").replace("/", separator);
	}
}
