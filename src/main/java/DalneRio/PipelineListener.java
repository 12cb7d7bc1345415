package DalneRio;

/**
 * Receives a processor's output, then the end of its output.
 */
interface PipelineListener
{
    void onOutput(int index, String output);

    /**
     * Called after the processor's last output.
     */
    void onDone(int index);
}
