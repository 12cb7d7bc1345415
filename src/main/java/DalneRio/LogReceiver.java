package DalneRio;

/**
 * The listener of ForwardingLogger, EngineAdapter and ForwardingParserHandler: the engines' log events.
 */
public interface LogReceiver extends EngineLogger
{
}
