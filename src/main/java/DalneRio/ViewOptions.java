package DalneRio;

/**
 * Options kept in the indexed slots of {@link AmqpValue}.
 */
class ViewOptions extends AmqpValue {

    /**
     * Slot indexes in AmqpValue that the setters write to.
     */
    static final int ROLE = 0;

    static final int FIRST = 1;

    static final int LAST = 2;

    static final int SETTLED = 3;

    static final int STATE = 4;

    static final int BATCHABLE = 5;

    public long getFirstDeliveryId() {
        // The getters read from fixed slots 1 to 4 through itemAt(), independent of the constants
        // above.
        return readLong(itemAt(1), 0L);
    }

    public long getLastDeliveryId() {
        return readLong(itemAt(2), 0L);
    }

    public boolean isSettled() {
        return readBoolean(itemAt(3), false);
    }

    public RejectedDisposition getState() {
        RejectedDisposition state = new RejectedDisposition();
        state.copyFrom(itemAt(4));
        return state;
    }

    public boolean hasLastDeliveryId() {
        // Reads slot LAST, which no setter in this class writes.
        return hasItem(LAST);
    }

    public void setRole(boolean receiver) {
        putItem(newBoolean(receiver), ROLE);
    }

    public void setFirstDeliveryId(long first) {
        putItem(newUInt(first), FIRST);
    }

    public void setSettled(boolean settled) {
        putItem(newBoolean(settled), SETTLED);
    }

    public void setState(RejectedDisposition state) {
        putItem(state, STATE);
    }

    public void setBatchable(boolean batchable) {
        putItem(newBoolean(batchable), BATCHABLE);
    }

    public ViewOptions() {
        // Descriptor 21 (disposition), list type LIST8; batchable defaults to true.
        setDescriptor(newULong(21L));
        setType(LIST8);
        setBatchable(true);
    }
}
