package DalneRio;

/** Static FROM-item helpers. */
public final class jub {

    private jub() {
    }

    /** Every FROM item in the subtree that the filter accepts. */
    public static arb<xtb> a(utb root, final fnd filter) throws Exception {
        final arb<xtb> found = new arb<xtb>();
        new ysb() {
            @Override
            protected boolean d(utb node) throws Exception {
                if (node instanceof xtb && filter.a((xtb) node)) {
                    found.add((xtb) node);
                }
                return super.d(node);
            }
        }.d(root);
        return found;
    }

    /** Whether the item is a plain named table. */
    public static boolean a(xtb item) {
        return item.c() != null && item.m() == null && item.g() == null;
    }
}
