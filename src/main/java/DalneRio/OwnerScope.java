/*
 * Three ownership scopes: database, user, or none.
 */
package DalneRio;

enum OwnerScope
{
	DATABASE,
	USER,
	NONE
}
