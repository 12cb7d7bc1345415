package DalneRio;

/**
 * An enumeration which defines the following note types:
 * <ul>
 * <li>INFO</li>
 * <li>ACTION</li>
 * <li>WARNING</li>
 * <li>SLICE</li>
 * <li>COMMENTS</li>
 * </ul>
 */
public enum NoteType
{
	/** The note is of type "info". */
	INFO, 
	/** The note is of type "action". */
	ACTION, 
	/** The note is of type "warning". */
	WARNING, 
	/** The note is of type "slice". */
	SLICE, 
	/** The note is of type "comments". */
	COMMENTS;
}
