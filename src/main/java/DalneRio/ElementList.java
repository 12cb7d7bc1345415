package DalneRio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of model elements (select items, FROM items, sort items, options).
 */
public class ElementList<T> extends ArrayList<T> {

    public ElementList() {
    }

    public ElementList(Collection<? extends T> items) {
        super(items);
    }

    @Override
    public ElementList<T> clone() {
        // Shallow copy: a new list holding the same element objects.
        return new ElementList<T>(this);
    }
}
