public final class CountedEntry extends BaseRecord
{
    /**
     * Only depth is set here. All other fields come from BaseRecord.
     */
    protected CountedEntry (int byteCount)
    {
        this.depth = byteCount;
    }
}
