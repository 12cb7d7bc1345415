package DalneRio;

/**
 * The only log categories are METADATA and HTTP.
 */
enum LogCategory {
	METADATA,
	HTTP
}
