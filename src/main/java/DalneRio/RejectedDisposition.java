/*
 * Encodes and decodes a delivery outcome as a described list. For encode, outcomeState picks the
 * descriptor and body: states 0 and 2 write an empty list, state 1 writes one error item, and
 * state 3 writes two flags plus optional JSON annotations. The getters read the received value
 * instead, through getOutcomeCode, and return empty or false when the code does not match. The
 * five detail setters work only while inEventHandler is true, and reset clears it.
 */
package DalneRio;

class RejectedDisposition extends AmqpValue
{
  private String rejectErrorCondition = "";
  private String rejectErrorDescription = "";
  private boolean modifiedDeliveryFailed = false;
  private boolean modifiedUndeliverableHere = false;
  private String modifiedMessageAnnotations = "";
  private int outcomeState = 0;
  private boolean inEventHandler = false;

  public int getOutcomeCode()
  {
    // Descriptors 36, 37, 38, 39 and 35 map to codes 0 to 4 in that order, so codes 0 to 3 match
    // the outcomeState that encode uses for 36 to 39. Any other descriptor gives -1.
    switch ((int)getDescriptorValue()) {
    case 36:
      return 0;
    case 37:
      return 1;
    case 38:
      return 2;
    case 39:
      return 3;
    case 35:
      return 4;
    }
    return -1;
  }

  @Override
  public byte[] encode() {
    // An outcomeState outside 0 to 3 sets nothing here and encodes whatever the base value already
    // holds.
    switch (this.outcomeState) {
    case 0:
      setDescriptor(createULong(36L));
      super.setTypeCode(LIST0);
      break;
    case 1:
      setDescriptor(createULong(37L));
      super.setTypeCode(LIST8);

      // The error condition and description travel together as item 0.
      Attribute ec = new Attribute(this.rejectErrorCondition, this.rejectErrorDescription);
      setItem(ec, 0);
      break;
    case 2:
      setDescriptor(createULong(38L));
      super.setTypeCode(LIST0);
      break;
    case 3:
      setDescriptor(createULong(39L));
      super.setTypeCode(LIST8);

      setItem(createBoolean(this.modifiedDeliveryFailed), 0);

      setItem(createBoolean(this.modifiedUndeliverableHere), 1);

      // Annotations are encoded only when non-empty. JSON that does not parse into a valid value
      // is rejected with error 202.
      if (!(StringHelper.isEmpty(this.modifiedMessageAnnotations)))
      {
        AmqpValue ob = new AmqpValue();
        ob.fromJson(this.modifiedMessageAnnotations);

        if (!(ob.isValid()))
        {
          throw new ComponentException(202, "Invalid JSON supplied for modified message annotations.");
        }

        setItem(ob, 2);
      }

    }

    return super.encode();
  }

  @Override
  public void reset()
  {
    super.reset();
    this.rejectErrorCondition = "";
    this.rejectErrorDescription = "";
    this.modifiedDeliveryFailed = false;
    this.modifiedUndeliverableHere = false;
    this.modifiedMessageAnnotations = "";
    this.outcomeState = 0;
    this.inEventHandler = false;
  }

  public void setRejectErrorCondition(String str)
  {
    checkSettable("RejectErrorCondition");
    this.rejectErrorCondition = str;
  }

  public void setRejectErrorDescription(String str)
  {
    checkSettable("RejectErrorDescription");
    this.rejectErrorDescription = str;
  }

  public void setModifiedDeliveryFailed(boolean b)
  {
    checkSettable("ModifiedDeliveryFailed");
    this.modifiedDeliveryFailed = b;
  }

  public void setModifiedUndeliverableHere(boolean b)
  {
    checkSettable("ModifiedUndeliverableHere");
    this.modifiedUndeliverableHere = b;
  }

  public void setModifiedMessageAnnotations(String str)
  {
    checkSettable("ModifiedMessageAnnotations");
    this.modifiedMessageAnnotations = str;
  }

  public void setOutcomeState(int state)
  {
    this.outcomeState = state;
  }

  public String getRejectErrorCondition()
  {
    // Reads the received item 0 only when the descriptor maps to code 1, and returns an empty
    // string when Attribute.copyOf yields null.
    if (getOutcomeCode() != 1) {
      return "";
    }
    Attribute tempError = Attribute.copyOf(getItem(0));
    if (tempError == null) {
      return "";
    }
    return tempError.getCondition();
  }

  public String getRejectErrorDescription()
  {
    if (getOutcomeCode() != 1) {
      return "";
    }
    Attribute tempError = Attribute.copyOf(getItem(0));
    if (tempError == null) {
      return "";
    }
    return tempError.getDescription();
  }

  public boolean isModifiedDeliveryFailed() {
    if (getOutcomeCode() == 3) {
      // For code 3, items 0 and 1 hold the two flags in the same order encode writes them.
      return getItem(0).getBoolean();
    }
    return false;
  }

  public boolean isModifiedUndeliverableHere()
  {
    if (getOutcomeCode() == 3) {
      return getItem(1).getBoolean();
    }
    return false;
  }

  public String getModifiedMessageAnnotations(boolean prettyPrint)
  {
    if (getOutcomeCode() == 3) {
      // For code 3, the annotations are item 2, rendered back to JSON.
      return getItem(2).toJson(prettyPrint);
    }

    return "";
  }

  public void setInEventHandler(boolean inEventHandler) {
    this.inEventHandler = inEventHandler;
  }

  /**
   * Throws error 606 naming the property unless setInEventHandler(true) is in effect.
   */
  private void checkSettable(String parameter) {
    if (!(this.inEventHandler))
      throw new ComponentException(606, parameter + " cannot be set outside of the MessageIn event handler.");
  }
}
