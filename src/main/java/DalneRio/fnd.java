package DalneRio;

/** Filter of FROM items for jub.a; with all set it accepts every item, else only plain tables. */
public class fnd {

    private final boolean all;

    public fnd(boolean all) {
        this.all = all;
    }

    public boolean a(xtb item) {
        return all || jub.a(item);
    }
}
