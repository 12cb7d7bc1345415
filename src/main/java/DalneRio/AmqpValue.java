package DalneRio;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * AMQP 1.0 value: an optional descriptor, a type code, a scalar value and, for lists and maps,
 * the items (maps keep key, value, key, value ...).
 */
class AmqpValue {
  /**
   * AMQP 1.0 constructor bytes. For binary, string and symbol, the 4-byte-length form is code +
   * 0x10 (0xa1 becomes 0xb1), computed in write.
   */
  static final int NULL = 0x40, BOOLEAN = 0x56, UBYTE = 0x50, UINT = 0x70, ULONG = 0x80, LONG = 0x81,
      DOUBLE = 0x82, BINARY = 0xa0, STRING = 0xa1, SYMBOL = 0xa3, LIST0 = 0x45, LIST8 = 0xc0, MAP8 = 0xc1,
      LIST32 = 0xd0, MAP32 = 0xd1;
  private static final JsonFactory JSON = new JsonFactory();

  private AmqpValue descriptor;
  private int type;
  private Object value;
  private ArrayList<AmqpValue> items = new ArrayList<>();
  private boolean valid;

  public AmqpValue() {
  }

  private static AmqpValue of(int type, Object value) {
    AmqpValue v = new AmqpValue();
    v.type = type;
    v.value = value;
    return v;
  }

  public void setDescriptor(AmqpValue d) {
    descriptor = d;
  }

  public void setType(int code) {
    type = code;
  }

  /** Item idx; an AMQP null when the slot is empty. */
  public AmqpValue itemAt(int idx) {
    // A missing slot or one past the end gives a new null value, never a Java null.
    AmqpValue v = idx < items.size() ? items.get(idx) : null;
    return v != null ? v : newNull();
  }

  public void putItem(AmqpValue v, int idx) {
    // Fills the gap with Java nulls. putItem(v, 3) on an empty list gives [null, null, null, v],
    // which encode writes as three 0x40 bytes before v.
    while (items.size() <= idx)
      items.add(null);
    items.set(idx, v);
  }

  public AmqpValue newULong(long v) { return of(ULONG, v); }
  public AmqpValue newUInt(long v) { return of(UINT, v); }
  public AmqpValue newString(String v) { return of(STRING, v); }
  public AmqpValue newSymbol(String v) { return of(SYMBOL, v); }
  public AmqpValue newBoolean(boolean v) { return of(BOOLEAN, v); }
  public AmqpValue fromBytes(byte[] v) { return of(BINARY, v); }
  public AmqpValue fromInt(int v) { return of(UBYTE, v); }
  public AmqpValue newNull() { return of(NULL, null); }

  public boolean isNull() {
    // Type 0, as after construction or reset, counts as null too.
    return type == NULL || type == 0;
  }

  public void copyFrom(AmqpValue src) {
    if (src == null)
      return;
    descriptor = src.descriptor;
    type = src.type;
    value = src.value;
    // The item list is a new list, but the items in it are shared with src.
    items = new ArrayList<>(src.items);
  }

  /** Whether slot idx holds a value. */
  public boolean hasItem(int idx) {
    return !itemAt(idx).isNull();
  }

  public long readLong(AmqpValue v, long dflt) {
    return v != null && v.value instanceof Number ? ((Number)v.value).longValue() : dflt;
  }

  public boolean readBoolean(AmqpValue v, boolean dflt) {
    return v != null && v.value instanceof Boolean ? (Boolean)v.value : dflt;
  }

  public String readString(AmqpValue v, String dflt) {
    return v != null && v.value instanceof String ? (String)v.value : dflt;
  }

  public String toText(AmqpValue v, String dflt) {
    return readString(v, dflt);
  }

  public Hashtable toMap(AmqpValue v) {
    Hashtable<String, Object> map = new Hashtable<>();
    // Reads items as key, value pairs. An odd trailing key is ignored, and pairs with a missing
    // value or a null value are left out. Keys become text through String.valueOf.
    for (int k = 0; v != null && k + 1 < v.items.size(); k += 2) {
      AmqpValue key = v.items.get(k), val = v.items.get(k + 1);
      if (key != null && val != null && val.value != null)
        map.put(String.valueOf(key.value), val.value);
    }
    return map;
  }

  public int toInt(AmqpValue v) {
    return (int)readLong(v, 0L);
  }

  public boolean getBoolean() {
    return readBoolean(this, false);
  }

  public long getDescriptorValue() {
    // -1 when there is no descriptor or the descriptor holds no number.
    return descriptor == null ? -1 : readLong(descriptor, -1L);
  }

