package DalneRio;

/**
 * Options kept in the indexed slots of {@link vl}.
 */
class ViewOptions extends vl {

    /**
     * Slot indexes in vl that the setters write to.
     */
    static final int VISIBLE = 0;

    static final int INTERVAL = 1;

    static final int HIDDEN = 2;

    static final int SORTED = 3;

    static final int LAYOUT = 4;

    static final int COMPACT = 5;

    public long getStartTime() {
        // The getters read from fixed slots 1 to 4 through c(), independent of the constants
        // above.
        return a(c(1), 0L);
    }

    public long getEndTime() {
        return a(c(2), 0L);
    }

    public boolean isEnabled() {
        return a(c(3), false);
    }

    public RejectedDisposition getBorder() {
        RejectedDisposition border = new RejectedDisposition();
        border.g(c(4));
        return border;
    }

    public boolean isHidden() {
        // Reads slot HIDDEN, which no setter in this class writes.
        return d(HIDDEN);
    }

    public void setVisible(boolean visible) {
        a(e(visible), VISIBLE);
    }

    public void setInterval(long interval) {
        a(h(interval), INTERVAL);
    }

    public void setSorted(boolean sorted) {
        a(e(sorted), SORTED);
    }

    public void setLayout(RejectedDisposition border) {
        a(border, LAYOUT);
    }

    public void setCompact(boolean compact) {
        a(e(compact), COMPACT);
    }

    public ViewOptions() {
        // Descriptor 21 (disposition), list type 192 through e(); the default for compact is true.
        b(i(21L));
        e(192);
        setCompact(true);
    }
}
