/*
 * Wraps a list-typed value with descriptor 29 whose items are, by index, a condition symbol (0), a
 * description string (1) and an info map (2). Getters read items by position and setters write
 * them.
 */
package DalneRio;

import java.util.Hashtable;

class Attribute extends AmqpValue {
  public Attribute() {
    setDescriptor(newULong(29L));
    setType(LIST8);
  }

  public Attribute(
      String name,
      String description) {
    // Same descriptor and list type as the no-argument constructor, so both forms produce the same
    // kind of value.
    setDescriptor(newULong(29L));
    setType(LIST8);
    setCondition(name);
    setDescription(description);
  }

  public String getCondition() {
    // An absent condition reads as null, while an absent description reads as an empty string.
    return toText(itemAt(0), null);
  }

  public String getDescription() {
    return readString(itemAt(1), "");
  }

  public Hashtable getInfo() {
    return toMap(itemAt(2));
  }

  public boolean hasDescription() {
    return hasItem(0x0001);
  }

  public boolean hasInfo() {
    return hasItem(0x0002);
  }

  public void setCondition(String value) {
    putItem(newSymbol(value), 0);
  }

  public void setDescription(String value) {
    putItem(newString(value), 1);
  }

  public static Attribute copyOf(AmqpValue attr) {
    // Returns null for a null source or when the source's isNull() check is true, instead of an empty
    // copy.
    if(attr == null || attr.isNull())
      return null;
    else {
      Attribute attributeCopy = new Attribute();
      attributeCopy.copyFrom(attr);
      return attributeCopy;
    }
  }
}
