package DalneRio;

/**
 * Declares no members; all behavior comes from CoderList.
 */
class StreamCoderList extends CoderList<StreamCoder>
{
}
