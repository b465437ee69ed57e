public final class CymbalInstrument extends AbstractRow
{
    protected CymbalInstrument(int tid, String cid, int bLow, int bHigh, int bInt)
    {
        super(tid, cid, bLow, bHigh, bInt, "CrashCymbal");
    }

    protected CymbalInstrument(TypedVector data)
    {
        super(data);
    }

    /**
     * Fixed kind code; every CymbalInstrument reports 407.
     */
    protected final int getKind()
    {
        return 407;
    }
}
