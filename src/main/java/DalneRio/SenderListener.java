package DalneRio;

/**
 * Receives each text a sender sends.
 */
public interface SenderListener
{
  /**
   * Called with each text, once per send.
   */
  void onSend(String text);
}
