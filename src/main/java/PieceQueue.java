/**
 * Keeps a three-page window of rendered MIDI pages with matching fallback, primary and active
 * tracks, and chooses the next piece. step reads InstrumentLoader.familiarity and the profile's
 * stored track, picks a track through TrackLoader.selectTrack or takes a key from the style range,
 * then starts the track, builds the next page and calls reset. processQueue and updateScore fold
 * the outcome back into the profile's scores and limits. advance and rewind shift pages and tracks
 * between slots, releasing what falls off either end. All state is static, so calls must not
 * overlap.
 */
public final class PieceQueue 
{
	/**
	 * The three page slots form a window that advance moves forward and rewind moves back; step
	 * fills only nextPage.
	 */
	protected static MidiWriter previousPage;
	protected static MidiWriter currentPage;
	protected static MidiWriter nextPage;
	/**
	 * step and processQueue call into profile without a null check, so it must be set before
	 * either runs.
	 */
	protected static ListenerProfile profile;
	public static Settings resource;
	/**
	 * Counts failed step attempts within one chain of retries; it is cleared when step finishes
	 * normally or gives up.
	 */
	private static int retryCount;
		
	/**
	 * resource keeps its earlier value when data is null.
	 */
	protected static final void initialize(byte[] data) 
	{
		// Renderer state and the table mode are refreshed on every call, including calls with null
		// data.
		SongRenderer.resetState();
		SongFormTables.setMode(InstrumentLoader.getMode());
		
		if (data != null) { resource = new Settings(data); }
	}
	
