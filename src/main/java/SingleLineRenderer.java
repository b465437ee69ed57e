/*
 * Renders a track page by page. render walks sections up to voiceCount; for each usable one,
 * prepare loads the part's end position and settings and collectItems splits the note list into
 * grid-bounded parts. commitItems then selects each part, flushes overlaps, plays the pending note
 * and stores the track. The methods pass state only through shared static fields such as noteList,
 * partVector, sectionIndex and the pending-note fields, so they rely on this call order.
 * ObjectCodec.abortFlag and checkLevel are read once at the start of each method and steer its
 * branches.
 */
import java.util.Vector;

public class SingleLineRenderer extends LayoutAdjuster {
	// Resolves the page's end position and settings from the config, then collects its items
	private static final void prepare() {
		// On a phrase (MixInstrument) the section's stored items are used as they are, and nothing below runs: no
		// end position, settings or splitting.
		boolean abort = ObjectCodec.abortFlag;
		// Called before currentTrack and the section fields below are read.
		loadSectionData();
		int base = currentTrack instanceof MixInstrument ? 1 : 0;
		if (!abort) {
			if (base != 0) {
				noteList = noteLists[sectionIndex];
				if (!abort) {
					return;
				}
			}
			// segmentTicks here still holds the value from before this call. It is reloaded from
			// config only further down.
			base = SlotTable.lookupSlot(sectionIndex, trackIndex, tickShift, segmentTicks);
		}
		// When abort is set, lookupSlot is skipped and the offset is just the 0 or 1 phrase flag.
		int offset = base;
		// The end is the offset moved by the page length after the start, capped at tickSpan.
		// With tickSpan 960, tickShift 96 and offset 192, the result 1056 is capped to 960.
		int end = tickSpan - tickShift + offset;
		int clamped = end;
		if (!abort) {
			clamped = clamped > tickSpan ? tickSpan : end;
		}
		// totalTicks must be set before Sequencer.setup, which receives it.
		totalTicks = clamped;
		// Config slot 38 counts units of 24, so a value of 4 gives a segmentTicks of 96.
		segmentTicks = ArrayUtils.getIntAt(partVector, 38) * 24;
		// Slot 39 holds the part index array and slot 47 the vector handed to prepareVoices.
		partIndexes = (int[]) partVector.elementAt(39);
		prepareVoices((Vector) partVector.elementAt(47));
		// noteList must be non-null here, since size() is called on it.
		int size = noteList.size();
		if (!abort) {
			// With no entries loaded the method returns here, leaving adjustedSpacing, spacingBase, the
			// sequencer and items untouched.
			if (size <= 0) {
				return;
			}
			adjustedSpacing = ArrayUtils.getIntAt(partVector, 30);
			size = adjustedSpacing;
		}
		if (!abort) {
			// A spacing of zero skips the adjustment but is still stored.
			if (size != 0) {
				adjustSpacing(adjustedSpacing);
			}
			// Slot 31 becomes spacingBase; under abort, spacingBase gets the item count instead.
			size = ArrayUtils.getIntAt(partVector, 31);
		}
		spacingBase = size;
		// Sequencer receives the clamped totalTicks and the part settings loaded above.
		Sequencer.setup(sectionData, partVector, currentTrack, totalTicks);
		// Splitting runs last so that it sees the end position and settings loaded above.
		collectItems();
	}

