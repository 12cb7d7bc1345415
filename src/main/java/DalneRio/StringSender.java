/*
 * Sender whose sendText sets the text and sends it in one call. The listener may be null.
 */
package DalneRio;

public class StringSender extends TextSenderBase
{
  public StringSender()
  {
    this(null);
  }

  public StringSender(SenderListener listener)
  {
    super(listener);
  }

  public void sendText(String text)
  {
    setText(text);
    send();
  }
}
