/**
 * Process-wide registry of preset sources and numeric limits, filled only by readState when a
 * Settings is built from bytes. Each instance replaces every static field, and writeState writes
 * nothing. createElement maps a slot number from 0 to 12 to one preset source's fetchAt.
 * indexOfKind maps a TypedVector's runtime type to that same slot, and resolveElement chains the
 * two. The sources are null until a Settings has been read, so createElement and resolveElement
 * need that load to happen first, or a matched slot dereferences null.
 */
public final class Settings extends ObjectCodec {
    public static BassDrumSource bassDrumPresets;
    public static SnareDrumSource snareDrumPresets;
    public static HiHatPresets hiHatPresets;
    public static RideCymbalPresets rideCymbalPresets;
    public static CrashCymbalSource crashCymbalPresets;
    public static AuxPercussionSource auxPercussionPresets;
    public static EthnicPercussionSource ethnicPercussionPresets;
    public static LatinPercussionSource latinPercussionPresets;
    public static BassPresets bassPresets;
    public static AccompanimentPresets accompanimentPresets;
    public static MelodyPresets melodyPresets;
    public static StringPartSource stringPresets;
    public static AdlibPartSource adlibPresets;
    public static AltMelodySource articulationTable;
    public static int primaryLimit;
    public static int secondaryLimit;
    public static int tertiaryLimit;
    public static int minimumValue;
    public static ScaleTable scaleTable;

    private Settings() {
    }

    /**
     * Slot numbers match those returned by indexOfKind. A slot outside 0 to 12 falls to default
     * and returns null without touching any source.
     */
    protected static final TypedVector createElement(int slot, int index) {
        TypedVector typedVector = null;
        switch (slot) {
            case 0:
                typedVector = bassDrumPresets.fetchAt(index);
                break;
            case 1:
                typedVector = snareDrumPresets.fetchAt(index);
                break;
            case 2:
                typedVector = hiHatPresets.fetchAt(index);
                break;
            case 3:
                typedVector = rideCymbalPresets.fetchAt(index);
                break;
            case 4:
                typedVector = crashCymbalPresets.fetchAt(index);
                break;
            case 5:
                typedVector = auxPercussionPresets.fetchAt(index);
                break;
            case 6:
                typedVector = ethnicPercussionPresets.fetchAt(index);
                break;
            case 7:
                typedVector = latinPercussionPresets.fetchAt(index);
                break;
            case 8:
                typedVector = bassPresets.fetchAt(index);
                break;
            case 9:
                typedVector = accompanimentPresets.fetchAt(index);
                break;
            case 10:
                typedVector = melodyPresets.fetchAt(index);
                break;
            case 11:
                typedVector = stringPresets.fetchAt(index);
                break;
            case 12:
                typedVector = adlibPresets.fetchAt(index);
                break;
            default:
                break;
        }
        return typedVector;
    }

    /**
     * Finds the slot for the source's type and fetches element index from the preset source in
     * that slot. For example, a SnareDrum source with index 3 gives slot 1 and returns
     * snareDrumPresets.fetchAt(3). A source of no listed type, or a null source, yields -1 and so
     * null.
     */
    protected static final TypedVector resolveElement(TypedVector source, int index) {
        boolean abort = ObjectCodec.abortFlag;
        int slot = Settings.indexOfKind(source);
        if (abort) {
            return Settings.createElement(slot, -1);
        }
        return slot == -1 ? null : Settings.createElement(slot, index);
    }

    /**
     * The first instanceof that matches decides the slot. If a type is a subtype of another listed
     * type, its position in this chain therefore determines which slot it gets. A null source
     * matches nothing and returns -1.
     */
    private static final int indexOfKind(TypedVector source) {
        boolean abort = ObjectCodec.abortFlag;
        int isBassDrum = source instanceof BassDrumInstrument ? 1 : 0;
        if (abort) {
            return isBassDrum;
        }
        if (isBassDrum != 0) {
            return 0;
        }
        if (source instanceof SnareDrum) {
            return 1;
        }
        if (source instanceof HiHatSound) {
            return 2;
        }
        if (source instanceof RideCymbal) {
            return 3;
        }
        if (source instanceof CymbalInstrument) {
            return 4;
        }
        if (source instanceof AuxPercussionPatch) {
            return 5;
        }
        if (source instanceof PercussionInstrument) {
            return 6;
        }
        if (source instanceof LatinPercussionTrack) {
            return 7;
        }
        if (source instanceof BassPart) {
            return 8;
        }
        if (source instanceof AccompanimentPart) {
            return 9;
        }
        if (source instanceof MelodyPart) {
            return 10;
        }
        if (source instanceof StringPart) {
            return 11;
        }
        if (source instanceof AdlibPart) {
            return 12;
        }
        // -1 is the "no matching kind" result that resolveElement turns into null.
        return -1;
    }

    /**
     * Settings serializes nothing, so serializing one would produce only the header.
     */
    @Override
    protected void writeState() {
    }

    @Override
    protected void readState() {
        // The stream layout is fixed: four ints come first, then fifteen length-prefixed byte
        // blocks in exactly this order. A reader that is out of step with the writer would pass
        // the wrong block to each constructor.
        primaryLimit = this.readInt();
        secondaryLimit = this.readInt();
        tertiaryLimit = this.readInt();
        minimumValue = this.readInt();
        // readBytes returns null for a stored length of -1, and that null is handed to the
        // constructor as it is.
        bassDrumPresets = new BassDrumSource(this.readBytes());
        snareDrumPresets = new SnareDrumSource(this.readBytes());
        hiHatPresets = new HiHatPresets(this.readBytes());
        rideCymbalPresets = new RideCymbalPresets(this.readBytes());
        crashCymbalPresets = new CrashCymbalSource(this.readBytes());
        auxPercussionPresets = new AuxPercussionSource(this.readBytes());
        ethnicPercussionPresets = new EthnicPercussionSource(this.readBytes());
        latinPercussionPresets = new LatinPercussionSource(this.readBytes());
        bassPresets = new BassPresets(this.readBytes());
        accompanimentPresets = new AccompanimentPresets(this.readBytes());
        melodyPresets = new MelodyPresets(this.readBytes());
        stringPresets = new StringPartSource(this.readBytes());
        adlibPresets = new AdlibPartSource(this.readBytes());
        // articulationTable and scaleTable are loaded here, but createElement gives neither of
        // them a slot.
        articulationTable = new AltMelodySource(this.readBytes());
        scaleTable = new ScaleTable(this.readBytes());
    }

    /**
     * deserialize reads the header and then runs readState, which overwrites every static field.
     * Building a second Settings therefore replaces the values loaded by the first.
     */
    protected Settings(byte[] data) {
        this.deserialize(data);
    }

    static {
        bassDrumPresets = null;
        snareDrumPresets = null;
        hiHatPresets = null;
        rideCymbalPresets = null;
        crashCymbalPresets = null;
        auxPercussionPresets = null;
        ethnicPercussionPresets = null;
        latinPercussionPresets = null;
        bassPresets = null;
        accompanimentPresets = null;
        melodyPresets = null;
        stringPresets = null;
        adlibPresets = null;
        articulationTable = null;
        // These defaults (90, 60, 70, 20) hold only until a Settings is read, and readState then
        // overwrites them.
        primaryLimit = 90;
        secondaryLimit = 60;
        tertiaryLimit = 70;
        minimumValue = 20;
        scaleTable = null;
    }
}
