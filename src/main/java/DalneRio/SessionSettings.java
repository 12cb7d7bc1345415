package DalneRio;

/**
 * Settings of a connection session.
 */
class SessionSettings extends AmqpValue
{

    /**
     * Gets the base time.
     * 
     * @return the base time
     */
    public long getBaseTime()
    {
        // Field slots used here: 0 base time, 1 duration, 2 payload, 3 stamp, 4 enabled, 5
        // visible, 6 limit, 9 marked, 10 locked.
        return toLong(getField(0), 0L);
    }

    /**
     * Returns the duration of a session.
     * 
     * @return the duration
     */
    public long getDuration()
    {
        return toLong(getField(1), 0L);
    }

    /**
     * Returns a value that indicates if a session is enabled or not
     * 
     * @return <tt>true</tt> if session is enabled; <tt>false</tt>
     *         otherwise
     */
    public boolean isEnabled()
    {
        // Getters fall back to 0 or false when a field cannot be converted.
        return toBoolean(getField(4), false);
    }

    /**
     * Returns a value that indicates if session is visible
     * 
     * @return <tt>true</tt> if session is visible; Otherwise <tt>false</tt>
     */
    public boolean isVisible()
    {
        return toBoolean(getField(5), false);
    }

    /**
     * Returns the limit of the session.
     * 
     * @return the limit
     */
    public int getLimit()
    {
        return toInt(getField(6));
    }

    /**
     * Returns a boolean that indicates if session is flagged
     * 
     * @return <tt>true</tt> if session is flagged; otherwise <tt>false</tt>
     */
    public boolean isFlagged()
    {
        return getFlag(1);
    }

    /**
     * Sets the base time.
     * 
     * @param aValue
     *            the base time value
     */
    public void setBaseTime(long aValue)
    {
        setField(fromLong(aValue), 0);
    }

    /**
     * Sets the duration of a session.
     * 
     * @param duration
     *            the duration
     */
    public void setDuration(long duration)
    {
        setField(fromLong(duration), 1);
    }

    /**
     * Sets the metadata of the session
     * 
     * @param aValue
     *            The metadata
     */
    public void setPayload(byte[] aValue)
    {
        setField(fromBytes(aValue), 2);
    }

    /**
     * Sets the stamp value.
     * 
     * @param stamp
     *            the stamp value
     */
    public void setStamp(long stamp)
    {
        setField(fromLong(stamp), 3);
    }

    /**
     * Sets a value that indicates if a session is enabled or not
     * 
     * @param aValue
     *            <tt>true</tt> to enable a session; otherwise <tt>false</tt>
     **/
    public void setEnabled(boolean aValue)
    {
        setField(fromBoolean(aValue), 4);
    }

    /**
     * Sets a boolean value that indicates if session is visible
     * 
     * @param aValue
     *            <tt>true</tt> to make session visible
     */
    public void setVisible(boolean aValue)
    {
        setField(fromBoolean(aValue), 5);
    }

    /**
     * Sets the limit of the session.
     * 
     * @param aValue
     *            the limit
     */
    public void setLimit(int aValue)
    {
        setField(fromInt(aValue), 6);
    }

    /**
     * Sets a boolean value that indicates if a session is marked
     * 
     * @param aValue
     *            <tt>true</tt> to mark a session; otherwise <tt>false</tt>
     */
    public void setMarked(boolean aValue)
    {
        setField(fromBoolean(aValue), 9);
    }

    /**
     * Sets a boolean value that indicates if session is locked
     * 
     * @param aValue
     *            <tt>true</tt> to lock the session
     */
    public void setLocked(boolean aValue)
    {
        setField(fromBoolean(aValue), 10);
    }

    /**
     * Fully initializes a SessionSettings Object
     */
    public SessionSettings()
    {
        // Descriptor 20 (transfer), size 192, locked, and stamp 0.
        setDescriptor(newULong(20L));
        setSize(192);
        setLocked(true);
        setStamp(0L);
    }

}
