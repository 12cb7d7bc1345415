package DalneRio;

/**
 * Holds a text and sends it to its listener; without a listener a send does nothing.
 */
public class TextSenderBase
{
  private final SenderListener listener;
  /**
   * Starts empty, so a send before setText passes an empty string.
   */
  private String text = "";

  public TextSenderBase(SenderListener listener)
  {
    this.listener = listener;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void send()
  {
    if (listener != null)
      listener.onSend(text);
  }
}
