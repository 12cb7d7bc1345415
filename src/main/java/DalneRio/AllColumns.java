package DalneRio;

/** "*" or "t.*". */
public class AllColumns extends esb {

    public AllColumns(xtb table) {
        super(table, "*");
    }
}
