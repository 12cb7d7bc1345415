package DalneRio;

/**
 * Contains meta data to construct alter table to add a new foreign key reference
 *
 */
public class ForeignKeyAddition extends AlterTableAction {

  private final FromItem referenceTable;
  private final ElementList<ColumnItem> localColumns;
  private final ElementList<ColumnItem> foreignColumns;

  public ForeignKeyAddition(ElementList<ColumnItem> allocations, FromItem rto, ElementList<ColumnItem> oat) {
    // Passes an empty AlterTableColumn list to the superclass, and the key columns are kept in the fields
    // below.
    super(AlterActionKind.ADD_FOREIGN_KEY, new ElementList<AlterTableColumn>(), false, false, false);
    // The lists are stored as given and returned without copying, so later changes by callers show
    // through.
    this.localColumns = allocations;
    this.referenceTable = rto;
    this.foreignColumns = oat;
  }

  public ElementList<ColumnItem> getLocalColumns() {
    return this.localColumns;
  }

  public FromItem getReferenceTable() {
    return this.referenceTable;
  }

  public ElementList<ColumnItem> getForeignColumns() {
    return this.foreignColumns;
  }

}