	// Picks the next item for the current familiarity and prepares its page; retries itself on failure.
	protected static final void step() 
	{
		// guard is read once per call and every branch below tests this copy, so a change to
		// ObjectCodec.abortFlag during the call is seen only by the next step.
		boolean guard = ObjectCodec.abortFlag;
		Track picked = null;
		// key starts at 44, but every path through chooseItem overwrites it when guard is clear.
		int key = 44;
		boolean switched = false;
		int rolledEarly = 0;
		InstrumentLoader.yieldFrame();
		try {
			// getCurrent may return null; readFamiliarity and measureGap test for that before
			// calling getLimit.
			Track current = PieceQueue.profile.getCurrent();
			int value;
			int bound;
			// With guard clear this block always ends with value = familiarity and bound = 63. Its only
			// lasting effect is rolledEarly, which is set when the stored item's limit is above
			// 60, the familiarity is below 46 and the roll returns 0.
			readFamiliarity: {
				if (!guard) {
					if (current == null) {
						value = InstrumentLoader.familiarity;
						bound = 63;
						break readFamiliarity;
					}
					current = PieceQueue.profile.getCurrent();
				}
				// value first holds the stored item's limit; bound 60 decides whether the early
				// roll is considered at all.
				value = current.getLimit();
				bound = 60;
				if (!guard) {
					if (value > bound) {
						value = InstrumentLoader.familiarity;
						bound = 46;
						if (!guard) {
							if (value < bound) {
								// The bound grows with familiarity in steps of 15: it is 2 for
								// familiarity 0 to 14, 3 for 15 to 29, 4 for 30 to 44 and 5 at 45.
								value = RandomUtil.nextBoundedInt(2 + InstrumentLoader.familiarity / 15);
								if (!guard) {
									if (value == 0) {
										rolledEarly = 1;
									}
									value = InstrumentLoader.familiarity;
								}
							} else {
								value = InstrumentLoader.familiarity;
							}
							bound = 63;
						}
					} else {
						value = InstrumentLoader.familiarity;
						bound = 63;
					}
				}
			}
			int remaining;
			// distance is limit minus familiarity when the familiarity is above 63 and lies 1 to 10 below the
			// stored item's limit; otherwise it is -1. With limit 70 and familiarity 65 it is 5; familiarity
			// 70 or above gives -1.
			measureGap: {
				if (value > bound && PieceQueue.profile.getCurrent() != null) {
					int now = InstrumentLoader.familiarity;
					int end = PieceQueue.profile.getCurrent().getLimit();
					if (!guard) {
						if (now >= end) {
							remaining = -1;
							break measureGap;
						}
						now = PieceQueue.profile.getCurrent().getLimit() - InstrumentLoader.familiarity;
						end = 10;
					}
					if (!guard) {
						if (now > end) {
							remaining = -1;
						} else {
							now = PieceQueue.profile.getCurrent().getLimit();
							end = InstrumentLoader.familiarity;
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
			int windowValue = InstrumentLoader.familiarity;
			int windowBound = 106;
			// windowRoll can be 1 only for familiarity 107 to 111, and then only when RandomUtil.nextBoundedInt(1)
			// returns 0.
			rollWindow: {
				rollWindowInner: {
					if (!guard) {
						if (windowValue <= windowBound) {
							windowValue = 0;
							break rollWindow;
						}
						windowValue = InstrumentLoader.familiarity;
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
			// state and limit are a scratch pair reused by all three choices; each branch that
			// gives up reloads them with retryCount and 2, so the next choice starts with the same
			// retry test.
			int state = PieceQueue.retryCount;
			int limit = 2;
			chooseItem: {
				// The first choice needs retryCount below 2, a familiarity above 116 and no switch
				// request. Either the stored item must be ready, or the selected item must exist,
				// have a count of 0 or more and be ready. It picks from kind 19 only.
				secondChoice: {
					if (!guard) {
						if (state < limit) {
							state = InstrumentLoader.familiarity;
							limit = 116;
							if (!guard) {
								if (state > limit) {
									// A pending switch request makes the first choice give up
									// before any readiness test.
									state = InstrumentLoader.dirty ? 1 : 0;
									if (!guard) {
										if (state == 0) {
											// Passing true lets the stored item's offset count as
											// a third key.
											int ready = isReady(PieceQueue.profile.getCurrent(), true) ? 1 : 0;
											if (!guard) {
												if (ready == 0) {
													// Without a selected item the first choice gives up
													// here instead of calling getCount on null.
													Track item = TrackLoader.primaryTrack;
													if (!guard) {
														if (item == null) {
															state = PieceQueue.retryCount;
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
														state = PieceQueue.retryCount;
														limit = 2;
														break secondChoice;
													}
													// For the selected item the offset key is left out.
													state = isReady(TrackLoader.primaryTrack, false) ? 1 : 0;
													if (guard) {
														limit = 2;
														break secondChoice;
													}
													if (state == 0) {
														state = PieceQueue.retryCount;
														limit = 2;
														break secondChoice;
													}
												}
												// Reached when the stored item is ready, or when the
												// selected item passed both its tests.
												ready = 1;
											}
											// ready is 1 on every path that reaches here, so the
											// array has exactly the one slot filled below.
											int[] kinds = new int[ready];
											kinds[0] = 19;
											// picked is dereferenced at once, so a null from
											// selectTrack raises an exception that the catch block
											// counts as a failed attempt.
											picked = TrackLoader.selectTrack(kinds, PieceQueue.profile.getCurrent());
											key = picked.getKey();
											int familiarityValue = InstrumentLoader.familiarity;
											int familiarityBound = 116;
											// The key is reported only for familiarity 117 to 126; from
											// 127 on it is reported as -1.
											familiarityKey: {
												if (!guard) {
													if (familiarityValue <= familiarityBound) {
														familiarityValue = -1;
														break familiarityKey;
													}
													familiarityValue = InstrumentLoader.familiarity;
													if (guard) {
														break familiarityKey;
													}
													familiarityBound = 127;
												}
												if (familiarityValue < familiarityBound) {
													familiarityValue = key;
												} else {
													familiarityValue = -1;
												}
											}
											int reportKey = familiarityValue;
											// loadItems gets the report key, while key keeps the
											// picked key that startTrack, TrackBuilder.init and
											// createPage receive later.
											ListBuilder.loadItems(picked.getLists(), reportKey);
											break chooseItem;
										}
										state = PieceQueue.retryCount;
									}
								} else {
									state = PieceQueue.retryCount;
								}
								limit = 2;
							}
						} else {
							state = PieceQueue.retryCount;
							limit = 2;
						}
					}
				}
				fallbackChoice: {
					// The second choice needs retryCount below 2 and either rolledEarly, or a
					// familiarity of 107 to 116 with windowRoll 0. It then applies the same switch and
					// readiness tests as the first choice and picks from kinds 8 and 19.
					lateChoice: {
						if (!guard) {
							pairChoiceEnd: {
								pairChoiceSkip: {
									// With retryCount 2 or more this test fails and control falls
									// through to the third choice, whose same test fails too,
									// leaving state as windowRoll for the range path.
									if (state < limit) {
										state = rolledEarly;
										if (!guard) {
											if (state == 0) {
												state = InstrumentLoader.familiarity;
												limit = 106;
												if (guard) {
													break lateChoice;
												}
												if (state <= limit) {
													break pairChoiceSkip;
												}
												state = InstrumentLoader.familiarity;
												limit = 117;
												if (guard) {
													break lateChoice;
												}
												if (state >= limit) {
													break pairChoiceSkip;
												}
												// windowRoll set to 1 sends this choice to the skip,
												// so a familiarity of 107 to 111 can bypass the
												// second choice.
												state = windowRoll;
												if (guard) {
													break pairChoiceEnd;
												}
												if (state != 0) {
													break pairChoiceSkip;
												}
											}
											// With rolledEarly set, the familiarity window is not
											// tested at all.
											state = InstrumentLoader.dirty ? 1 : 0;
										}
										if (guard) {
											break pairChoiceEnd;
										}
										if (state == 0) {
											int ready = isReady(PieceQueue.profile.getCurrent(), true) ? 1 : 0;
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
											// Kind 8 joins kind 19 only here and in the
											// low-familiarity list of the third choice.
											picked = TrackLoader.selectTrack(kinds, PieceQueue.profile.getCurrent());
											key = picked.getKey();
											// Unlike the first choice, this one always reports the
											// picked key to loadItems.
											ListBuilder.loadItems(picked.getLists(), key);
											break chooseItem;
										}
									}
								}
								// Every exit from pairChoiceSkip lands here, resetting the pair
								// before the third choice.
								state = PieceQueue.retryCount;
							}
							if (guard) {
								break fallbackChoice;
							}
							limit = 2;
						}
					}
					// The third choice needs retryCount below 2, a non-zero familiarity and a selected
					// item. Without a pending switch it gives way to the range path in four cases:
					// distance is -1, lucky is set, the item's count reaches minCount and
					// RandomUtil.nextBoundedInt(3) is non-zero, or neither item is ready.
					if (state < limit) {
						state = InstrumentLoader.familiarity;
						if (!guard) {
							if (state != 0 && TrackLoader.primaryTrack != null) {
								// With a pending switch the gap, roll and readiness tests are
								// skipped and the third choice always picks.
								int check = InstrumentLoader.dirty ? 1 : 0;
								if (!guard) {
									if (check == 0) {
										// distance is -1 or a value from 1 to 10 here, since the
										// gap measure yields nothing else.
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
											// A distance of exactly 1 skips the count roll and
											// goes straight to the readiness test. With distance 2
											// minCount is 3, and with distance 3 to 10 it is 2, so
											// a selected item with count 2 rolls only when
											// distance is 3 or more.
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
												// The stored item gets a second test, with its
												// offset key included, before the third choice gives
												// way.
												state = isReady(PieceQueue.profile.getCurrent(), true) ? 1 : 0;
												if (guard) {
													break fallbackChoice;
												}
												if (state == 0) {
													state = windowRoll;
													break fallbackChoice;
												}
											}
											check = InstrumentLoader.familiarity;
										}
									} else {
										check = InstrumentLoader.familiarity;
									}
								}
								int[] kinds;
								// Kinds 8, 19 and 20 apply below familiarity 80; from 80 on only kind 19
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
								// This branch picks against profile.peekNext() instead of
								// profile.getCurrent(), and it reports -1 in place of the item's key.
								picked = TrackLoader.selectTrack(kindList, PieceQueue.profile.peekNext());
								// prepare runs before the switch test, so the picked track is
								// prepared on both branches of applySwitch.
								picked.prepare();
								boolean done = InstrumentLoader.dirty;
								// With a pending switch the pick is stored at once. Otherwise
								// TrackLoader.ready is raised when the stored item is not ready.
								// switched ends up true either way.
								applySwitch: {
									if (!guard) {
										if (done) {
											PieceQueue.profile.replaceCurrent(picked);
											if (!guard) {
												key = picked.getKey();
												// With a pending switch the picked track is stored
												// before the readiness test, so that test is
												// skipped.
												ListBuilder.loadItems(picked.getLists(), -1);
												done = true;
												break applySwitch;
											}
										}
										// Here the readiness test leaves out the offset key,
										// unlike the tests in the first two choices.
										done = isReady(PieceQueue.profile.getCurrent(), false);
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
							// A familiarity of 0 or no selected item leaves the third choice here.
							state = windowRoll;
						}
					} else {
						state = windowRoll;
					}
				}
				// state holds windowRoll here. When it is 0, the familiarity is above 50, lucky is set
				// and an item is selected, that item takes the stored item's limit and is stored.
				if (!guard) {
					int upper;
					int lower;
					if (state == 0) {
						upper = InstrumentLoader.familiarity;
						lower = 50;
						if (guard) {
							state = upper - lower;
						} else if (upper > lower) {
							// lucky can be 1 here only if distance was above 2 and its roll came
							// up 0.
							state = lucky;
							if (!guard) {
								if (state != 0) {
									Track item = TrackLoader.primaryTrack;
									int limitValue;
									if (!guard) {
										if (item != null) {
											item = PieceQueue.profile.getCurrent();
											limitValue = item.getLimit();
											// The selected track takes the stored item's limit
											// before it replaces that item, so the stored limit
											// carries over to it.
											TrackLoader.primaryTrack.setLimit(limitValue);
											PieceQueue.profile.replaceCurrent(TrackLoader.primaryTrack);
										}
									} else {
										limitValue = item.getLimit();
										TrackLoader.primaryTrack.setLimit(limitValue);
										PieceQueue.profile.replaceCurrent(TrackLoader.primaryTrack);
									}
								}
								// Whether or not lucky led to a replacement, state becomes the
								// width of the style range.
								upper = InstrumentLoader.styleHigh;
								lower = InstrumentLoader.styleLow;
								state = upper - lower;
							}
						} else {
							upper = InstrumentLoader.styleHigh;
							lower = InstrumentLoader.styleLow;
							state = upper - lower;
						}
					} else {
						upper = InstrumentLoader.styleHigh;
						lower = InstrumentLoader.styleLow;
						state = upper - lower;
					}
				}
				if (!guard) {
					// When rangeMax is not above rangeMin, rangeMax itself becomes the key.
					state = state > 0 ? PieceQueue.profile.scoreRange(InstrumentLoader.styleLow, InstrumentLoader.styleHigh) : InstrumentLoader.styleHigh;
				}
				// On the range path key is either the scoreRange result or styleHigh, and it feeds
				// the category, startTrack, TrackBuilder.init and createPage.
				key = state;
				int category = key;
				// For example, key 90 passes the bounds 15, 20, 48, 49, 53, 54 and 80 and stops
				// below 100, giving category 2; key 53 stops below 54 and gives 5.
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
			int flag = InstrumentLoader.stopRequested ? 1 : 0;
			if (!guard) {
				if (flag == 0) {
					// picked is null and switched false on the range path; switched is true only
					// after the third choice.
					TrackLoader.startTrack(key, picked, switched);
				}
				flag = InstrumentLoader.stopRequested ? 1 : 0;
			}
			if (!guard) {
				if (flag == 0) {
					TrackBuilder.init(key);
				}
				flag = InstrumentLoader.stopRequested ? 1 : 0;
			}
			if (!guard) {
				if (flag == 0) {
					// The old next page is released before the new one is built. A page built
					// while a suspension set in is released instead of kept.
					nextPage = release(nextPage);
					MidiWriter page = SongRenderer.createPage(key);
					if (!guard) {
						if (InstrumentLoader.stopRequested) {
							release(page);
						} else {
							nextPage = page;
						}
					}
				}
				// From here flag tracks the switch request rather than the suspension, so the next
				// block stores the active track when a switch is pending.
				flag = InstrumentLoader.dirty ? 1 : 0;
			}
			if (!guard) {
				if (flag != 0) {
					// The active track becomes the profile's current item, and dirty is cleared
					// only if no suspension arrived meanwhile, so an interrupted switch stays
					// pending for the next step.
					PieceQueue.profile.replaceCurrent(TrackLoader.activeTrack);
					flag = InstrumentLoader.stopRequested ? 1 : 0;
					if (!guard) {
						if (flag == 0) {
							InstrumentLoader.dirty = false;
						}
						flag = InstrumentLoader.stopRequested ? 1 : 0;
					}
				} else {
					flag = InstrumentLoader.stopRequested ? 1 : 0;
				}
			}
			// reset runs whether or not play is suspended; only the transfer of the saved limit
			// depends on it. The saved limit goes back to -1 once applied.
			if (!guard) {
				if (flag == 0) {
					flag = PieceQueue.profile.getSavedLimit();
					if (!guard) {
						if (flag != -1) {
							// The active track takes the saved limit before it is stored, so the
							// profile records it with that limit.
							TrackLoader.activeTrack.setLimit(PieceQueue.profile.getSavedLimit());
							PieceQueue.profile.replaceCurrent(TrackLoader.activeTrack);
							PieceQueue.profile.setSavedLimit(-1);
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
			// retry takes its key from the range through profile.scoreRange; a failure of that
			// retry is passed on.
			if (PieceQueue.retryCount >= 2) {
				PieceQueue.retryCount = 0;
				throw e;
			}
			// Counting before the nested call means the third attempt sees retryCount 2. At most
			// three attempts run, and a failure in the third leaves through the outer catch blocks
			// unhandled, because it is thrown from inside them.
			PieceQueue.retryCount++;
			InstrumentLoader.stopPlayback();
			step();
		}
		// Reached after a normal finish and after a nested retry returns, so the next call starts
		// at 0.
		PieceQueue.retryCount = 0;
	}
	
	/**
	 * Clears caches, buffers and selection state, releases the sequencer and flushes pending work
	 * before requesting a collection.
	 */
	protected static final void reset()
	{
		boolean guard = ObjectCodec.abortFlag;
		InstrumentSetup.refreshChannelList();
		VariationBuilder.clearAll();
		Phrase.clearAll();
		TrackLoader.pendingItems = ArrayUtils.clearVector(TrackLoader.pendingItems);
		TrackLoader.trackList = ArrayUtils.clearVector(TrackLoader.trackList);
		if(!guard) {
			// reset's result replaces the sequencer field, and a null sequencer is left alone.
			if(TrackLoader.sequencer != null)
				TrackLoader.sequencer = TrackLoader.sequencer.reset();
			TrackLoader.slotCounts = null;
			// Items, track builder state and retained instruments are released only when guard is
			// clear; the vector clears above run either way.
			ListBuilder.releaseItems();
			TrackBuilder.reset();
		}
		if(!guard) {
			if(InstrumentLoader.retained.size() > 0)
				InstrumentLoader.releaseAll();
			// System.gc only asks the JVM for a collection and may return without one.
			System.gc();
		}
	}

	// True when one of the item's keys lies within [styleLow, styleHigh].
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
		// Keys are tried in order and the first inside the range wins. With styleLow 40 and
		// styleHigh 60, keys 30, 55 and 70 return true at the second key, while 30, 70 and 70
		// return false.
		int candidate = firstKey;
		int upper = InstrumentLoader.styleHigh;
		if (!guard) {
			if (candidate <= upper) {
				candidate = firstKey;
				if (guard) {
					return candidate != 0;
				}
				if (candidate >= InstrumentLoader.styleLow) {
					return true;
				}
			}
			candidate = secondKey;
			upper = InstrumentLoader.styleHigh;
		}
		if (!guard) {
			if (candidate <= upper) {
				candidate = secondKey;
				if (guard) {
					return candidate != 0;
				}
				if (candidate >= InstrumentLoader.styleLow) {
					return true;
				}
			}
			candidate = thirdKey;
			upper = InstrumentLoader.styleHigh;
		}
		if (!guard) {
			if (candidate > upper) {
				return false;
			}
			candidate = thirdKey;
			if (guard) {
				return candidate != 0;
			}
			upper = InstrumentLoader.styleLow;
		}
		// Both ends count as inside: a key equal to styleLow or styleHigh makes the item ready.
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
		// previousPage takes the current page, which is kept rather than released.
		previousPage = currentPage;
		currentPage = null;
		// nextPage stays null until step builds a new page, so two advances with no step between
		// them leave currentPage null.
		currentPage = nextPage;
		nextPage = null;
		TrackLoader.fallbackTrack = finish(TrackLoader.fallbackTrack);
		// The track chain moves with the pages: fallback takes primary and primary takes active,
		// leaving activeTrack null.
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
			// Without a previous page currentPage is kept, so it and nextPage then refer to the
			// same page.
			if(previousPage != null) {
				currentPage = null;
				currentPage = previousPage;
				previousPage = null;
			}
			TrackLoader.activeTrack = finish(TrackLoader.activeTrack);
			// primaryTrack is cleared only when a fallback exists; with no fallback the method
			// returns early and activeTrack and primaryTrack hold the same track.
			TrackLoader.activeTrack = TrackLoader.primaryTrack;
		}
		Track previous = TrackLoader.fallbackTrack;
		if(!guard) {
			if(previous == null)
				return;
			TrackLoader.primaryTrack = null;
			previous = TrackLoader.fallbackTrack;
		}
		// primaryTrack takes the fallback and fallbackTrack is cleared, so a second rewind with no
		// new fallback returns early after the page and active-track moves.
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
				// The released item takes no further step; only items still active reach
				// setActive(false).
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
	 * updateScore runs first and needs a selected item.
	 */
	protected static final void processQueue()
	{
		boolean guard = ObjectCodec.abortFlag;
		// updateScore works on the score under the selected item's key, while the decay below uses
		// the stored item's key, so one call can touch two scores.
		updateScore();
		Track current = PieceQueue.profile.getCurrent();
		Track checked = current;
		update: {
			if (!guard) {
				skipAdjust: {
					if (checked != null) {
						// When the familiarity is below the stored item's limit, that limit drops to the
						// familiarity in three cases: the selected item is active, it is inactive with
						// level 127, or it is inactive with a level other than -1 while the familiarity
						// is below 100.
						int value = InstrumentLoader.familiarity;
						if (!guard) {
							if (value >= current.getLimit()) {
								break skipAdjust;
							}
							// An inactive selected item leads to the level tests; an active one
							// goes straight to the limit change.
							value = TrackLoader.primaryTrack.isActive() ? 1 : 0;
						}
						int number;
						resolveKey: {
							int bound;
							compareFamiliarity: {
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
														// A level of -1 skips the adjustment entirely,
														// including the header write and the score decay.
														if (checked.getLevel() == -1) {
															break skipAdjust;
														}
														value = InstrumentLoader.familiarity;
														expected = 100;
														if (guard) {
															break checkMode;
														}
														if (value >= expected) {
															break skipAdjust;
														}
													}
												}
												current.setLimit(InstrumentLoader.familiarity);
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
												break compareFamiliarity;
											}
											if (number != bound) {
												break afterHeader;
											}
										}
									}
									// Byte 5 of the header takes the familiarity only in modes 1 and 3.
									byte[] header = ListenerProfile.sharedBuffer;
									if (!guard) {
										// A null sharedBuffer skips the write.
										if (header != null) {
											header = ListenerProfile.sharedBuffer;
											// The cast keeps the low eight bits, so familiarity
											// 200 is stored as -56.
											header[5] = (byte) InstrumentLoader.familiarity;
										}
									} else {
										header[5] = (byte) InstrumentLoader.familiarity;
									}
								}
								number = InstrumentLoader.familiarity;
								if (guard) {
									break resolveKey;
								}
								bound = 107;
							}
							// Scores decay only below familiarity 107.
							if (number >= bound) {
								break skipAdjust;
							}
							number = current.getKey();
						}
						int itemKey = number;
						// The score is looked up and written under the stored item's key, not the
						// selected item's.
						int score = PieceQueue.profile.levelAt(itemKey);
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
						PieceQueue.profile.setLevel(itemKey, score - decrement);
					}
				}
				// The selected item's limit always follows the familiarity, whether or not the stored
				// item was adjusted.
				TrackLoader.primaryTrack.setLimit(InstrumentLoader.familiarity);
				// checked is set back to current so the final test sees null only when there is no
				// stored item.
				checked = current;
			}
		}
		// Short-circuit evaluation keeps getLimit from running on a null item. A stored item just
		// set to the familiarity is not replaced.
		if (checked == null || InstrumentLoader.familiarity > current.getLimit()) {
			PieceQueue.profile.replaceCurrent(TrackLoader.primaryTrack);
		}
	}

	// Adjusts the current item's score according to the familiarity.
	protected static final void updateScore()
	{
		boolean guard = ObjectCodec.abortFlag;
		// primaryTrack must be set; its key names the score read and written below.
		int itemKey = TrackLoader.primaryTrack.getKey();
		int score = InstrumentLoader.familiarity;
		if (!guard) {
			// Familiarity 54 to 73 leave the score as it is and only touch the item.
			if (score >= 54) {
				score = InstrumentLoader.familiarity;
				if (!guard) {
					if (score <= 73) {
						profile.recordHit(itemKey);
						return;
					}
					score = profile.levelAt(itemKey);
				}
			} else {
				score = profile.levelAt(itemKey);
			}
		}
		int baseScore = score;
		int delta = InstrumentLoader.familiarity;
		// For example, familiarity 95 passes the bounds 10, 30, 54 and 89 and stops below 101,
		// giving 5.
		int deltaBound = 10;
		// Familiarity bands: below 10 gives -3, below 30 gives -2, below 54 gives -1, below 89 gives 4,
		// below 101 gives 5, below 111 gives 6, below 118 gives 7, and above that 8.
		pickDelta: {
			if (!guard) {
				if (delta < deltaBound) {
					delta = -3;
					break pickDelta;
				}
				delta = InstrumentLoader.familiarity;
				deltaBound = 30;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = -2;
					break pickDelta;
				}
				delta = InstrumentLoader.familiarity;
				deltaBound = 54;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = -1;
					break pickDelta;
				}
				delta = InstrumentLoader.familiarity;
				deltaBound = 89;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 4;
					break pickDelta;
				}
				delta = InstrumentLoader.familiarity;
				deltaBound = 101;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 5;
					break pickDelta;
				}
				delta = InstrumentLoader.familiarity;
				deltaBound = 111;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 6;
				} else {
					delta = InstrumentLoader.familiarity;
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
		int familiarityValue = InstrumentLoader.familiarity;
		int newScore;
		// Below familiarity 54 the delta is added and the result is clamped at 0, so score 2 at familiarity 5
		// becomes 0. From familiarity 74 on the delta replaces the score, so familiarity 90 sets it to 5.
		if (!guard) {
			if (familiarityValue < 54) {
				// For example, score 6 at familiarity 20 gets delta -2 and becomes 4.
				newScore = baseScore + adjustment;
				int clamped = newScore;
				if (!guard) {
					if (clamped >= 0) {
						// A non-negative sum is stored as it is, so score 4 at familiarity 40
						// becomes 3.
						profile.setLevel(itemKey, newScore);
						profile.recordHit(itemKey);
						return;
					}
					clamped = 0;
				}
				newScore = clamped;
				if (guard) {
					familiarityValue = adjustment;
					newScore = familiarityValue;
				}
			} else {
				familiarityValue = adjustment;
				newScore = familiarityValue;
			}
		} else {
			newScore = familiarityValue;
		}
		profile.setLevel(itemKey, newScore);
		// recordHit follows on every path, including the early return for familiarity 54 to 73.
		profile.recordHit(itemKey);
	}
}
