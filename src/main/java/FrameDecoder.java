public abstract class FrameDecoder {
    protected static boolean statePending;
    protected static boolean primaryPending;
    protected static boolean secondaryPending;
    protected static boolean flushPending;
    protected static boolean flushed;
    protected static NoteShiftFollower stateTable;
    protected static PatternTrackFollower primaryQueue;
    protected static PatternTrackFollower secondaryQueue;
    protected static PatternStateFollower flushQueue;
    protected static BaseSequence currentFrame;
    protected static BaseSequence pendingFrame;
    protected static boolean frameChanged;
    protected static boolean frameReady;
    private static int[] frameIndices;
    protected static int[] sampleIndices;
    protected static int sampleCount;

    /**
     * Runs seek(step) on every pending source, then reselects currentFrame and sets frameChanged and
     * frameReady from the result.
     */
    protected static final void advance(int step, boolean force, boolean skipPrimary) {
        boolean abort = ObjectCodec.abortFlag;
        boolean pending = FrameDecoder.flushPending;
        if (!abort) {
            if (pending) {
                flushQueue.seek(step);
            }

            pending = primaryPending;
        }

        if (!abort) {
            if (pending) {
                primaryQueue.seek(step);
            }

            pending = secondaryPending;
        }

        if (!abort) {
            if (pending) {
                FrameDecoder.secondaryQueue.seek(step);
            }

            pending = statePending;
        }

        // Selection order is flush queue, then primary (unless skipPrimary), then secondary, then
        // the state table; later sources are tried only while no frame is selected.
        BaseSequence frame;
        select: {
            if (!abort) {
                if (pending) {
                    stateTable.seek(step);
                }

                pendingFrame = null;
                frame = currentFrame;
                if (abort) {
                    break select;
                }

                // remember the previous frame so a change can be detected below
                pendingFrame = frame;
                currentFrame = null;
                pending = FrameDecoder.flushPending;
            }

            // A pending source whose enabled flag is clear is passed over, so the next one in order may
            // be chosen.
            if (pending) {
                setCurrentFrame(flushQueue);
            }

            frame = currentFrame;
        }

        if (!abort) {
            fallback: {
                if (frame == null) {
                    boolean candidate = skipPrimary;
                    if (!abort) {
                        if (!skipPrimary) {
                            pending = primaryPending;
                            if (!abort) {
                                if (pending) {
                                    setCurrentFrame(primaryQueue);
                                    if (!abort && currentFrame != null) {
                                        break fallback;
                                    }
                                }

                                pending = secondaryPending;
                            }
                        } else {
                            pending = secondaryPending;
                        }

                        candidate = pending;
                    }

                    // With skipPrimary set, the primary queue is never offered even when pending.
                    pending = candidate;
                    if (candidate) {
                        setCurrentFrame(FrameDecoder.secondaryQueue);
                    }
                }
            }

            frame = currentFrame;
        }

        if (!abort) {
            if (frame == null && statePending) {
                setCurrentFrame(stateTable);
            }

            frame = pendingFrame;
        }

        // Compared by reference, so reselecting the same instance does not count as a change.
        frameChanged = frame != currentFrame;
        boolean ready = frameChanged;
        if (!abort) {
            // An unchanged frame is ready only if its changed flag is set or force is given; with no
            // frame at all, frameReady is false.
            if (!ready) {
                BaseSequence current = currentFrame;
                if (!abort) {
                    if (current == null) {
                        ready = false;
                        frameReady = ready;
                        return;
                    }

                    current = currentFrame;
                }

                ready = current.changed;
                if (!abort) {
                    if (ready) {
                        ready = true;
                    } else {
                        ready = force;
                        if (!abort) {
                            if (force) {
                                ready = true;
                            } else {
                                ready = false;
                            }
                        }
                    }
                }
            } else {
                ready = true;
            }
        }

        frameReady = ready;
    }

    // Selects the given frame only when its enabled flag is set.
    protected static final void setCurrentFrame(BaseSequence frame) {
        // When enabled is clear, currentFrame keeps whatever it held before; advance clears it first, so
        // there it stays null.
        BaseSequence selected = frame;
        if (!ObjectCodec.abortFlag) {
            if (!frame.enabled) {
                return;
            }

            currentFrame = null;
            selected = frame;
        }

        currentFrame = selected;
    }

    /**
     * Expects currentFrame to be non-null. Indices are reloaded only when the frame's changed flag,
     * frameChanged or the source's ready flag is set.
     */
    protected static final void loadIndices(IndexSource source) {
        boolean abort = ObjectCodec.abortFlag;
        int count = currentFrame.changed ? 1 : 0;
        compute: {
            if (!abort) {
                if (count == 0) {
                    count = frameChanged ? 1 : 0;
                    if (abort) {
                        break compute;
                    }

                    if (count == 0) {
                        count = source.ready ? 1 : 0;
                        if (abort) {
                            break compute;
                        }

                        // nothing changed, keep the current indices
                        if (count == 0) {
                            return;
                        }
                    }
                }

                // Both index arrays are cleared before reloading so no stale values survive a
                // frame switch.
                frameIndices = null;
                frameIndices = currentFrame.getValues();
                sampleIndices = null;
                count = source.stepFor(currentFrame.frameIndex());
            }
        }

        sampleCount = count;
        int[] indices = frameIndices;
        if (!abort) {
            // Without frame indices, sampleIndices stays null and only sampleCount is updated.
            if (indices == null) {
                return;
            }

            indices = frameIndices;
        }

        // frameIndices must hold at least one entry; an empty array throws here.
        int value = indices[0];
        if (!abort) {
            // a negative first entry asks the source for the indices instead
            if (value < 0) {
                int marker = frameIndices[0];
                if (!abort) {
                    // Only -1 passes true to source.bufferAt; any other negative value passes false.
                    marker = marker == -1 ? 1 : 0;
                }

                int flag = marker;
                sampleIndices = source.bufferAt(currentFrame.frameIndex(), flag != 0);
                if (!abort) {
                    return;
                }
            }

            value = frameIndices.length;
        }

        sampleIndices = new int[value];
        sampleIndices = PitchSpeller.spellNotes(frameIndices, sampleCount, true);
    }

    protected static final boolean isSampleSet(int index) {
        return PitchSpeller.containsStep(index, sampleIndices);
    }

    protected static final int sampleCount() {
        return sampleCount;
    }

    /**
     * Calls reset() on each pending source and clears its flag, so the next advance selects nothing
     * until a source is marked pending again.
     */
    protected static final void reset() {
        boolean abort = ObjectCodec.abortFlag;
        boolean pending = statePending;
        if (!abort) {
            if (pending) {
                stateTable.reset();
                statePending = false;
            }

            pending = primaryPending;
        }

        if (!abort) {
            if (pending) {
                primaryQueue.reset();
                primaryPending = false;
            }

            pending = secondaryPending;
        }

        if (!abort) {
            if (pending) {
                secondaryQueue.reset();
                secondaryPending = false;
            }

            pending = flushPending;
        }

        if (!abort) {
            if (pending) {
                flushQueue.reset();
                flushPending = false;
            }

            pending = false;
        }

        // pending is false on every path through the checks above, so flushed always ends false.
        flushed = pending;
        currentFrame = null;
        pendingFrame = null;
        frameIndices = null;
        sampleIndices = null;
    }
}
