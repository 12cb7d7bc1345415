package DalneRio;

/**
 * Receiver of the haa engine; the engine has no events.
 */
interface mta {
}
