/*
 * AWT event whose dispatch does nothing, built with a fresh source object and id 0.
 */
package DalneRio;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

class ActiveAwtEvent extends AWTEvent
  implements ActiveEvent
{
  ActiveAwtEvent()
  {
    super(new Object(), 0);
  }

  @Override
  public void dispatch() {
  }
}
