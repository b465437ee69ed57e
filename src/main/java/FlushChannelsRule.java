public final class FlushChannelsRule extends ClosingRule
{
    /**
     * Wraps a single int; the constructor only stores the value.
     */
    protected FlushChannelsRule(int value)
    {
        this.mode = value;
    }
}
