public final class Cell extends ClosingRule
{
    /**
     * Wraps a single int; the constructor only stores the value.
     */
    protected Cell(int value)
    {
        this.depth = value;
    }
}
