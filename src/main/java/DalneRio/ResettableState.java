package DalneRio;

/** State that can be cleared for reuse. */
abstract class ResettableState {

    /**
     * Clears the state so the same object can be used again.
     */
    public abstract void reset();
}
