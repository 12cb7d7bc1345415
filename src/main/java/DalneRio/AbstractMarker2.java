/*
 * Declares an empty abstract class with no fields or methods.
 */
package DalneRio;

public abstract class AbstractMarker2 {
}
