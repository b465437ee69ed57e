import java.util.Vector;

/**
 * Abstract Vector with a label; copy() rebuilds an instance as the concrete subclass it
 * recognizes.
 */
public abstract class TypedVector extends Vector {
    protected String label;

    protected TypedVector() {
    }

    /**
     * Copy constructor. It keeps the label and size, gives String entries a new String, passes
     * other non-null entries through ArrayUtils.getIntAt/setIntAt, and leaves null entries as
     * null.
     */
    protected TypedVector(TypedVector other) {
        super();
        int checkLevel = ObjectCodec.checkLevel;
        boolean abortFlag = ObjectCodec.abortFlag;
        this.label = other.getLabel();

        int size = other.size();
        // setSize pads with nulls, so setElementAt works for every index below size.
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
                        TypedVector target = this;
                        int index = i;
                        int value = ArrayUtils.getIntAt(other, i);
                        ArrayUtils.setIntAt(target, index, value);
                    }
                }

                i++;
                if (!abortFlag) {
                    continue;
                }
            }
            // When checkLevel is 0, this returns once every index below size has been visited.
            if (checkLevel == 0) {
                return;
            }
        }
    }

    protected final String getLabel() {
        return this.label;
    }

    /**
     * Sets every slot to null but keeps the size, then drops the label. Always returns null.
     */
    protected final TypedVector clearElements() {
        int checkLevel = ObjectCodec.checkLevel;
        boolean abortFlag = ObjectCodec.abortFlag;
        int size = this.size();
        int i = 0;
        while (true) {
            boolean loopDone = i >= size;
            if (loopDone && checkLevel == 0) {
                this.label = null;
                return null;
            }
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
        boolean abort = ObjectCodec.abortFlag;
        boolean checkAux = this instanceof AuxPercussionPatch;
        if (!abort) {
            if (checkAux) {
                return new AuxPercussionPatch(this);
            }
            checkAux = this instanceof BassDrumInstrument;
        }
        if (!abort) {
            if (checkAux) {
                return new BassDrumInstrument(this);
            }
            checkAux = this instanceof CymbalInstrument;
        }
        if (!abort) {
            if (checkAux) {
                return new CymbalInstrument(this);
            }
            checkAux = this instanceof PercussionInstrument;
        }
        if (!abort) {
            if (checkAux) {
                return new PercussionInstrument(this);
            }
            checkAux = this instanceof HiHatSound;
        }
        if (!abort) {
            if (checkAux) {
                return new HiHatSound(this);
            }
            checkAux = this instanceof RideCymbal;
        }
        if (!abort) {
            if (checkAux) {
                return new RideCymbal(this);
            }
            checkAux = this instanceof SnareDrum;
        }
        if (!abort) {
            if (checkAux) {
                return new SnareDrum(this);
            }
            checkAux = this instanceof AccompanimentPart;
        }
        if (!abort) {
            if (checkAux) {
                return new AccompanimentPart(this);
            }
            checkAux = this instanceof BassPart;
        }
        if (!abort) {
            if (checkAux) {
                return new BassPart(this);
            }
            checkAux = this instanceof StringPart;
        }
        if (!abort) {
            if (checkAux) {
                return new StringPart(this);
            }
            checkAux = this instanceof AdlibPart;
        }
        if (!abort) {
            if (checkAux) {
                return new AdlibPart(this);
            }
            checkAux = this instanceof LatinPercussionTrack;
        }
        if (!abort) {
            if (checkAux) {
                return new LatinPercussionTrack(this);
            }
            checkAux = this instanceof MixInstrument;
        }
        if (checkAux) {
            return new MixInstrument(this);
        }
        // Fallback for every subclass not tested above.
        return new MelodyPart(this);
    }

    protected abstract int getKind();
}
