public final class Cell extends BaseRecord
{
    /**
     * Wraps a single int; the constructor only stores the value.
     */
    protected Cell(int value)
    {
        this.depth = value;
    }
}
