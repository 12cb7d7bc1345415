package DalneRio;

/** A column definition of an ALTER TABLE action. */
public class AlterTableColumn {
}
