/*
 * A Vector subclass with a String label, which can be copied entry by entry or cleared in place.
 * The copy constructor sizes itself to the source, gives String entries fresh String objects,
 * passes other non-null entries through the ArrayUtils int accessors and leaves null slots null.
 * copy() picks a concrete subclass by instanceof and hands this object to that class's
 * constructor.
 */
import java.util.Vector;

public abstract class TypedVector extends Vector {
    protected String label;

    /**
     * Leaves the label null and the vector empty.
     */
    protected TypedVector() {
    }

    protected TypedVector(TypedVector other) {
        super();
        int checkLevel = ObjectCodec.checkLevel;
        boolean abortFlag = ObjectCodec.abortFlag;
        // The label String itself is shared, not duplicated.
        this.label = other.getLabel();

        int size = other.size();
        // setSize fills the new slots with null, which lets setElementAt write by index and leaves
        // null entries null.
        this.setSize(size);

        int i = 0;
        while (true) {
            if (i < size) {
                Object rawItem = other.elementAt(i);
                // Strings get a fresh copy; other non-null entries are copied through ArrayUtils.
                copyItem: {
                    if (!abortFlag) {
                        if (rawItem instanceof String) {
                            String copy = new String((String) other.elementAt(i));
                            this.setElementAt(copy, i);
                            break copyItem;
                        }
                        rawItem = other.elementAt(i);
                    }

                    if (rawItem != null) {
                        ArrayUtils.setIntAt(this, i, ArrayUtils.getIntAt(other, i));
                    }
                }

                i++;
                if (!abortFlag) {
                    continue;
                }
            }
            if (checkLevel == 0) {
                return;
            }
        }
    }

    protected final String getLabel() {
        return this.label;
    }

    /**
     * Nulls every slot while keeping the size, then drops the label. It returns null rather than
     * this, so calls cannot be chained on its result.
     */
    protected final TypedVector clearElements() {
        int checkLevel = ObjectCodec.checkLevel;
        boolean abortFlag = ObjectCodec.abortFlag;
        int size = this.size();
        int i = 0;
        while (true) {
            // The loop ends when i reaches size and checkLevel is 0, so an empty vector goes
            // straight to clearing the label.
            boolean loopDone = i >= size;
            if (loopDone && checkLevel == 0) {
                this.label = null;
                return null;
            }
            // setElementAt replaces in place, so a cleared vector of size 5 still holds five null
            // entries.
            this.setElementAt(null, i);
            i++;
            if (abortFlag) {
                return null;
            }
        }
    }

    /**
     * The first instanceof test that matches picks the copy's class, so the order of tests decides
     * the result. Any TypedVector matching none of them becomes a MelodyPart.
     */
    protected final Object copy() {
        // Each test runs only when no earlier one matched. The first match returns a new object
        // built by that class's constructor from this vector.
        boolean abort = ObjectCodec.abortFlag;
        boolean matches = this instanceof AuxPercussionPatch;
        if (!abort) {
            if (matches) {
                return new AuxPercussionPatch(this);
            }
            matches = this instanceof BassDrumInstrument;
        }
        if (!abort) {
            if (matches) {
                return new BassDrumInstrument(this);
            }
            matches = this instanceof CymbalInstrument;
        }
        if (!abort) {
            if (matches) {
                return new CymbalInstrument(this);
            }
            matches = this instanceof PercussionInstrument;
        }
        if (!abort) {
            if (matches) {
                return new PercussionInstrument(this);
            }
            matches = this instanceof HiHatSound;
        }
        if (!abort) {
            if (matches) {
                return new HiHatSound(this);
            }
            matches = this instanceof RideCymbal;
        }
        if (!abort) {
            if (matches) {
                return new RideCymbal(this);
            }
            matches = this instanceof SnareDrum;
        }
        if (!abort) {
            if (matches) {
                return new SnareDrum(this);
            }
            matches = this instanceof AccompanimentPart;
        }
        if (!abort) {
            if (matches) {
                return new AccompanimentPart(this);
            }
            matches = this instanceof BassPart;
        }
        if (!abort) {
            if (matches) {
                return new BassPart(this);
            }
            matches = this instanceof StringPart;
        }
        if (!abort) {
            if (matches) {
                return new StringPart(this);
            }
            matches = this instanceof AdlibPart;
        }
        if (!abort) {
            if (matches) {
                return new AdlibPart(this);
            }
            matches = this instanceof LatinPercussionTrack;
        }
        if (!abort) {
            if (matches) {
                return new LatinPercussionTrack(this);
            }
            matches = this instanceof MixInstrument;
        }
        if (matches) {
            return new MixInstrument(this);
        }
        return new MelodyPart(this);
    }

    protected abstract int getKind();
}
