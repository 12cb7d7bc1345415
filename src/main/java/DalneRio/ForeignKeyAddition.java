package DalneRio;

/**
 * Contains meta data to construct alter table to add a new foreign key reference
 *
 */
public class ForeignKeyAddition extends qmb {

  private final xtb referenceTable;
  private final arb<brb> localColumns;
  private final arb<brb> foreignColumns;

  public ForeignKeyAddition(arb<brb> allocations, xtb rto, arb<brb> oat) {
    // Passes an empty crb list to the superclass, and the key columns are kept in the fields
    // below.
    super(rqb.ADD_FOREIGN_KEY, new arb<crb>(), false, false, false);
    // The lists are stored as given and returned without copying, so later changes by callers show
    // through.
    this.localColumns = allocations;
    this.referenceTable = rto;
    this.foreignColumns = oat;
  }

  public arb<brb> getLocalColumns() {
    return this.localColumns;
  }

  public xtb getReferenceTable() {
    return this.referenceTable;
  }

  public arb<brb> getForeignColumns() {
    return this.foreignColumns;
  }

}
