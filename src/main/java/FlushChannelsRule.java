/**
 * A ClosingRule whose only own code stores the given mode value.
 */
public final class FlushChannelsRule extends ClosingRule
{
    /**
     * Wraps a single int; the constructor only stores the mode.
     */
    protected FlushChannelsRule(int mode)
    {
        this.mode = mode;
    }
}
