package DalneRio;

import java.util.Hashtable;

class Attribute extends vl {
  public Attribute() {
    // Both constructors apply the same setup; the second only adds name and description.
    b(i(29L));
    e(0x000000c0);
  }

  public Attribute(
      String name,
      String description) {
    b(i(29L));
    e(0x000000c0);
    setName(name);
    setDescription(description);
  }

  public String getName() {
    // Name defaults to null while description defaults to the empty string.
    return b(c(0), (String)null);
  }

  public String getDescription() {
    return a(c(1), "");
  }

  public Hashtable getOptions() {
    return d(c(2));
  }

  public boolean isEnabled() {
    return d(0x0001);
  }

  public boolean isVisible() {
    return d(0x0002);
  }

  public void setName(String value) {
    a(e(value), 0);
  }

  public void setDescription(String value) {
    a(d(value), 1);
  }

  public static Attribute copyOf(vl attr) {
    // Returns null for a null source or when the source's B() check is true, instead of an empty
    // copy.
    if(attr == null || attr.B())
      return null;
    else {
      Attribute attributeCopy = new Attribute();
      attributeCopy.g(attr);
      return attributeCopy;
    }
  }
}