	// Walks the pages, preparing and committing each one until checkReady() reports the end
	protected static final void render(TypedVector track, int index) {
		int level = ObjectCodec.checkLevel;
		boolean abort = ObjectCodec.abortFlag;
		// Runs once, before the section walk starts at 0.
		startTrack(track, index);
		sectionIndex = 0;
		while (true) {
			int finished;
			// Reaching voiceCount, or checkReady() returning true, ends the walk and runs finishTrack
			// once.
			if (sectionIndex < voiceCount) {
				loadPart();
				finished = 0;
			} else {
				finished = 1;
			}
			while (true) {
				if (finished != 0) {
					if (level != 0) {
						finished = 0;
						continue;
					}
					finishTrack();
				} else if (!abort) {
					// A negative entry for the current track skips prepare and commit for this
					// page.
					int state = instrumentOffsets[trackIndex];
					if (!abort) {
						// A page with a negative track state, no pageData, or skipPrepare set is
						// not prepared or committed, but checkReady() is still asked.
						if (state > -1 && partTable != null) {
							state = flagEnabled ? 1 : 0;
							if (!abort) {
								if (state == 0) {
									prepare();
									Vector pending = noteList;
									check: {
										if (!abort) {
											if (pending == null) {
												break check;
											}
											pending = noteList;
										}
										// commitItems is reached only with a non-null, non-empty
										// item list.
										if (pending.size() > 0) {
											commitItems();
										}
									}
									// prepare dereferences config, so config has to be assigned
									// again before the next page is prepared.
									partVector = null;
								}
								state = checkReady() ? 1 : 0;
							}
						} else {
							state = checkReady() ? 1 : 0;
						}
					}
					if (!abort) {
						if (state != 0) {
							finished = 1;
							continue;
						}
						// Moves on to the next section unless checkReady asked to stop.
						state = sectionIndex + 1;
					}
					sectionIndex = state;
					if (abort) {
						finished = 1;
						continue;
					}
					break;
				}
				return;
			}
		}
	}

