package DalneRio;

enum ValueType {
	STRING,
	DATETIME
}
