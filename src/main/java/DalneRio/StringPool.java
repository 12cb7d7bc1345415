package DalneRio;

import java.util.LinkedHashMap;

/** Table of distinct strings, each with its index in insertion order. */
class StringPool {

    private final LinkedHashMap<String, Integer> strings = new LinkedHashMap<String, Integer>();

    /**
     * Returns the index from the first add of s, and duplicates reuse it: a, b, a give 0, 1, 0.
     */
    public int add(String s) {
        Integer index = strings.get(s);
        if (index == null) {
            index = strings.size();
            strings.put(s, index);
        }
        return index;
    }

    public int size() {
        return strings.size();
    }

    public void clear() {
        strings.clear();
    }
}
