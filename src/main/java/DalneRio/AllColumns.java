package DalneRio;

/** "*" or "t.*". */
public class AllColumns extends ColumnReference {

    /**
     * The column name is always "*"; table is the t of "t.*".
     */
    public AllColumns(FromItem table) {
        super(table, "*");
    }
}
