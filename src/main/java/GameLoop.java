public final class GameLoop 
{
	protected static Page previousPage;
	protected static Page currentPage;
	protected static Page nextPage;
	protected static ItemStore store;
	public static DataBlock resource;
	private static int retryCount;
		
	/**
	 * resource keeps its earlier value when data is null.
	 */
	protected static final void initialize(byte[] data) 
	{
		Display.clearDisplay();
		Tables.loadTables(Core.readSettings());
		
		if (data != null) { resource = new DataBlock(data); }
	}
	
	// Picks the next item for the current stage and prepares its page; retries itself on failure.
	protected static final void step() 
	{
		boolean guard = Guard.active;
		Item picked = null;
		int key = 44;
		boolean switched = false;
		int rolledEarly = 0;
		Core.yieldFrame();
		try {
			Item current = GameLoop.store.current();
			int value;
			int bound;
			// With guard clear this block always ends with value = stage and bound = 63. Its only
			// lasting effect is rolledEarly, which is set when the stored item's limit is above
			// 60, the stage is below 46 and the roll returns 0.
			readStage: {
				if (!guard) {
					if (current == null) {
						value = Core.stage;
						bound = 63;
						break readStage;
					}
					current = GameLoop.store.current();
				}
				value = current.getLimit();
				bound = 60;
				if (!guard) {
					if (value > bound) {
						value = Core.stage;
						bound = 46;
						if (!guard) {
							if (value < bound) {
								value = Dice.roll(2 + Core.stage / 15);
								if (!guard) {
									if (value == 0) {
										rolledEarly = 1;
									}
									value = Core.stage;
								}
							} else {
								value = Core.stage;
							}
							bound = 63;
						}
					} else {
						value = Core.stage;
						bound = 63;
					}
				}
			}
			int remaining;
			// distance is limit minus stage when the stage is above 63 and lies 1 to 10 below the
			// stored item's limit; otherwise it is -1. With limit 70 and stage 65 it is 5; stage
			// 70 or above gives -1.
			measureGap: {
				if (value > bound && GameLoop.store.current() != null) {
					int now = Core.stage;
					int end = GameLoop.store.current().getLimit();
					if (!guard) {
						if (now >= end) {
							remaining = -1;
							break measureGap;
						}
						now = GameLoop.store.current().getLimit() - Core.stage;
						end = 10;
					}
					if (!guard) {
						if (now > end) {
							remaining = -1;
						} else {
							now = GameLoop.store.current().getLimit();
							end = Core.stage;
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
			// lucky is 1 only when distance is above 2 and Dice.roll(3) returns 0. A distance of
			// -1 counts as 2 or less.
			rollSkip: {
				if (!guard) {
					if (chance <= 2) {
						chance = 0;
						break rollSkip;
					}
					chance = Dice.roll(3);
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
			int windowValue = Core.stage;
			int windowBound = 106;
			// windowRoll can be 1 only for stages 107 to 111, and then only when Dice.roll(1)
			// returns 0.
			rollWindow: {
				rollWindowInner: {
					if (!guard) {
						if (windowValue <= windowBound) {
							windowValue = 0;
							break rollWindow;
						}
						windowValue = Core.stage;
						if (guard) {
							break rollWindowInner;
						}
						windowBound = 112;
					}
					if (windowValue >= windowBound) {
						windowValue = 0;
						break rollWindow;
					}
					windowValue = Dice.roll(1);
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
			Core.yieldFrame();
			int state = GameLoop.retryCount;
			int limit = 2;
			chooseItem: {
				// The first choice needs retryCount below 2, a stage above 116 and no switch
				// request. Either the stored item must be ready, or the selected item must exist,
				// have a count of 0 or more and be ready. It picks from kind 19 only.
				secondChoice: {
					if (!guard) {
						if (state < limit) {
							state = Core.stage;
							limit = 116;
							if (!guard) {
								if (state > limit) {
									state = Core.switchRequested ? 1 : 0;
									if (!guard) {
										if (state == 0) {
											int ready = isReady(GameLoop.store.current(), true) ? 1 : 0;
											if (!guard) {
												if (ready == 0) {
													Item item = Selection.currentItem;
													if (!guard) {
														if (item == null) {
															state = GameLoop.retryCount;
															limit = 2;
															break secondChoice;
														}
														item = Selection.currentItem;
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
													state = isReady(Selection.currentItem, false) ? 1 : 0;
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
											picked = Selection.pick(kinds, GameLoop.store.current());
											key = picked.getKey();
											int stageValue = Core.stage;
											int stageBound = 116;
											// The key is reported only for stages 117 to 126; from
											// 127 on it is reported as -1.
											stageKey: {
												if (!guard) {
													if (stageValue <= stageBound) {
														stageValue = -1;
														break stageKey;
													}
													stageValue = Core.stage;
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
											Tracker.record(picked.getType(), reportKey);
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
												state = Core.stage;
												limit = 106;
												if (guard) {
													break lateChoice;
												}
												if (state <= limit) {
													break pairChoiceSkip;
												}
												state = Core.stage;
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
											state = Core.switchRequested ? 1 : 0;
										}
										if (guard) {
											break pairChoiceEnd;
										}
										if (state == 0) {
											int ready = isReady(GameLoop.store.current(), true) ? 1 : 0;
											if (!guard) {
												if (ready == 0) {
													Item item = Selection.currentItem;
													if (!guard) {
														if (item == null) {
															break pairChoiceSkip;
														}
														item = Selection.currentItem;
													}
													state = item.getCount();
													limit = -1;
													if (guard) {
														break lateChoice;
													}
													if (state <= limit) {
														break pairChoiceSkip;
													}
													state = isReady(Selection.currentItem, false) ? 1 : 0;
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
											picked = Selection.pick(kinds, GameLoop.store.current());
											key = picked.getKey();
											Tracker.record(picked.getType(), key);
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
					// Dice.roll(3) is non-zero, or neither item is ready.
					if (state < limit) {
						state = Core.stage;
						if (!guard) {
							if (state != 0 && Selection.currentItem != null) {
								int check = Core.switchRequested ? 1 : 0;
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
												check = Selection.currentItem.getCount();
												if (!guard) {
													if (check >= minCount) {
														state = Dice.roll(3);
														if (guard) {
															break fallbackChoice;
														}
														if (state != 0) {
															state = windowRoll;
															break fallbackChoice;
														}
													}
													check = isReady(Selection.currentItem, false) ? 1 : 0;
												}
											} else {
												check = isReady(Selection.currentItem, false) ? 1 : 0;
											}
										}
										if (!guard) {
											if (check == 0) {
												state = isReady(GameLoop.store.current(), true) ? 1 : 0;
												if (guard) {
													break fallbackChoice;
												}
												if (state == 0) {
													state = windowRoll;
													break fallbackChoice;
												}
											}
											check = Core.stage;
										}
									} else {
										check = Core.stage;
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
								// This branch picks against store.fallback() instead of
								// store.current(), and it reports -1 in place of the item's key.
								picked = Selection.pick(kindList, GameLoop.store.fallback());
								picked.prepare();
								boolean done = Core.switchRequested;
								// With a pending switch the pick is stored at once. Otherwise
								// Selection.missed is raised when the stored item is not ready.
								// switched ends up true either way.
								applySwitch: {
									if (!guard) {
										if (done) {
											GameLoop.store.put(picked);
											if (!guard) {
												key = picked.getKey();
												Tracker.record(picked.getType(), -1);
												done = true;
												break applySwitch;
											}
										}
										done = isReady(GameLoop.store.current(), false);
									}
									if (!guard) {
										if (!done) {
											Selection.missed = true;
										}
										key = picked.getKey();
										Tracker.record(picked.getType(), -1);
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
						upper = Core.stage;
						lower = 50;
						if (guard) {
							state = upper - lower;
						} else if (upper > lower) {
							state = lucky;
							if (!guard) {
								if (state != 0) {
									Item item = Selection.currentItem;
									int limitValue;
									if (!guard) {
										if (item != null) {
											item = GameLoop.store.current();
											limitValue = item.getLimit();
											Selection.currentItem.setLimit(limitValue);
											GameLoop.store.put(Selection.currentItem);
										}
									} else {
										limitValue = item.getLimit();
										Selection.currentItem.setLimit(limitValue);
										GameLoop.store.put(Selection.currentItem);
									}
								}
								upper = Core.rangeMax;
								lower = Core.rangeMin;
								state = upper - lower;
							}
						} else {
							upper = Core.rangeMax;
							lower = Core.rangeMin;
							state = upper - lower;
						}
					} else {
						upper = Core.rangeMax;
						lower = Core.rangeMin;
						state = upper - lower;
					}
				}
				if (!guard) {
					// When rangeMax is not above rangeMin, rangeMax itself becomes the key.
					state = state > 0 ? GameLoop.store.pickKey(Core.rangeMin, Core.rangeMax) : Core.rangeMax;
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
				// null when passed to Selection.update.
				Tracker.record(categoryValue, key);
			}
			Core.yieldFrame();
			// suspended is read again before each following step, so a suspension raised during
			// one call stops the later ones.
			int flag = Core.suspended ? 1 : 0;
			if (!guard) {
				if (flag == 0) {
					Selection.update(key, picked, switched);
				}
				flag = Core.suspended ? 1 : 0;
			}
			if (!guard) {
				if (flag == 0) {
					Indicator.show(key);
				}
				flag = Core.suspended ? 1 : 0;
			}
			if (!guard) {
				if (flag == 0) {
					// The old next page is released before the new one is built. A page built
					// while a suspension set in is released instead of kept.
					nextPage = release(nextPage);
					Page page = Display.createPage(key);
					if (!guard) {
						if (Core.suspended) {
							release(page);
						} else {
							nextPage = page;
						}
					}
				}
				flag = Core.switchRequested ? 1 : 0;
			}
			if (!guard) {
				if (flag != 0) {
					GameLoop.store.put(Selection.nextItem);
					flag = Core.suspended ? 1 : 0;
					if (!guard) {
						if (flag == 0) {
							Core.switchRequested = false;
						}
						flag = Core.suspended ? 1 : 0;
					}
				} else {
					flag = Core.suspended ? 1 : 0;
				}
			}
			// reset runs whether or not play is suspended; only the transfer of the saved limit
			// depends on it. The saved limit goes back to -1 once applied.
			if (!guard) {
				if (flag == 0) {
					flag = GameLoop.store.getSavedLimit();
					if (!guard) {
						if (flag != -1) {
							Selection.nextItem.setLimit(GameLoop.store.getSavedLimit());
							GameLoop.store.put(Selection.nextItem);
							GameLoop.store.setSavedLimit(-1);
						}
						Core.yieldFrame();
						reset();
						flag = -1;
					}
				} else {
					Core.yieldFrame();
					reset();
					flag = -1;
				}
			}
			// With guard clear, status is always -1 here.
			Core.status = flag;
		} catch (Exception e) {
			// A failed attempt is counted, playback is stopped and step runs again. Once
			// retryCount reaches 2, all three Selection-based choices below are skipped, so the
			// retry takes its key from the range through store.pickKey.
			GameLoop.retryCount++;
			Core.stopPlayback();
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
		boolean guard = Guard.active;
		Channels.refreshChannelList();
		Cache.clearAll();
		Buffers.clearAll();
		Selection.queued = Vectors.clearVector(Selection.queued);
		Selection.history = Vectors.clearVector(Selection.history);
		if(!guard) {
			if(Selection.session != null)
				Selection.session = Selection.session.release();
			Selection.selected = null;
			Tracker.releaseItems();
			Indicator.reset();
		}
		if(!guard) {
			if(Core.pending.size() > 0)
				Core.flushPending();
			System.gc();
		}
	}

	// True when one of the item's keys lies within [rangeMin, rangeMax].
	private static final boolean isReady(Item item, boolean includeThird)
	{
		// A null item yields -1 for every key, and so does the third key when includeThird is
		// false. These count as ready only when -1 lies within the range.
		boolean guard = Guard.active;
		Item target = item;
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
		Item other = item;
		int secondValue;
		if (!guard) {
			if (other == null) {
				secondValue = -1;
			} else {
				other = item;
				secondValue = other.getSecondaryKey();
			}
		} else {
			secondValue = other.getSecondaryKey();
		}
		int secondKey = secondValue;
		int thirdValue = includeThird ? 1 : 0;
		if (!guard) {
			thirdValue = thirdValue != 0 && item != null ? item.getTertiaryKey() : -1;
		}
		int thirdKey = thirdValue;
		int candidate = firstKey;
		int upper = Core.rangeMax;
		if (!guard) {
			if (candidate <= upper) {
				candidate = firstKey;
				if (guard) {
					return candidate != 0;
				}
				if (candidate >= Core.rangeMin) {
					return true;
				}
			}
			candidate = secondKey;
			upper = Core.rangeMax;
		}
		if (!guard) {
			if (candidate <= upper) {
				candidate = secondKey;
				if (guard) {
					return candidate != 0;
				}
				if (candidate >= Core.rangeMin) {
					return true;
				}
			}
			candidate = thirdKey;
			upper = Core.rangeMax;
		}
		if (!guard) {
			if (candidate > upper) {
				return false;
			}
			candidate = thirdKey;
			if (guard) {
				return candidate != 0;
			}
			upper = Core.rangeMin;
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
		Selection.previousItem = finish(Selection.previousItem);
		Selection.previousItem = Selection.currentItem;
		Selection.currentItem = null;
		Selection.currentItem = Selection.nextItem;
		Selection.nextItem = null;
	}
	
	// Shifts pages and items one step back.
	protected static final void rewind()
	{
		boolean guard = Guard.active;
		nextPage = release(nextPage);
		nextPage = currentPage;
		if(!guard) {
			if(previousPage != null) {
				currentPage = null;
				currentPage = previousPage;
				previousPage = null;
			}
			Selection.nextItem = finish(Selection.nextItem);
			Selection.nextItem = Selection.currentItem;
		}
		Item previous = Selection.previousItem;
		if(!guard) {
			if(previous == null)
				return;
			Selection.currentItem = null;
			previous = Selection.previousItem;
		}
		Selection.currentItem = previous;
		Selection.previousItem = null;
	}

	/**
	 * Evicts the page from PageCache and disposes of it. It always returns null, so callers can
	 * clear their field with the result.
	 */
	private static final Page release(Page page)
	{
		Page target = page;
		if(!Guard.active) {
			if(target == null)
				return null;
			PageCache.evict(page);
			target = page.dispose();
		}
		return null;
	}

	/**
	 * Detaches an inactive item and deactivates an active one. It always returns null, so the
	 * caller's field is cleared.
	 */
	protected static final Item finish(Item item)
	{
		boolean guard = Guard.active;
		Item target = item;
		if(!guard) {
			if(target == null)
				return null;
			target = item;
		}
		if(!guard) {
			if(!target.isActive()) {
				item = item.detach();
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
		boolean guard = Guard.active;
		updateStatus();
		Item current = GameLoop.store.current();
		Item checked = current;
		update: {
			if (!guard) {
				skipAdjust: {
					if (checked != null) {
						// When the stage is below the stored item's limit, that limit drops to the
						// stage in three cases: the selected item is active, it is inactive with
						// level 127, or it is inactive with a level other than -1 while the stage
						// is below 100.
						int value = Core.stage;
						if (!guard) {
							if (value >= current.getLimit()) {
								break skipAdjust;
							}
							value = Selection.currentItem.isActive() ? 1 : 0;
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
													value = Selection.currentItem.getLevel();
													expected = 127;
													if (guard) {
														break checkMode;
													}
													if (value != expected) {
														checked = Selection.currentItem;
														if (guard) {
															break update;
														}
														if (checked.getLevel() == -1) {
															break skipAdjust;
														}
														value = Core.stage;
														expected = 100;
														if (guard) {
															break checkMode;
														}
														if (value >= expected) {
															break skipAdjust;
														}
													}
												}
												current.setLimit(Core.stage);
												if (guard) {
													break writeHeader;
												}
												value = APApp.mode;
											}
											expected = 1;
										}
										if (value != expected) {
											number = APApp.mode;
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
									byte[] header = ItemStore.header;
									if (!guard) {
										if (header != null) {
											header = ItemStore.header;
											header[5] = (byte) Core.stage;
										}
									} else {
										header[5] = (byte) Core.stage;
									}
								}
								number = Core.stage;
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
						int score = GameLoop.store.getScore(itemKey);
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
						GameLoop.store.setScore(itemKey, score - decrement);
					}
				}
				// The selected item's limit always follows the stage, whether or not the stored
				// item was adjusted.
				Selection.currentItem.setLimit(Core.stage);
				checked = current;
			}
		}
		// Short-circuit evaluation keeps getLimit from running on a null item. A stored item just
		// set to the stage is not replaced.
		if (checked == null || Core.stage > current.getLimit()) {
			GameLoop.store.put(Selection.currentItem);
		}
	}

	// Adjusts the current item's score according to the stage.
	protected static final void updateStatus()
	{
		boolean guard = Guard.active;
		int itemKey = Selection.currentItem.getKey();
		int score = Core.stage;
		if (!guard) {
			// Stages 54 to 73 leave the score as it is and only touch the item.
			if (score >= 54) {
				score = Core.stage;
				if (!guard) {
					if (score <= 73) {
						store.touch(itemKey);
						return;
					}
					score = store.getScore(itemKey);
				}
			} else {
				score = store.getScore(itemKey);
			}
		}
		int baseScore = score;
		int delta = Core.stage;
		int deltaBound = 10;
		// Stage bands: below 10 gives -3, below 30 gives -2, below 54 gives -1, below 89 gives 4,
		// below 101 gives 5, below 111 gives 6, below 118 gives 7, and above that 8.
		pickDelta: {
			if (!guard) {
				if (delta < deltaBound) {
					delta = -3;
					break pickDelta;
				}
				delta = Core.stage;
				deltaBound = 30;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = -2;
					break pickDelta;
				}
				delta = Core.stage;
				deltaBound = 54;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = -1;
					break pickDelta;
				}
				delta = Core.stage;
				deltaBound = 89;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 4;
					break pickDelta;
				}
				delta = Core.stage;
				deltaBound = 101;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 5;
					break pickDelta;
				}
				delta = Core.stage;
				deltaBound = 111;
			}
			if (!guard) {
				if (delta < deltaBound) {
					delta = 6;
				} else {
					delta = Core.stage;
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
		int stageValue = Core.stage;
		int newScore;
		// Below stage 54 the delta is added and the result is clamped at 0, so score 2 at stage 5
		// becomes 0. From stage 74 on the delta replaces the score, so stage 90 sets it to 5.
		if (!guard) {
			if (stageValue < 54) {
				newScore = baseScore + adjustment;
				int clamped = newScore;
				if (!guard) {
					if (clamped >= 0) {
						store.setScore(itemKey, newScore);
						store.touch(itemKey);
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
		store.setScore(itemKey, newScore);
		store.touch(itemKey);
	}
}
