package DalneRio;

import java.util.List;

/**
 * A cursor over connection property definition rows: 0 name, 3 default, 4 comma-separated
 * choices, 5 description, 6 required ("true"/"false"). Every row is common to all products.
 */
public class PropertyDefinitions {

	private final List<String[]> rows;
	/**
	 * The cursor starts before the first row, so next must be called before get.
	 */
	private int index = -1;

	public PropertyDefinitions(List<String[]> rows) {
		this.rows = rows;
	}

	public boolean next() {
		// Past the end, next keeps giving false.
		return ++index < rows.size();
	}

	public String get(int column) {
		return rows.get(index)[column];
	}

	public boolean isCommon() {
		// Every row counts as common to all products.
		return true;
	}
}
