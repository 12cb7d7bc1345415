package DalneRio;

/**
 * Holds the OutputInfo objects of a coder's outputs.
 */
class OutputInfoList extends CoderList<OutputInfo>
{
}
