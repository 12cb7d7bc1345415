package DalneRio;

class TypedValue {
	final ValueType type;
	final String text;

	public TypedValue(ValueType type, String text) {
		this.type = type;
		this.text = text;
	}
}
