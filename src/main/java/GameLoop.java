public final class GameLoop 
{
	protected static MidiWriter previousPage;
	protected static MidiWriter currentPage;
	protected static MidiWriter nextPage;
	protected static AudioStreamState store;
	public static Settings resource;
	private static int retryCount;
		
	/**
	 * resource keeps its earlier value when data is null.
	 */
	protected static final void initialize(byte[] data) 
	{
		SongRenderer.resetState();
		Tables2.setMode(InstrumentLoader.getMode());
		
		if (data != null) { resource = new Settings(data); }
	}
	
	// Picks the next item for the current stage and prepares its page; retries itself on failure.
	protected static final void step() 
	{
		boolean guard = ObjectCodec.abortFlag;
		Track picked = null;
		int key = 44;
		boolean switched = false;
		int rolledEarly = 0;
		InstrumentLoader.yieldFrame();
		try {
			Track current = GameLoop.store.getCurrent();
			int value;
			int bound;
			// With guard clear this block always ends with value = stage and bound = 63. Its only
			// lasting effect is rolledEarly, which is set when the stored item's limit is above
			// 60, the stage is below 46 and the roll returns 0.
			readStage: {
				if (!guard) {
					if (current == null) {
						value = InstrumentLoader.mode3;
						bound = 63;
						break readStage;
					}
					current = GameLoop.store.getCurrent();
				}
				value = current.getLimit();
				bound = 60;
				if (!guard) {
					if (value > bound) {
						value = InstrumentLoader.mode3;
						bound = 46;
						if (!guard) {
							if (value < bound) {
								value = RandomUtil.nextBoundedInt(2 + InstrumentLoader.mode3 / 15);
								if (!guard) {
									if (value == 0) {
										rolledEarly = 1;
									}
									value = InstrumentLoader.mode3;
								}
							} else {
								value = InstrumentLoader.mode3;
							}
							bound = 63;
						}
					} else {
						value = InstrumentLoader.mode3;
						bound = 63;
					}
				}
			}
			int remaining;
			// distance is limit minus stage when the stage is above 63 and lies 1 to 10 below the
			// stored item's limit; otherwise it is -1. With limit 70 and stage 65 it is 5; stage
			// 70 or above gives -1.
			measureGap: {
				if (value > bound && GameLoop.store.getCurrent() != null) {
					int now = InstrumentLoader.mode3;
					int end = GameLoop.store.getCurrent().getLimit();
					if (!guard) {
						if (now >= end) {
							remaining = -1;
							break measureGap;
						}
						now = GameLoop.store.getCurrent().getLimit() - InstrumentLoader.mode3;
						end = 10;
					}
					if (!guard) {
						if (now > end) {
							remaining = -1;
						} else {
							now = GameLoop.store.getCurrent().getLimit();
							end = InstrumentLoader.mode3;
							remaining = now - end;
						}
					} else {
						remaining = now - end;
					}
				} else {
					remaining = -1;
				}
			}
			int distance = remaining;
			int chance = distance;
			// lucky is 1 only when distance is above 2 and RandomUtil.nextBoundedInt(3) returns 0. A distance of
			// -1 counts as 2 or less.
			rollSkip: {
				if (!guard) {
					if (chance <= 2) {
						chance = 0;
						break rollSkip;
					}
					chance = RandomUtil.nextBoundedInt(3);
				}
				if (!guard) {
					if (chance == 0) {
						chance = 1;
					} else {
						chance = 0;
					}
				}
			}
			int lucky = chance;
			int threshold = distance;
			if (!guard) {
				// minCount is 2 when distance is above 2, else 3. It is the count at which the
				// third choice may roll to give way.
				threshold = threshold > 2 ? 2 : 3;
			}
			int minCount = threshold;
			int windowValue = InstrumentLoader.mode3;
			int windowBound = 106;
			// windowRoll can be 1 only for stages 107 to 111, and then only when RandomUtil.nextBoundedInt(1)
			// returns 0.
			rollWindow: {
				rollWindowInner: {
					if (!guard) {
						if (windowValue <= windowBound) {
							windowValue = 0;
							break rollWindow;
						}
						windowValue = InstrumentLoader.mode3;
						if (guard) {
							break rollWindowInner;
						}
						windowBound = 112;
					}
					if (windowValue >= windowBound) {
						windowValue = 0;
						break rollWindow;
					}
					windowValue = RandomUtil.nextBoundedInt(1);
				}
				if (!guard) {
					if (windowValue == 0) {
						windowValue = 1;
					} else {
						windowValue = 0;
					}
				}
			}
			int windowRoll = windowValue;
			InstrumentLoader.yieldFrame();
			int state = GameLoop.retryCount;
			int limit = 2;
			chooseItem: {
				// The first choice needs retryCount below 2, a stage above 116 and no switch
				// request. Either the stored item must be ready, or the selected item must exist,
				// have a count of 0 or more and be ready. It picks from kind 19 only.
				secondChoice: {
					if (!guard) {
						if (state < limit) {
							state = InstrumentLoader.mode3;
							limit = 116;
							if (!guard) {
								if (state > limit) {
									state = InstrumentLoader.dirty ? 1 : 0;
									if (!guard) {
										if (state == 0) {
											int ready = isReady(GameLoop.store.getCurrent(), true) ? 1 : 0;
											if (!guard) {
												if (ready == 0) {
													Track item = TrackLoader.primaryTrack;
													if (!guard) {
														if (item == null) {
															state = GameLoop.retryCount;
															limit = 2;
															break secondChoice;
														}
														item = TrackLoader.primaryTrack;
													}
													state = item.getCount();
													limit = -1;
													if (guard) {
														break secondChoice;
													}
													if (state <= limit) {
														state = GameLoop.retryCount;
														limit = 2;
														break secondChoice;
													}
													state = isReady(TrackLoader.primaryTrack, false) ? 1 : 0;
													if (guard) {
														limit = 2;
														break secondChoice;
													}
													if (state == 0) {
														state = GameLoop.retryCount;
														limit = 2;
														break secondChoice;
													}
												}
												ready = 1;
											}
											// ready is 1 on every path that reaches here, so the
											// array has exactly the one slot filled below.
											int[] kinds = new int[ready];
											kinds[0] = 19;
											picked = TrackLoader.selectTrack(kinds, GameLoop.store.getCurrent());
											key = picked.getKey();
											int stageValue = InstrumentLoader.mode3;
											int stageBound = 116;
											// The key is reported only for stages 117 to 126; from
											// 127 on it is reported as -1.
											stageKey: {
												if (!guard) {
													if (stageValue <= stageBound) {
														stageValue = -1;
														break stageKey;
													}
													stageValue = InstrumentLoader.mode3;
													if (guard) {
														break stageKey;
													}
													stageBound = 127;
												}
												if (stageValue < stageBound) {
													stageValue = key;
												} else {
													stageValue = -1;
												}
											}
											int reportKey = stageValue;
											ListBuilder.loadItems(picked.getLists(), reportKey);
											break chooseItem;
										}
										state = GameLoop.retryCount;
									}
								} else {
									state = GameLoop.retryCount;
								}
								limit = 2;
							}
						} else {
							state = GameLoop.retryCount;
							limit = 2;
						}
					}
				}
				fallbackChoice: {
					// The second choice needs retryCount below 2 and either rolledEarly, or a
					// stage of 107 to 116 with windowRoll 0. It then applies the same switch and
					// readiness tests as the first choice and picks from kinds 8 and 19.
					lateChoice: {
						if (!guard) {
							pairChoiceEnd: {
								pairChoiceSkip: {
									if (state < limit) {
										state = rolledEarly;
										if (!guard) {
											if (state == 0) {
												state = InstrumentLoader.mode3;
												limit = 106;
												if (guard) {
													break lateChoice;
												}
												if (state <= limit) {
													break pairChoiceSkip;
												}
												state = InstrumentLoader.mode3;
												limit = 117;
												if (guard) {
													break lateChoice;
												}
												if (state >= limit) {
													break pairChoiceSkip;
												}
												state = windowRoll;
												if (guard) {
													break pairChoiceEnd;
												}
												if (state != 0) {
													break pairChoiceSkip;
												}
											}
											state = InstrumentLoader.dirty ? 1 : 0;
										}
										if (guard) {
											break pairChoiceEnd;
										}
										if (state == 0) {
											int ready = isReady(GameLoop.store.getCurrent(), true) ? 1 : 0;
											if (!guard) {
												if (ready == 0) {
													Track item = TrackLoader.primaryTrack;
													if (!guard) {
														if (item == null) {
															break pairChoiceSkip;
														}
														item = TrackLoader.primaryTrack;
													}
													state = item.getCount();
													limit = -1;
													if (guard) {
														break lateChoice;
													}
													if (state <= limit) {
														break pairChoiceSkip;
													}
													state = isReady(TrackLoader.primaryTrack, false) ? 1 : 0;
													if (guard) {
														break pairChoiceEnd;
													}
													if (state == 0) {
														break pairChoiceSkip;
													}
												}
												ready = 2;
											}
											// ready is 2 here, matching the two kinds written
											// below.
											int[] kinds = new int[ready];
											kinds[0] = 8;
											kinds[1] = 19;
											picked = TrackLoader.selectTrack(kinds, GameLoop.store.getCurrent());
											key = picked.getKey();
											ListBuilder.loadItems(picked.getLists(), key);
											break chooseItem;
										}
									}
								}
								state = GameLoop.retryCount;
							}
							if (guard) {
								break fallbackChoice;
							}
							limit = 2;
						}
					}
					// The third choice needs retryCount below 2, a non-zero stage and a selected
					// item. Without a pending switch it gives way to the range path in four cases:
					// distance is -1, lucky is set, the item's count reaches minCount and
					// RandomUtil.nextBoundedInt(3) is non-zero, or neither item is ready.
					if (state < limit) {
						state = InstrumentLoader.mode3;
						if (!guard) {
							if (state != 0 && TrackLoader.primaryTrack != null) {
								int check = InstrumentLoader.dirty ? 1 : 0;
								if (!guard) {
									if (check == 0) {
										state = distance;
										if (guard) {
											break fallbackChoice;
										}
										if (state == -1) {
											state = windowRoll;
											break fallbackChoice;
										}
										state = lucky;
										if (guard) {
											break fallbackChoice;
										}
										if (state != 0) {
											state = windowRoll;
											break fallbackChoice;
										}
										check = distance;
										if (!guard) {
											if (check != 1) {
												check = TrackLoader.primaryTrack.getCount();
												if (!guard) {
													if (check >= minCount) {
														state = RandomUtil.nextBoundedInt(3);
														if (guard) {
															break fallbackChoice;
														}
														if (state != 0) {
															state = windowRoll;
															break fallbackChoice;
														}
													}
													check = isReady(TrackLoader.primaryTrack, false) ? 1 : 0;
												}
											} else {
												check = isReady(TrackLoader.primaryTrack, false) ? 1 : 0;
											}
										}
										if (!guard) {
											if (check == 0) {
												state = isReady(GameLoop.store.getCurrent(), true) ? 1 : 0;
												if (guard) {
													break fallbackChoice;
												}
												if (state == 0) {
													state = windowRoll;
													break fallbackChoice;
												}
											}
											check = InstrumentLoader.mode3;
										}
									} else {
										check = InstrumentLoader.mode3;
									}
								}
								int[] kinds;
								// Kinds 8, 19 and 20 apply below stage 80; from 80 on only kind 19
								// applies.
								if (!guard) {
									if (check < 80) {
										kinds = new int[]{8, 19, 20};
									} else {
										check = 1;
										kinds = new int[check];
										kinds[0] = 19;
									}
								} else {
									kinds = new int[check];
									kinds[0] = 19;
								}
								int[] kindList = kinds;
								// This branch picks against store.peekNext() instead of
								// store.getCurrent(), and it reports -1 in place of the item's key.
								picked = TrackLoader.selectTrack(kindList, GameLoop.store.peekNext());
								picked.prepare();
								boolean done = InstrumentLoader.dirty;
								// With a pending switch the pick is stored at once. Otherwise
								// TrackLoader.ready is raised when the stored item is not ready.
								// switched ends up true either way.
								applySwitch: {
									if (!guard) {
										if (done) {
											GameLoop.store.replaceCurrent(picked);
											if (!guard) {
												key = picked.getKey();
												ListBuilder.loadItems(picked.getLists(), -1);
												done = true;
												break applySwitch;
											}
										}
										done = isReady(GameLoop.store.getCurrent(), false);
									}
									if (!guard) {
										if (!done) {
											TrackLoader.ready = true;
										}
										key = picked.getKey();
										ListBuilder.loadItems(picked.getLists(), -1);
										done = true;
									}
								}
								switched = done;
								break chooseItem;
							}
							state = windowRoll;
						}
					} else {
						state = windowRoll;
					}
				}
				// state holds windowRoll here. When it is 0, the stage is above 50, lucky is set
				// and an item is selected, that item takes the stored item's limit and is stored.
				if (!guard) {
					int upper;
					int lower;
					if (state == 0) {
						upper = InstrumentLoader.mode3;
						lower = 50;
						if (guard) {
							state = upper - lower;
						} else if (upper > lower) {
							state = lucky;
							if (!guard) {
								if (state != 0) {
									Track item = TrackLoader.primaryTrack;
									int limitValue;
									if (!guard) {
										if (item != null) {
											item = GameLoop.store.getCurrent();
											limitValue = item.getLimit();
											TrackLoader.primaryTrack.setLimit(limitValue);
											GameLoop.store.replaceCurrent(TrackLoader.primaryTrack);
										}
									} else {
										limitValue = item.getLimit();
										TrackLoader.primaryTrack.setLimit(limitValue);
										GameLoop.store.replaceCurrent(TrackLoader.primaryTrack);
									}
								}
								upper = InstrumentLoader.cursorY;
								lower = InstrumentLoader.cursorX;
								state = upper - lower;
							}
						} else {
							upper = InstrumentLoader.cursorY;
							lower = InstrumentLoader.cursorX;
							state = upper - lower;
						}
					} else {
						upper = InstrumentLoader.cursorY;
						lower = InstrumentLoader.cursorX;
						state = upper - lower;
					}
				}
				if (!guard) {
					// When rangeMax is not above rangeMin, rangeMax itself becomes the key.
					state = state > 0 ? GameLoop.store.scoreRange(InstrumentLoader.cursorX, InstrumentLoader.cursorY) : InstrumentLoader.cursorY;
				}
				key = state;
				int category = key;
				int categoryBound = 15;
				// Keys map to categories by band: below 15 gives 3, below 20 gives 4, below 48
				// gives 0, 48 gives 5, 49 to 52 give 0, 53 gives 5, below 80 gives 0, below 100
				// gives 2, below 127 gives 3, 127 gives 4, and anything higher gives 0.
				categorize: {
					if (!guard) {
						if (category < categoryBound) {
							category = 3;
							break categorize;
						}
						category = key;
						categoryBound = 20;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 4;
							break categorize;
						}
						category = key;
						categoryBound = 48;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 0;
							break categorize;
						}
						category = key;
						categoryBound = 49;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 5;
							break categorize;
						}
						category = key;
						categoryBound = 53;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 0;
							break categorize;
						}
						category = key;
						categoryBound = 54;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 5;
							break categorize;
						}
						category = key;
						categoryBound = 80;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 0;
							break categorize;
						}
						category = key;
						categoryBound = 100;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 2;
							break categorize;
						}
						category = key;
						categoryBound = 127;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 3;
							break categorize;
						}
						category = key;
						categoryBound = 128;
					}
					if (!guard) {
						if (category < categoryBound) {
							category = 4;
						} else {
							category = key;
							if (!guard) {
								categoryBound = 129;
								category = category < categoryBound ? 0 : 0;
							}
						}
					} else {
						category = category < categoryBound ? 0 : 0;
					}
				}
				int categoryValue = category;
				// On this path the category is reported in place of an item type, and picked stays
				// null when passed to ListBuilder.selectRow.
				ListBuilder.selectRow(categoryValue, key);
			}
			InstrumentLoader.yieldFrame();
			// suspended is read again before each following step, so a suspension raised during
			// one call stops the later ones.
			int flag = InstrumentLoader.gcRequested ? 1 : 0;
			if (!guard) {
				if (flag == 0) {
					TrackLoader.startTrack(key, picked, switched);
				}
				flag = InstrumentLoader.gcRequested ? 1 : 0;
			}
			if (!guard) {
				if (flag == 0) {
					TrackBuilder.init(key);
				}
				flag = InstrumentLoader.gcRequested ? 1 : 0;
			}
			if (!guard) {
				if (flag == 0) {
					// The old next page is released before the new one is built. A page built
					// while a suspension set in is released instead of kept.
					nextPage = release(nextPage);
					MidiWriter page = SongRenderer.createPage(key);
					if (!guard) {
						if (InstrumentLoader.gcRequested) {
							release(page);
						} else {
							nextPage = page;
						}
					}
				}
				flag = InstrumentLoader.dirty ? 1 : 0;
			}
			if (!guard) {
				if (flag != 0) {
					GameLoop.store.replaceCurrent(TrackLoader.activeTrack);
					flag = InstrumentLoader.gcRequested ? 1 : 0;
					if (!guard) {
						if (flag == 0) {
							InstrumentLoader.dirty = false;
						}
						flag = InstrumentLoader.gcRequested ? 1 : 0;
					}
				} else {
					flag = InstrumentLoader.gcRequested ? 1 : 0;
				}
			}
			// reset runs whether or not play is suspended; only the transfer of the saved limit
			// depends on it. The saved limit goes back to -1 once applied.
			if (!guard) {
				if (flag == 0) {
					flag = GameLoop.store.getPhase();
					if (!guard) {
						if (flag != -1) {
							TrackLoader.activeTrack.setLimit(GameLoop.store.getPhase());
							GameLoop.store.replaceCurrent(TrackLoader.activeTrack);
							GameLoop.store.setPhase(-1);
						}
						InstrumentLoader.yieldFrame();
						reset();
						flag = -1;
					}
				} else {
					InstrumentLoader.yieldFrame();
					reset();
					flag = -1;
				}
			}
			// With guard clear, status is always -1 here.
			InstrumentLoader.frameCounter = flag;
		} catch (Exception e) {
			// A failed attempt is counted, playback is stopped and step runs again. Once
			// retryCount reaches 2, all three Selection-based choices below are skipped, so the
			// retry takes its key from the range through store.scoreRange; a failure of that
			// retry is passed on.
			if (GameLoop.retryCount >= 2) {
				GameLoop.retryCount = 0;
				throw e;
			}
			GameLoop.retryCount++;
			InstrumentLoader.stopPlayback();
			step();
		}
		// Reached after a normal finish and after a nested retry returns, so the next call starts
		// at 0.
		GameLoop.retryCount = 0;
	}
	
	/**
	 * Clears caches, buffers and selection state, releases the session and flushes pending work
	 * before requesting a collection.
	 */
	protected static final void reset()
	{
		boolean guard = ObjectCodec.abortFlag;
		InstrumentSetup.refreshChannelList();
		MelodyBuilder.clearAll();
		Phrase.clearAll();
		TrackLoader.pendingItems = ArrayUtils.clearVector(TrackLoader.pendingItems);
		TrackLoader.trackList = ArrayUtils.clearVector(TrackLoader.trackList);
		if(!guard) {
			if(TrackLoader.sequencer != null)
				TrackLoader.sequencer = TrackLoader.sequencer.reset();
			TrackLoader.slotCounts = null;
			ListBuilder.releaseItems();
			TrackBuilder.reset();
		}
		if(!guard) {
			if(InstrumentLoader.retained.size() > 0)
				InstrumentLoader.releaseAll();
			System.gc();
		}
	}

	// True when one of the item's keys lies within [rangeMin, rangeMax].
	private static final boolean isReady(Track item, boolean includeThird)
	{
		// A null item yields -1 for every key, and so does the third key when includeThird is
		// false. These count as ready only when -1 lies within the range.
		boolean guard = ObjectCodec.abortFlag;
		Track target = item;
		int firstValue;
		if (!guard) {
			if (target == null) {
				firstValue = -1;
			} else {
				target = item;
				firstValue = target.getKey();
			}
		} else {
			firstValue = target.getKey();
		}
		int firstKey = firstValue;
		Track other = item;
		int secondValue;
		if (!guard) {
			if (other == null) {
				secondValue = -1;
			} else {
				other = item;
				secondValue = other.getSecondValue();
			}
		} else {
			secondValue = other.getSecondValue();
		}
		int secondKey = secondValue;
		int thirdValue = includeThird ? 1 : 0;
		if (!guard) {
			thirdValue = thirdValue != 0 && item != null ? item.getOffset() : -1;
		}
		int thirdKey = thirdValue;
		int candidate = firstKey;
		int upper = InstrumentLoader.cursorY;
		if (!guard) {
			if (candidate <= upper) {
				candidate = firstKey;
				if (guard) {
					return candidate != 0;
				}
				if (candidate >= InstrumentLoader.cursorX) {
					return true;
				}
			}
			candidate = secondKey;
			upper = InstrumentLoader.cursorY;
		}
		if (!guard) {
			if (candidate <= upper) {
				candidate = secondKey;
				if (guard) {
					return candidate != 0;
				}
				if (candidate >= InstrumentLoader.cursorX) {
					return true;
				}
			}
			candidate = thirdKey;
			upper = InstrumentLoader.cursorY;
		}
		if (!guard) {
			if (candidate > upper) {
				return false;
			}
			candidate = thirdKey;
			if (guard) {
				return candidate != 0;
			}
			upper = InstrumentLoader.cursorX;
		}
		if (candidate < upper) {
			return false;
		}
		return true;
	}
	
	// Shifts pages and items one step forward.
	protected static final void advance()
	{
		// The oldest page and item are released before their slots are overwritten.
		previousPage = release(previousPage);
		previousPage = currentPage;
		currentPage = null;
		currentPage = nextPage;
		nextPage = null;
		TrackLoader.fallbackTrack = finish(TrackLoader.fallbackTrack);
		TrackLoader.fallbackTrack = TrackLoader.primaryTrack;
		TrackLoader.primaryTrack = null;
		TrackLoader.primaryTrack = TrackLoader.activeTrack;
		TrackLoader.activeTrack = null;
	}
	
	// Shifts pages and items one step back.
	protected static final void rewind()
	{
		boolean guard = ObjectCodec.abortFlag;
		nextPage = release(nextPage);
		nextPage = currentPage;
		if(!guard) {
			if(previousPage != null) {
				currentPage = null;
				currentPage = previousPage;
				previousPage = null;
			}
			TrackLoader.activeTrack = finish(TrackLoader.activeTrack);
			TrackLoader.activeTrack = TrackLoader.primaryTrack;
		}
		Track previous = TrackLoader.fallbackTrack;
		if(!guard) {
			if(previous == null)
				return;
			TrackLoader.primaryTrack = null;
			previous = TrackLoader.fallbackTrack;
		}
		TrackLoader.primaryTrack = previous;
		TrackLoader.fallbackTrack = null;
	}

	/**
	 * Evicts the page from PageCache and disposes of it. It always returns null, so callers can
	 * clear their field with the result.
	 */
	private static final MidiWriter release(MidiWriter page)
	{
		MidiWriter target = page;
		if(!ObjectCodec.abortFlag) {
			if(target == null)
				return null;
			Controller.evict(page);
			target = page.reset();
		}
		return null;
	}

	/**
	 * Detaches an inactive item and deactivates an active one. It always returns null, so the
	 * caller's field is cleared.
	 */
	protected static final Track finish(Track item)
	{
		boolean guard = ObjectCodec.abortFlag;
		Track target = item;
		if(!guard) {
			if(target == null)
				return null;
			target = item;
		}
		if(!guard) {
			if(!target.isActive()) {
				item = item.release();
				if(!guard)
					return null;
			}
			target = item;
		}
		target.setActive(false);
		return null;
	}

	/**
	 * updateStatus runs first and needs a selected item.
	 */
	protected static final void processQueue()
	{
		boolean guard = ObjectCodec.abortFlag;
		updateStatus();
		Track current = GameLoop.store.getCurrent();
		Track checked = current;
		update: {
			if (!guard) {
				skipAdjust: {
					if (checked != null) {
						// When the stage is below the stored item's limit, that limit drops to the
						// stage in three cases: the selected item is active, it is inactive with
						// level 127, or it is inactive with a level other than -1 while the stage
						// is below 100.
						int value = InstrumentLoader.mode3;
						if (!guard) {
							if (value >= current.getLimit()) {
								break skipAdjust;
							}
							value = TrackLoader.primaryTrack.isActive() ? 1 : 0;
						}
						int number;
						resolveKey: {
							int bound;
							compareStage: {
								afterHeader: {
									writeHeader: {
										int expected;
										checkMode: {
											if (!guard) {
												if (value == 0) {
													value = TrackLoader.primaryTrack.getLevel();
													expected = 127;
													if (guard) {
														break checkMode;
													}
													if (value != expected) {
														checked = TrackLoader.primaryTrack;
														if (guard) {
															break update;
														}
														if (checked.getLevel() == -1) {
															break skipAdjust;
														}
														value = InstrumentLoader.mode3;
														expected = 100;
														if (guard) {
															break checkMode;
														}
														if (value >= expected) {
															break skipAdjust;
														}
													}
												}
												current.setLimit(InstrumentLoader.mode3);
												if (guard) {
													break writeHeader;
												}
												value = APApp.THREAD_COUNT;
											}
											expected = 1;
										}
										if (value != expected) {
											number = APApp.THREAD_COUNT;
											bound = 3;
											if (guard) {
												break compareStage;
											}
											if (number != bound) {
												break afterHeader;
											}
										}
									}
									// Byte 5 of the header takes the stage only in modes 1 and 3.
									byte[] header = AudioStreamState.sharedBuffer;
									if (!guard) {
										if (header != null) {
											header = AudioStreamState.sharedBuffer;
											header[5] = (byte) InstrumentLoader.mode3;
										}
									} else {
										header[5] = (byte) InstrumentLoader.mode3;
									}
								}
								number = InstrumentLoader.mode3;
								if (guard) {
									break resolveKey;
								}
								bound = 107;
							}
							// Scores decay only below stage 107.
							if (number >= bound) {
								break skipAdjust;
							}
							number = current.getKey();
						}
						int itemKey = number;
						int score = GameLoop.store.levelAt(itemKey);
						int penalty = score;
						// A score of 8 drops by 2, any other positive score drops by 1, and zero
						// or negative scores stay. For example, 8 becomes 6 and 5 becomes 4.
						computePenalty: {
							if (!guard) {
								if (penalty == 8) {
									penalty = 2;
									break computePenalty;
								}
								penalty = score;
							}
							if (!guard) {
								penalty = penalty > 0 ? 1 : 0;
							}
						}
						int decrement = penalty;
						GameLoop.store.setLevel(itemKey, score - decrement);
					}
				}
				// The selected item's limit always follows the stage, whether or not the stored
				// item was adjusted.
				TrackLoader.primaryTrack.setLimit(InstrumentLoader.mode3);
				checked = current;
			}
		}
		// Short-circuit evaluation keeps getLimit from running on a null item. A stored item just
		// set to the stage is not replaced.
		if (checked == null || InstrumentLoader.mode3 > current.getLimit()) {
			GameLoop.store.replaceCurrent(TrackLoader.primaryTrack);
		}
	}

	// Adjusts the current item's score according to the stage.
	protected static final void updateStatus()
	{
		boolean guard = ObjectCodec.abortFlag;
		int itemKey = TrackLoader.primaryTrack.getKey();
		int score = InstrumentLoader.mode3;
		if (!guard) {
			// Stages 54 to 73 leave the score as it is and only touch the item.
			if (score >= 54) {
				score = InstrumentLoader.mode3;
				if (!guard) {
					if (score <= 73) {
						store.recordHit(itemKey);
						return;
					}
					score = store.levelAt(itemKey);
				}
			} else {
				score = store.levelAt(itemKey);
			}
		}
		int baseScore = score;
		int delta = InstrumentLoader.mode3;
		int deltaBound = 10;
		// Stage bands: below 10 gives -3, below 30 gives -2, below 54 gives -1, below 89 gives 4,
		// below 101 gives 5, below 111 gives 6, below 118 gives 7, and above that 8.
		pickDelta: {
			if (!guard) {
				if (delta < deltaBound) {
					delta = -3;
					break pickDelta;
				}
				delta = InstrumentLoader.mode3;
				deltaBound = 30;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = -2;
					break pickDelta;
				}
				delta = InstrumentLoader.mode3;
				deltaBound = 54;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = -1;
					break pickDelta;
				}
				delta = InstrumentLoader.mode3;
				deltaBound = 89;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 4;
					break pickDelta;
				}
				delta = InstrumentLoader.mode3;
				deltaBound = 101;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 5;
					break pickDelta;
				}
				delta = InstrumentLoader.mode3;
				deltaBound = 111;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 6;
				} else {
					delta = InstrumentLoader.mode3;
					if (!guard) {
						deltaBound = 118;
						delta = delta < deltaBound ? 7 : 8;
					}
				}
			} else {
				delta = delta < deltaBound ? 7 : 8;
			}
		}
		int adjustment = delta;
		int stageValue = InstrumentLoader.mode3;
		int newScore;
		// Below stage 54 the delta is added and the result is clamped at 0, so score 2 at stage 5
		// becomes 0. From stage 74 on the delta replaces the score, so stage 90 sets it to 5.
		if (!guard) {
			if (stageValue < 54) {
				newScore = baseScore + adjustment;
				int clamped = newScore;
				if (!guard) {
					if (clamped >= 0) {
						store.setLevel(itemKey, newScore);
						store.recordHit(itemKey);
						return;
					}
					clamped = 0;
				}
				newScore = clamped;
				if (guard) {
					stageValue = adjustment;
					newScore = stageValue;
				}
			} else {
				stageValue = adjustment;
				newScore = stageValue;
			}
		} else {
			newScore = stageValue;
		}
		store.setLevel(itemKey, newScore);
		store.recordHit(itemKey);
	}
}
