package DalneRio;

import java.util.Hashtable;

/**
 * Values shared by the calls of one paged SELECT; lock it to update them together.
 */
public class SharedStore extends Hashtable<String, Object> {
}