  public void reset() {
    descriptor = null;
    type = 0;
    value = null;
    items = new ArrayList<>();
  }

  // Names the other record classes use for the members above.
  public AmqpValue getField(int idx) { return itemAt(idx); }
  public AmqpValue getItem(int idx) { return itemAt(idx); }
  public void setField(AmqpValue v, int idx) { putItem(v, idx); }
  public void setItem(AmqpValue v, int idx) { putItem(v, idx); }
  public long toLong(AmqpValue v, long dflt) { return readLong(v, dflt); }
  public boolean toBoolean(AmqpValue v, boolean dflt) { return readBoolean(v, dflt); }
  public boolean getFlag(int idx) { return hasItem(idx); }
  /**
   * fromLong and encodeLong make a uint, not a ulong.
   */
  public AmqpValue fromLong(long v) { return newUInt(v); }
  public AmqpValue encodeLong(long v) { return newUInt(v); }
  public AmqpValue fromBoolean(boolean v) { return newBoolean(v); }
  public AmqpValue createBoolean(boolean v) { return newBoolean(v); }
  public AmqpValue encodeString(String v) { return newString(v); }
  public AmqpValue encodeTag(long v) { return newULong(v); }
  public AmqpValue createULong(long v) { return newULong(v); }
  public void setTag(AmqpValue d) { setDescriptor(d); }
  public void setSize(int code) { setType(code); }
  public void setFlags(int code) { setType(code); }
  public void setTypeCode(int code) { setType(code); }

