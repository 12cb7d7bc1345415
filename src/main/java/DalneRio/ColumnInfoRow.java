package DalneRio;

/**
 * A column information row.
 */
class ColumnInfoRow extends NamedTextRow {
}
