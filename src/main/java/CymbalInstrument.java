/**
 * AbstractRow subtype that fixes the label "CrashCymbal" when built from values, can also be built
 * from a TypedVector, and reports kind 407.
 */
public final class CymbalInstrument extends AbstractRow
{
    protected CymbalInstrument(int channel, String name, int first, int second, int third)
    {
        super(channel, name, first, second, third, "CrashCymbal");
    }

    protected CymbalInstrument(TypedVector data)
    {
        super(data);
    }

    protected final int getKind()
    {
        return 407;
    }
}