  /** The AMQP 1.0 wire bytes of this value. */
  public byte[] encode() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    write(this, out);
    return out.toByteArray();
  }

  private static void write(AmqpValue v, ByteArrayOutputStream out) {
    if (v == null || v.isNull()) {
      // A described null is written as 0x00, the descriptor, then 0x40.
      if (v != null && v.descriptor != null) {
        out.write(0);
        write(v.descriptor, out);
      }
      out.write(NULL);
      return;
    }
    if (v.descriptor != null) {
      out.write(0);
      write(v.descriptor, out);
    }
    switch (v.type) {
    case LIST0: case LIST8: case LIST32: case MAP8: case MAP32:
      writeCompound(v, out);
      break;
    case BOOLEAN:
      // A boolean is one byte with no value byte: 0x41 for true, 0x42 for false.
      out.write((Boolean)v.value ? 0x41 : 0x42);
      break;
    case UBYTE:
      out.write(UBYTE);
      // Only the low 8 bits of the value are written.
      out.write(((Number)v.value).intValue());
      break;
    case UINT: case ULONG: case LONG:
      writeNumber(v.type, ((Number)v.value).longValue(), out);
      break;
    case DOUBLE:
      out.write(DOUBLE);
      writeInt(Double.doubleToLongBits((Double)v.value), 8, out);
      break;
    default:
      // Binary, string and symbol. Under 256 bytes they take a 1-byte length; otherwise code +
      // 0x10 and a 4-byte length. For example, a 300-byte string is 0xb1 00 00 01 2c, then the
      // bytes.
      byte[] b = v.value instanceof byte[] ? (byte[])v.value
          : String.valueOf(v.value).getBytes(StandardCharsets.UTF_8);
      boolean small = b.length < 256;
      out.write(small ? v.type : v.type + 0x10);
      writeInt(b.length, small ? 1 : 4, out);
      out.write(b, 0, b.length);
    }
  }

  private static void writeNumber(int type, long n, ByteArrayOutputStream out) {
    // uint and ulong 0 use the one-byte forms 0x43 and 0x44. Small values use 0x52 or 0x53 for
    // 0..255, and long uses 0x55 for 0..127 only. Negative values and larger ones take the full 4
    // or 8 bytes, e.g. uint 70000 is 0x70 00 01 11 70.
    int zero = type == UINT ? 0x43 : 0x44, small = type == UINT ? 0x52 : type == ULONG ? 0x53 : 0x55;
    if (n == 0 && type != LONG) {
      out.write(zero);
    } else if (n >= 0 && n < (type == LONG ? 128 : 256)) {
      out.write(small);
      out.write((int)n);
    } else {
      out.write(type);
      writeInt(n, type == UINT ? 4 : 8, out);
    }
  }

  private static void writeCompound(AmqpValue v, ByteArrayOutputStream out) {
    boolean map = v.type == MAP8 || v.type == MAP32;
    // Only an empty LIST0 keeps the one-byte form. A LIST0 with items is written as list8 or
    // list32.
    if (v.type == LIST0 && v.items.isEmpty()) {
      out.write(LIST0);
      return;
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (AmqpValue item : v.items) {
      byte[] b = item != null ? item.encode() : new byte[] {NULL};
      body.write(b, 0, b.length);
    }
    int count = v.items.size();
    // The size field also counts the count field that follows, hence + 1. The 1-byte form needs
    // both to fit in a byte, and a LIST32 or MAP32 type always takes 4 bytes. For example, a list
    // of two uint 0 items is c0 03 02 43 43. For maps, count is the number of keys plus values.
    boolean small = body.size() + 1 < 256 && count < 256 && v.type != LIST32 && v.type != MAP32;
    out.write(map ? (small ? MAP8 : MAP32) : (small ? LIST8 : LIST32));
    writeInt(body.size() + (small ? 1 : 4), small ? 1 : 4, out);
    writeInt(count, small ? 1 : 4, out);
    out.write(body.toByteArray(), 0, body.size());
  }

  private static void writeInt(long n, int bytes, ByteArrayOutputStream out) {
    // Big-endian, keeping only the low `bytes` bytes of n.
    for (int k = bytes - 1; k >= 0; k--)
      out.write((int)(n >>> (8 * k)));
  }

  /** Reads JSON text: objects become maps with symbol keys, arrays lists. */
  public void fromJson(String json) {
    // Reset first, so a parse that throws leaves this value null and isValid() false.
    reset();
    try (JsonParser p = JSON.createParser(json)) {
      p.nextToken();
      copyFrom(readJson(p));
      // Valid only when exactly one JSON value was read and nothing follows it.
      valid = p.nextToken() == null;
    } catch (Exception ex) {
      valid = false;
    }
  }

  public boolean isValid() {
    return valid;
  }

  private AmqpValue readJson(JsonParser p) throws Exception {
    JsonToken t = p.currentToken();
    if (t == null)
      throw new IllegalArgumentException("No JSON value.");
    switch (t) {
    case START_OBJECT:
    case START_ARRAY:
      AmqpValue c = of(t == JsonToken.START_OBJECT ? MAP8 : LIST8, null);
      JsonToken end = t == JsonToken.START_OBJECT ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
      while (p.nextToken() != end) {
        // An object's field name becomes a symbol key right before its value.
        if (p.currentToken() == JsonToken.FIELD_NAME) {
          c.items.add(newSymbol(p.currentName()));
          p.nextToken();
        }
        c.items.add(readJson(p));
      }
      return c;
    case VALUE_STRING:
      return newString(p.getText());
    case VALUE_NUMBER_INT:
      // Every JSON integer becomes an AMQP long. One outside long range throws, and fromJson then
      // marks the value invalid.
      return of(LONG, p.getLongValue());
    case VALUE_NUMBER_FLOAT:
      return of(DOUBLE, p.getDoubleValue());
    case VALUE_TRUE:
    case VALUE_FALSE:
      return newBoolean(t == JsonToken.VALUE_TRUE);
    default:
      return newNull();
    }
  }

  /** Writes this value as JSON text, or "" when it is null. */
  public String toJson(boolean pretty) {
    // A null value gives "", not the JSON text null.
    if (isNull())
      return "";
    StringWriter w = new StringWriter();
    try (JsonGenerator g = JSON.createGenerator(w)) {
      if (pretty)
        g.useDefaultPrettyPrinter();
      writeJson(this, g);
    } catch (Exception ex) {
      return "";
    }
    return w.toString();
  }

  private static void writeJson(AmqpValue v, JsonGenerator g) throws Exception {
    if (v == null || v.isNull()) {
      g.writeNull();
    } else if (v.type == MAP8 || v.type == MAP32) {
      g.writeStartObject();
      for (int k = 0; k + 1 < v.items.size(); k += 2) {
        // Map keys are written as text through String.valueOf; an odd trailing key is skipped.
        g.writeFieldName(String.valueOf(v.items.get(k).value));
        writeJson(v.items.get(k + 1), g);
      }
      g.writeEndObject();
    } else if (v.type == LIST0 || v.type == LIST8 || v.type == LIST32) {
      g.writeStartArray();
      for (AmqpValue item : v.items)
        writeJson(item, g);
      g.writeEndArray();
    } else if (v.value instanceof Boolean) {
      g.writeBoolean((Boolean)v.value);
    } else if (v.value instanceof Double) {
      g.writeNumber((Double)v.value);
    } else if (v.value instanceof Number) {
      g.writeNumber(((Number)v.value).longValue());
    } else if (v.value instanceof byte[]) {
      // Jackson writes byte arrays as base64 strings.
      g.writeBinary((byte[])v.value);
    } else {
      g.writeString(String.valueOf(v.value));
    }
  }
}
