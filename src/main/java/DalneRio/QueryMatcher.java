package DalneRio;

/**
 * This class helps in matching a column based on the criteria specified
 */
class QueryMatcher {
    /**
     * Parent item to match
     */
    private Item parentItem;
    /**
     * Item most recently passed to advance.
     */
    private Item currentItem;

    /**
     * Counter that keeps track of the number of items advanced over
     */
    private int count;

    /**
     * Current pattern to match
     */
    private TextBuffer pattern = new TextBuffer();

    /**
     * Counter that keeps track of the matches for the given column pattern
     */
    private int matchCount;

    /**
     * Current position to match
     */
    private int position;

    /**
     * Create a new QueryMatcher Object
     */
    public QueryMatcher() {
        reset();
    }

    public void reset() {
        pattern.clear();
        count = 0;
        matchCount = 0;
        // -1 means no position set.
        position = -1;
        parentItem = null;
        currentItem = null;
    }

    public int getPosition() {
        return position;
    }

    public Item getParentItem() {
        return parentItem;
    }

    public Item getCurrentItem() {
        return currentItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setParentItem(Item parentItem) {
        this.parentItem = parentItem;
    }

    public void setPattern(String columnPattern) {
        pattern.set(columnPattern);
    }

    /**
     * count includes every item; matchCount only those whose name matches the pattern. With an
     * empty pattern matchCount stays 0. Both are 1-based after the first call.
     */
    public void advance(Item item) {
        currentItem = item;
        count++;
        if (pattern.length() > 0 && matchesName(item, pattern.text())) {
            matchCount++;
        }
    }


    /**
     * Determine whether the current pattern matches and versions/indexes match
     * @param item item to match
     * @param spec range specification for the given item
     * @return True if matches else false
     */
    public boolean matches(Item item, RangeSpecParser spec) {
        // Counters describe only the last advanced item, so any other item cannot match.
        if (currentItem != item) {
            return false;
        }
        if (spec.hasName() && !matchesName(item, spec.getName())) {
            return false;
        }
        // With an upper bound the index is checked against matches of the name from getVersion;
        // otherwise against all items advanced.
        if (spec.hasIndex()) {
            if(!spec.hasName()) {
                if (count != (spec.getIndex())) {
                    return false;
                }
            }
            else {
                if (matchCount != (spec.getIndex())) {
                    return false;
                }
            }
        }
        if (spec.hasAttribute() && !spec.matchesAttribute(item)) {
            return false;
        }
        return true;
    }

    /**
     * Check if the item passed matches the pattern.
     * The pattern is necessarily just the column in the criteria and this method cannot check the version or range.
     * @param item item to match
     * @param pattern column pattern
     * @return True if matches else false
     */
    private boolean matchesName(Item item, String pattern) {
        // Matches an exact name or a qualified name ending in ":" plus pattern. Pattern "col"
        // matches "tbl:col" but not "tblcol", and ":col" only when equal to the whole name.
        TextBuffer otherBuffer = new TextBuffer();
        otherBuffer.set(pattern);
        if(otherBuffer.equals(item.getName())) {
            return true;
        }
        TextBuffer qualifiedName = new TextBuffer();
        qualifiedName.append(item.getName());
        TextBuffer otherBufPlus = new TextBuffer();
        otherBufPlus.append(":");
        otherBufPlus.append(otherBuffer.text());
        if(otherBufPlus.length() < qualifiedName.length() && qualifiedName.endsWith(otherBufPlus.text())) {
            return true;
        }
        return false;
    }
}
