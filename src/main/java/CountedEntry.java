public final class CountedEntry extends BaseRecord
{
    /**
     * Only byteCount is set here. All other fields come from BaseRecord.
     */
    protected CountedEntry (int byteCount)
    {
        this.byteCount = byteCount;
    }
}
