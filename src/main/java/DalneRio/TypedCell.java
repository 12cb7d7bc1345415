/*
 * Value with a fixed tag and fixed flags; field 0 holds an encoded string and field 1 an encoded
 * long.
 */
package DalneRio;

class TypedCell extends AmqpValue
{
    public TypedCell()
    {
        setTag(this.encodeTag(41L));
        setFlags(192);
    }

    public void setStringValue(String stringValue)
    {
        this.setField(this.encodeString(stringValue), 0);
    }

    public void setLongValue(long longValue)
    {
        this.setField(this.encodeLong(longValue), 1);
    }
}
