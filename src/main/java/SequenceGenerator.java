/**
 * Builds int arrays as long as a given pattern, driven by RandomUtil draws. expandPattern returns
 * all ones for most modes; otherwise it starts with 1 and picks each later entry using weights
 * that shift with the earlier picks. extendPattern splits the pattern into runs of equal values
 * and passes each run to markRange, which sets all, part or none of that run to 1 in a zeroed
 * array.
 */
public final class SequenceGenerator {
    /**
     * For modes outside the all-ones ranges, pattern must be non-empty, because result[0] is
     * written before the loop.
     */
    protected static final int[] expandPattern(int[] pattern, int mode, NodeList nodes) {
        boolean abortFlag = ObjectCodec.abortFlag;
        int len = pattern.length;
        int[] result = new int[len];
        int[] weights = new int[] {1, 10, 10};

        if (abortFlag == false) {
            // Mode 0–24, 30–31 or 36–57 gives all ones. For example, mode 30 gives all ones,
            // while mode 28 goes to the weighted draw.
            if (mode < 25 || (mode > 29 && mode < 32) || (mode > 35 && mode < 58)) {
                ArrayUtils.fill(result, 1);
                return result;
            }
        }
        result[0] = 1;

        int position = 1;
        while (position < len) {
            int value = position;
            if (!abortFlag) {
                // Position 1 keeps the weights {1, 10, 10}. After that, the weights become 10 and
                // 3 only when result[1] and the previous entry are both 1 and the entry before
                // that is not; otherwise they become 3 and 10. At position 2 the entry two back is
                // result[0], which is always 1, so position 2 gets 3 and 10. At position 4 after
                // {1, 1, 2, 1}, it gets 10 and 3.
                if (position > 1) {
                    if (result[1] == 1) {
                        if (result[position - 1] == 1) {
                            if (result[position - 2] != 1) {
                                weights[1] = 10;
                                weights[2] = 3;
                            } else {
                                weights[1] = 3;
                                weights[2] = 10;
                            }
                        } else {
                            weights[1] = 3;
                            weights[2] = 10;
                        }
                    } else {
                        weights[1] = 3;
                        weights[2] = 10;
                    }
                }
                value = RandomUtil.pickIndex(weights, 1);
            }
            result[position] = value;
            position += 1;
            if (abortFlag) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns an array of pattern's length holding 0s and 1s. Mode 40 or 41 gives 0 followed by
     * all ones.
     */
    protected static final int[] extendPattern(int[] pattern, int mode) {
        int loopFlag = ObjectCodec.checkLevel;
        boolean abortFlag = ObjectCodec.abortFlag;
        int len = pattern.length;
        int[] result = new int[len];
        // pattern[0] is read before any check, so an empty pattern throws
        // ArrayIndexOutOfBoundsException.
        int reference = pattern[0];
        int left = 0;
        int position = mode;

        if (!abortFlag) {
            if (position > 39 && position < 42) {
                result[0] = 0;
                position = 1;

                fill:
                while (true) {
                    int next = position;
                    do {
                        if (next < len) {
                            result[position] = 1;
                            position += 1;
                            continue fill;
                        }
                        next = 0;
                    } while (loopFlag != 0);
                    return result;
                }
            }
            position = 1;
        }

        // For example, {5, 5, 7, 7, 7} sends [0, 2) to markRange when the 7 appears, and sends [2,
        // 5) after the scan ends.
        while (true) {
            if (position < len) {
                if (!abortFlag && reference != pattern[position]) {
                    markRange(result, left, position);
                    left = position;
                    reference = pattern[position];
                }
                position += 1;
                if (!abortFlag) {
                    continue;
                }
            }

            markRange(result, left, len);
            if (loopFlag == 0) {
                return result;
            }
            left = position;
            reference = pattern[position];
            position += 1;
        }
    }

    private static final void markRange(int[] values, int from, int to) {
        boolean abortFlag = ObjectCodec.abortFlag;
        int len = to - from;
        int choice = RandomUtil.nextBoundedInt(4);

        if (!abortFlag) {
            // A first draw of 0 marks the whole run. Otherwise, a one-element run gets one more
            // draw, and a 0 on that draw marks it.
            if (choice == 0) {
                ArrayUtils.fillRange(values, from, to, 1);
                return;
            }

            if (len == 1) {
                choice = RandomUtil.nextBoundedInt(2);
                if (choice == 0) {
                    values[from] = 1;
                }
                return;
            }
        } else if (choice == 1) {
            return;
        }

        choice = RandomUtil.nextBoundedInt(2);
        if (!abortFlag) {
            if (choice != 0) {
                return;
            }
            choice = RandomUtil.nextBoundedInt(1);
        }

        // The first half entries stay unset and the rest become 1. For len 5, ratio 0.5 gives half
        // 2 and three ones, while ratio 0.75 gives half 3 and two ones.
        float ratio = (choice != 0) ? 0.75F : 0.5F;
        int half = (int) (len * ratio);
        int index = from;

        while (true) {
            if (index >= from + len) {
                return;
            }
            if (index >= from + half) {
                values[index] = 1;
            }
            index += 1;
            if (abortFlag) {
                return;
            }
        }
    }
}
