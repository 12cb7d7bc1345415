/*
 * Concrete QueryBase subclass that adds no members of its own.
 */
package DalneRio;

class EmptyQueryBase extends QueryBase {
}
