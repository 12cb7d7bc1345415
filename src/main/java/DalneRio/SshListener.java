package DalneRio;

/**
 * The listener of SshClient: it receives the engine's events unchanged.
 */
public interface SshListener extends SshEventHandler
{
}