	// Splits each item at the grid's free positions and replaces the items with the resulting parts
	private static final void collectItems() {
		int level = ObjectCodec.checkLevel;
		int abort = ObjectCodec.abortFlag ? 1 : 0;
		Vector collected = new Vector();
		// -1 means no sample has been picked yet for the current part.
		int pickedPitch = -1;
		int splitLeft = 0;
		int wrapped = 0;
		int minY = 0;
		// Fixed at entry, so the walk covers exactly the items present when splitting starts.
		int noteCount = noteList.size();
		int index = 0;
		outer: while (true) {
			int finished;
			if (index < noteCount) {
				finished = 0;
			} else {
				finished = 1;
			}
			scan: while (true) {
				if (finished != 0) {
					if (level != 0) {
						finished = 0;
						continue;
					}
				} else {
					if (abort == 0) {
						NoteEvent item = (NoteEvent) noteList.elementAt(index);
						// Each original is cleared from the list as soon as it is read. The whole
						// list is swapped for the collected parts at the end.
						noteList.setElementAt(null, index);
						int startX = item.startTick;
						NoteEvent part = item;
						int resolveMax = 1;
						// With PathSearch.flushed false the grid is off, and no PathSearch call is
						// made for the item.
						int gridOn = PathSearch.flushed ? 1 : 0;
						int resume;
						if (abort == 0) {
							if (gridOn != 0) {
								PathSearch.advance(startX);
								// The first grid position, compared with the item's end, decides
								// whether any split is left.
								minY = PathSearch.computeBest(startX);
								int split = minY;
								if (abort == 0) {
									split = split < item.endTick ? 1 : 0;
								}
								// splitLeft works as a flag: 1 while the item still reaches past
								// the next grid position, 0 once no split is left.
								splitLeft = split;
								resume = 0;
							} else {
								resume = 0;
							}
						} else {
							resume = 1;
						}
						step: while (true) {
							if (resume != 0) {
								int test;
								int flag;
								emitCheck: {
									if (gridOn != 0) {
										test = minY;
										flag = abort;
										if (level == 0) {
											if (flag == 0) {
												// Parts span startTick to endTick. Each pass looks at the
												// grid position after prevY, capped at the item's
												// end.
												if (test < item.endTick) {
													int prevY = minY;
													minY = PathSearch.computeBest(prevY);
													int limit = minY;
													if (abort == 0) {
														// With endTick 100 and a next position of 128, the
														// probe ends at 100.
														limit = limit < item.endTick ? minY : item.endTick;
													}
													int endY = limit;
													NoteEvent probe = item.withPosition(startX, endY);
													int left = pickedPitch;
													int right = -1;
													// A sample is picked only once per part. pickedPitch
													// stays set until a part is emitted and is then
													// reset to -1, so the probe's sample is reused for
													// the emitted part.
													if (abort == 0) {
														if (left == right) {
															int pick = item.paused ? 1 : 0;
															if (abort == 0) {
																if (pick != 0) {
																	int last = endY;
																	if (abort == 0) {
																		// For a paused item, wrapped marks that the probe
																		// reaches the item's end.
																		last = last == item.endTick ? 1 : 0;
																	}
																	wrapped = last;
																}
																// The sample depends on the probe, the wrapped flag
																// and the item's index.
																pick = Sequencer.pickPitch(probe, wrapped != 0, index);
															}
															pickedPitch = pick;
														}
														left = prevY;
														right = pickedPitch;
													}
													int hit = Sequencer.checkBoundary(left, right, probe) ? 1 : 0;
													if (abort == 0) {
														// On a boundary the part ends just before it. With
														// startX 0 and prevY 32, the part covers 0 to 31 and
														// the next one starts at 32.
														if (hit != 0) {
															part = item.withPosition(startX, prevY - 1);
															resolveMax = 1;
															if (abort == 0) {
																test = resolveMax;
																flag = abort;
																break emitCheck;
															}
														}
														// Without a boundary nothing is emitted, and the
														// scan moves on to the next grid position.
														hit = 0;
													}
													resolveMax = hit;
													if (abort == 0) {
														test = resolveMax;
														flag = abort;
														break emitCheck;
													}
												}
												// No grid position is left before the end, so the
												// rest of the item becomes the final part.
												part = item.withPosition(startX, item.endTick);
												resolveMax = 1;
												test = 0;
												splitLeft = test;
												test = resolveMax;
												flag = abort;
											} else {
												splitLeft = test;
												test = resolveMax;
												flag = abort;
											}
										}
									} else {
										// With the grid off, the item is emitted once, unsplit.
										test = resolveMax;
										flag = abort;
									}
								}
								int next;
								if (flag == 0) {
									if (test != 0) {
										int value = pickedPitch;
										if (abort == 0) {
											if (value == -1) {
												int pick = part.paused ? 1 : 0;
												if (abort == 0) {
													if (pick != 0) {
														int last = splitLeft;
														if (abort == 0) {
															last = last == 0 ? 1 : 0;
														}
														wrapped = last;
													}
													pick = Sequencer.pickPitch(part, wrapped != 0, index);
												}
												pickedPitch = pick;
											}
											// partOffset shifts every sample index by the same
											// amount.
											part.pitch = pickedPitch + partOffset;
											// The bound record, not the unbound part, goes into
											// the collected list.
											part = Sequencer.bindRecord(part);
											collected.addElement(part);
											value = splitLeft;
										}
										if (abort == 0) {
											if (value != 0) {
												// The next part starts one tick after this part's
												// end, so parts never overlap.
												startX = part.endTick + 1;
											}
											value = index;
										}
										if (abort == 0) {
											// wrapped carries over only after the last item. For
											// any earlier item it is cleared after each part.
											if (value != noteCount - 1) {
												wrapped = 0;
											}
											value = -1;
										}
										pickedPitch = value;
										next = 0;
									} else {
										next = 0;
									}
								} else {
									next = 1;
								}
								while (true) {
									if (next != 0) {
										if (test == 0) {
											// Moves to the next item once splitLeft is 0.
											index++;
											gridOn = abort;
											if (level == 0) {
												if (gridOn == 0) {
													if (abort != 0) {
														finished = 1;
														continue scan;
													}
													continue outer;
												}
												next = 0;
												continue;
											}
											resume = 1;
											continue step;
										}
										resume = 0;
										continue step;
									}
									// While splitLeft is 1 the same item is scanned again; at 0 the
									// next item is taken.
									test = splitLeft;
									next = 1;
								}
							}
							gridOn = splitLeft;
							resume = 1;
						}
					}
				}
				break;
			}
			noteList = null;
			// Parts replace the originals only after every item has been split.
			noteList = collected;
			return;
		}
	}

