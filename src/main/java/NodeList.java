/*
 * A Vector whose entries are each a WeightedChoice, an IntRange or, once loaded, an int array.
 * Subclasses fill it by copying another vector. closeAll, closeAt and loadAt turn entries into
 * final values: closeAt stores one value per index through ArrayUtils.setIntAt, and loadAt stores
 * a four-slot array resolved by setSlots and setSlot. The *At helpers pass weight edits to the
 * WeightedChoice at an index, so those edits belong before the index is loaded. Every loop reads
 * ObjectCodec.abortFlag and checkLevel, and the notes below follow the path where abortFlag is
 * false and checkLevel is zero.
 */
import java.util.Vector;

public abstract class NodeList extends Vector {
	/**
	 * Copies each source element to the same index. Once all are copied it hands source to
	 * ArrayUtils.nullifyVector and returns. An empty source gives an empty list and goes straight
	 * to that call.
	 */
	protected NodeList(Vector source) {
		super();
		int counter = ObjectCodec.checkLevel;
		boolean skip = ObjectCodec.abortFlag;
		int total = source.size();
		// The list is sized first because setElementAt throws for any index at or past size().
		this.setSize(total);
		int index = 0;
		while (true) {
			int done;
			if (index < total) {
				this.setElementAt(source.elementAt(index), index);
				index++;
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done != 0) {
					if (counter != 0) {
						done = 0;
						continue;
					}
					ArrayUtils.nullifyVector(source);
				} else if (!skip) {
					if (skip) {
						done = 1;
						continue;
					}
					break;
				}
				return;
			}
		}
	}

	/**
	 * Walks every index in order and calls narrow(2) on each IntRange and close() on each
	 * WeightedChoice. Anything else, an int array from loadAt for example, is passed over.
	 */
	protected final void closeAll() {
		int counter = ObjectCodec.checkLevel;
		boolean skip = ObjectCodec.abortFlag;
		int total = this.size();
		int index = 0;
		while (true) {
			int done;
			if (index < total) {
				Object element = this.elementAt(index);
				closed: {
					if (!skip) {
						// Null elements are skipped before any type test.
						if (element == null) {
							break closed;
						}
						element = this.elementAt(index);
					}
					boolean matches = element instanceof IntRange;
					Object row;
					if (!skip) {
						if (matches) {
							((IntRange) this.elementAt(index)).narrow(2);
							if (!skip) {
								break closed;
							}
						}
						row = this.elementAt(index);
						if (skip) {
							((WeightedChoice) row).close();
							break closed;
						}
						matches = row instanceof WeightedChoice;
					}
					if (matches) {
						row = this.elementAt(index);
						((WeightedChoice) row).close();
					}
				}
				index++;
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done != 0) {
					if (counter == 0) {
						return;
					}
					done = 0;
					continue;
				}
				if (!skip) {
					break;
				}
				done = 1;
			}
		}
	}

	/**
	 * The index must be below size(), otherwise elementAt throws ArrayIndexOutOfBoundsException.
	 */
	protected final void closeAt(int index) {
		boolean skip = ObjectCodec.abortFlag;
		// Stores a IntRange's random span, or a WeightedChoice's default value followed by a detach,
		// at the index. Any other element is left as it is.
		boolean matches = this.elementAt(index) instanceof IntRange;
		Object element;
		if (!skip) {
			if (matches) {
				ArrayUtils.setIntAt(this, index,
						((IntRange) this.elementAt(index)).randomSpan());
			}
			element = this.elementAt(index);
			if (skip) {
				WeightedChoice row = (WeightedChoice) element;
				ArrayUtils.setIntAt(this, index, row.nextIndex());
				row.detach();
				return;
			}
			matches = element instanceof WeightedChoice;
		}
		if (!matches) {
			return;
		}
		element = this.elementAt(index);
		WeightedChoice row = (WeightedChoice) element;
		ArrayUtils.setIntAt(this, index, row.nextIndex());
		row.detach();
	}

	// Replaces the element at the index with an array of its four slot values
	protected final void loadAt(int index) {
		int counter = ObjectCodec.checkLevel;
		int skip = ObjectCodec.abortFlag ? 1 : 0;
		// A new int array starts as zeros, so an element that is neither a WeightedChoice nor an
		// IntRange is replaced by {0, 0, 0, 0}.
		int[] slots = new int[4];
		boolean matches = this.elementAt(index) instanceof WeightedChoice;
		NodeList list;
		done: {
			if (skip == 0) {
				if (matches) {
					WeightedChoice row = (WeightedChoice) this.elementAt(index);
					// -1 marks a free slot. setSlot and the fill loop below test for it.
					ArrayUtils.fill(slots, -1);
					int kind = row.primaryKind();
					if (skip == 0) {
						if (kind != 0) {
							// The primary kind is placed first, so the secondary placement sees
							// the slots it took. Example: primary kind 50 with value 7, then
							// secondary kind 20 with value 3, gives {7, -1, 3, -1} before the free
							// slots are filled.
							setSlots(slots, row, row.primaryKind(), row.primaryValue());
						}
						kind = row.secondaryKind();
					}
					if (skip == 0) {
						if (kind != 0) {
							setSlots(slots, row, row.secondaryKind(), row.secondaryValue());
						}
						kind = 0;
					}
					// kind is zeroed here, so the fill scan starts at slot 0.
					int slot = kind;
					fill: while (true) {
						int current = slot;
						do {
							if (current < 4) {
								int[] target = slots;
								int pos = slot;
								if (skip == 0) {
									if (target[pos] == -1) {
										target = slots;
										pos = slot;
										// Each slot still free after both kinds gets its own
										// nextIndex() draw, in slot order.
										target[pos] = row.nextIndex();
									}
								} else {
									target[pos] = row.nextIndex();
								}
								slot++;
								if (skip == 0) {
									continue fill;
								}
							}
							// detach() runs once, after all four slots are filled.
							row = row.detach();
							current = skip;
						} while (counter != 0);
						if (current != 0) {
							break;
						}
						break done;
					}
				}
				list = this;
				if (skip != 0) {
					list.setElementAt(slots, index);
					return;
				}
				// A IntRange gets an independent random span in each of the four slots.
				matches = list.elementAt(index) instanceof IntRange;
			}
			if (matches) {
				IntRange item = (IntRange) this.elementAt(index);
				int slot = 0;
				while (slot < 4) {
					// Each slot draws its own span, so the four values can differ.
					slots[slot] = item.randomSpan();
					slot++;
					if (skip != 0) {
						return;
					}
					if (skip != 0) {
						break;
					}
				}
				if (counter != 0) {
					return;
				}
			}
		}
		list = this;
		list.setElementAt(slots, index);
	}

	// Stores the row's value (or its default for -1) into the slots of the given kind
	private static final void setSlots(int[] slots, WeightedChoice row, int kind,
                                       int value) {
		int resolved = value;
		if (!ObjectCodec.abortFlag) {
			// A value of -1 means the row's default, taken from nextIndex().
			resolved = resolved == -1 ? row.nextIndex() : value;
		}
		setSlot(slots, resolved, kind);
		// markUsed gets the resolved value, so the default is recorded rather than -1.
		row.markUsed(resolved);
	}

	// Writes the value into the slot positions that belong to the kind
	private static final void setSlot(int[] slots, int value, int kind) {
		// Maps a kind onto slot positions. Kind 5 writes slot 3, kind 20 slot 2, kind 30 slots 1
		// and 3, and kind 45 slots 1 and 2. Kind 25 takes slot 1 if it is free, otherwise slots 2
		// and 3. Any other kind takes slot 0 first when that slot is free.
		boolean skip = ObjectCodec.abortFlag;
		int left = kind;
		int right = 5;
		if (!skip) {
			if (left == right) {
				slots[3] = value;
				if (!skip) {
					return;
				}
			}
			left = kind;
			right = 20;
		}
		if (!skip) {
			if (left == right) {
				slots[2] = value;
				if (!skip) {
					return;
				}
			}
			left = kind;
			right = 25;
		}
		if (!skip) {
			// Example: if slots is {-1, 9, -1, -1}, kind 25 with value 4 gives {-1, 9, 4, 4}.
			if (left == right) {
				int[] target = slots;
				int pos = 1;
				if (!skip) {
					if (target[pos] == -1) {
						slots[1] = value;
						if (!skip) {
							return;
						}
					}
					slots[3] = value;
					target = slots;
					pos = 2;
				}
				target[pos] = value;
				if (!skip) {
					return;
				}
			}
			left = kind;
			right = 30;
		}
		if (!skip) {
			if (left == right) {
				slots[3] = value;
				slots[1] = value;
				if (!skip) {
					return;
				}
			}
			left = kind;
			right = 45;
		}
		int[] target;
		int pos;
		if (!skip) {
			if (left == right) {
				slots[2] = value;
				slots[1] = value;
				if (!skip) {
					return;
				}
			}
			target = slots;
			pos = 0;
			if (skip) {
				target[pos] = value;
				return;
			}
			left = target[pos];
			right = -1;
		}
		// Reached for any unlisted kind. slot 0 is compared with -1 to tell whether it is still
		// free.
		if (left == right) {
			slots[0] = value;
			int current = kind;
			int expected = 55;
			if (!skip) {
				if (current == expected) {
					slots[3] = value;
					if (!skip) {
						return;
					}
				}
				current = kind;
				expected = 70;
			}
			if (!skip) {
				if (current == expected) {
					slots[2] = value;
					if (!skip) {
						return;
					}
				}
				current = kind;
				expected = 50;
			}
			if (!skip) {
				// Kind 50 keeps slot 0 only. From here on, slot 1 is also written.
				if (current == expected) {
					return;
				}
				slots[1] = value;
				current = kind;
				expected = 80;
			}
			if (!skip) {
				if (current == expected) {
					slots[3] = value;
					if (!skip) {
						return;
					}
				}
				current = kind;
				expected = 95;
			}
			if (!skip) {
				if (current == expected) {
					slots[2] = value;
					if (!skip) {
						return;
					}
				}
				current = kind;
				expected = 75;
			}
			// Kind 75 keeps slots 0 and 1. Any other kind falls through to fill all four slots
			// with the value.
			if (current == expected) {
				return;
			}
			ArrayUtils.fill(slots, value);
			if (!skip) {
				return;
			}
		}
		// Reached when slot 0 is already taken, in which case slots 1 to 3 are overwritten.
		slots[3] = value;
		slots[2] = value;
		target = slots;
		pos = 1;
		target[pos] = value;
	}

	/**
	 * Each method below needs a WeightedChoice at the index. After loadAt stores an int array there,
	 * the cast fails.
	 */
	protected final void includeAt(int index, int entry) {
		((WeightedChoice) this.elementAt(index)).include(entry);
	}

	protected final void setWeightAt(int index, int entry, int weight) {
		((WeightedChoice) this.elementAt(index)).setWeight(entry, weight);
	}

	protected final void setWeightsAt(int index, int[] entries, int weight) {
		((WeightedChoice) this.elementAt(index)).setWeights(entries, weight);
	}

	protected final void excludeAt(int index, int entry) {
		((WeightedChoice) this.elementAt(index)).exclude(entry);
	}

	protected final void includeAllAt(int index, int[] entries) {
		((WeightedChoice) this.elementAt(index)).includeAll(entries);
	}

	protected final void scaleWeightAt(int index, int entry, int factor) {
		((WeightedChoice) this.elementAt(index)).scaleWeight(entry, factor);
	}

	protected final void scaleWeightsAt(int index, int[] entries, int factor) {
		((WeightedChoice) this.elementAt(index)).scaleWeights(entries, factor);
	}

	protected final void shiftAt(int index, int delta) {
		((WeightedChoice) this.elementAt(index)).shift(delta);
	}

	protected final void excludeAllAt(int index, int[] entries) {
		((WeightedChoice) this.elementAt(index)).excludeAll(entries);
	}

	/**
	 * setSize makes target exactly this list's length, dropping its extra tail or padding it with
	 * nulls. Each element is then replaced by ArrayUtils.copyObject of the matching element, and
	 * target itself is returned.
	 */
	protected final NodeList copyTo(NodeList target) {
		int counter = ObjectCodec.checkLevel;
		boolean skip = ObjectCodec.abortFlag;
		int total = this.size();
		target.setSize(total);
		int index = 0;
		copy: while (true) {
			NodeList result;
			int done;
			if (index < total) {
				result = target;
				if (skip) {
					return result;
				}
				result.setElementAt(ArrayUtils.copyObject(this.elementAt(index)),
						index);
				index++;
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					if (skip) {
						done = 1;
						continue;
					}
					continue copy;
				}
				if (counter == 0) {
					result = target;
					break;
				}
				done = 0;
			}
			return result;
		}
	}

	protected abstract int kind();

	protected abstract Object copy();

	protected abstract Vector toVector();

	protected NodeList() {
	}
}
