package DalneRio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of model elements (select items, FROM items, sort items, options).
 */
public class arb<T> extends ArrayList<T> {

    public arb() {
    }

    public arb(Collection<? extends T> items) {
        super(items);
    }

    @Override
    public arb<T> clone() {
        return new arb<T>(this);
    }
}
