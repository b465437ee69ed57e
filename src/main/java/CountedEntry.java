public final class CountedEntry extends ClosingRule
{
    /**
     * Only depth is set here. All other fields come from ClosingRule.
     */
    protected CountedEntry (int byteCount)
    {
        this.depth = byteCount;
    }
}