	// Commits each collected item, flushing a pending note and playing it where due
	private static final void commitItems() {
		int level = ObjectCodec.checkLevel;
		boolean abort = ObjectCodec.abortFlag;
		int times = currentTrack instanceof MixInstrument ? 1 : 0;
		if (!abort) {
			if (times != 0) {
				// A phrase (MixInstrument) takes its own note range before any item is selected.
				Sequencer.loadPitchRange(currentTrack);
			}
			// The limit is fixed here, so selecting an item does not change how many are walked.
			times = noteList.size();
		}
		int limit = times;
		int index = 0;
		while (true) {
			int current = index;
			int bound = limit;
			while (true) {
				full: {
					if (current < bound) {
						// selectNote loads the item at index before the pending note is flushed or
						// played.
						selectNote(index);
						if (abort) {
							return;
						}
						if (!abort) {
							if (pendingNote != null) {
								// A pending note is flushed before playPending runs for the
								// newly selected item.
								resolveOverlap();
							}
							playPending();
						}
						if (!abort) {
							// A full commit stops the walk early. The remaining items are not
							// selected, but the final steps below still run.
							if (savePending()) {
								break full;
							}
							index++;
						}
						if (!abort) {
							break;
						}
					}
				}
				// current and bound are reused to compare the section with the last one.
				current = sectionIndex;
				bound = sectionCount - 1;
				if (level != 0) {
					continue;
				}
				// On the last page the pending note gets one more chance to play before the commit
				// is finished.
				if (current == bound) {
					playPending();
				}
				storeTrack();
				// Sequencer.reset follows storeTrack at the end of every commit.
				Sequencer.reset();
				return;
			}
		}
	}

	// Plays and schedules the pending note while it is ready and the time limit is not reached
	private static final void playPending() {
		boolean abort = ObjectCodec.abortFlag;
		// Used memory is compared with APApp.MEMORY_BUDGET before any pending state is read.
		int value = RuntimeDebugState.usedMemory();
		int limit = APApp.MEMORY_BUDGET;
		check: {
			if (!abort) {
				// Nothing plays once used memory reaches APApp.MEMORY_BUDGET.
				if (value >= limit) {
					return;
				}
				value = pendingStart;
				if (abort) {
					break check;
				}
				limit = pendingEnd;
			}
			// A pending range whose start is after its end is dropped. Equal start and end still
			// play, with length zero.
			if (value > limit) {
				return;
			}
			value = pendingReady ? 1 : 0;
		}
		if (!abort) {
			if (value == 0) {
				return;
			}
			// pendingNote must be non-null whenever pendingReady is set.
			value = pendingNote.pitch;
		}
		int pitch = value;
		// Set to 1 for a phrase, then replaced below by trackChannel before writeNoteOff.
		int channel = currentTrack instanceof MixInstrument ? 1 : 0;
		if (!abort) {
			if (channel != 0) {
				// Only a phrase (MixInstrument) clamps the pitch, into its own range.
				pitch = Sequencer.clampPitch(pitch);
			}
			// Length is end minus start, so 480 to 720 gives 240.
			playNotes(pitch, pendingStart, pendingNote.startTick, pendingEnd
					- pendingStart, pendingNote.degree, pendingNote.count);
			// channel is reused for the output channel, so the drum flag does not reach
			// writeNoteOff.
			channel = trackChannel;
		}
		// The note-off is written at pendingEnd, the tick on which the played length ends.
		writeNoteOff(channel, pitch, (long) pendingEnd);
	}
}
