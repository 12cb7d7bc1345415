package DalneRio;

/**
 * One column of a metadata result: its label, java.sql.Types code, size and scale.
 */
class ColumnDetail {

	/**
	 * All fields are set once at construction.
	 */
	final String name;
	final int type;
	final int size;
	final int scale;

	ColumnDetail(String name, int type, int size, int scale) {
		this.name = name;
		this.type = type;
		this.size = size;
		this.scale = scale;
	}
}
