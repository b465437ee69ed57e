/*
 * Saves and loads named entries with MIDP record stores. Each kind of entry (styles, pieces,
 * profiles, values) has its own store, and each record begins with the entry's name; lookups scan
 * every record by that name. saveEntry may park the serialized bytes in the held fields until the
 * answer to a prompt calls replaceWithHeld, makeRoomForHeld, keepExisting or dropHeld.
 * commandLabels records listKind and listIds, which getEntry and setSpeed index afterwards, so a
 * list must be shown before either is used. A separate pages store caches page chunks keyed by
 * record id through prepare, evict and current.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved entries: one record store per kind, one record per entry. A record is the entry as
 * StreamSerializer.serialize writes it, with the entry's name as the header string, so the name is
 * the first UTF string of the record. The kind of a store also decides the class read back.
 */
public final class Controller {
	/**
	 * These are the entry stores whose sizes used adds up. pages is not among them, so the page
	 * cache never counts against STORE_LIMIT.
	 */
	private static final String[] KINDS = { "style", "midis", "profiles", "values" };
	
	// The kind and record ids of the last list shown; getEntry and setSpeed index into them.
	private static String listKind = "style";
	/**
	 * Stays empty until commandLabels runs, and getEntry and setSpeed need an index below its
	 * length.
	 */
	private static int[] listIds = new int[0];
	
	// An entry held while a prompt waits for its answer.
	private static String heldKind;
	private static String heldName;
	/**
	 * Non-null only while a prompt is pending. replaceWithHeld and makeRoomForHeld return at once
	 * without it.
	 */
	private static byte[] heldBytes;
	
	/**
	 * Drops the page cache of the last run (pages are never kept between runs) and any held entry.
	 */
	public static final synchronized void flush() {
		dropHeld();
		try {
			// A missing store throws, and the exception is ignored, so flush also works before any
			// page was cached.
			RecordStore.deleteRecordStore("pages");
		} catch (RecordStoreException e) {}
	}
	
	public static final synchronized SavedState loadSavedState() {
		byte[] bytes = null;
		RecordStore store = null;
		try {
			// With false, a missing store throws into the empty catch, and null is returned.
			store = RecordStore.openRecordStore("values", false);
			int id = find(store, "down_values");
			if (id > 0)
				bytes = store.getRecord(id);
		} catch (RecordStoreException e) {} finally {close(store);}
		return bytes == null ? null : new SavedState(bytes);
	}
	
	/**
	 * An entry of the same kind and name is replaced. With limit, an entry that would take the stores
	 * past STORE_LIMIT bytes is held and the full store is reported (makeRoomForHeld / dropHeld answer it);
	 * with ask, replacing an existing name is held and asked first (replaceWithHeld / keepExisting answer it).
	 */
	public static final synchronized void saveEntry(StreamSerializer entry, String name, boolean ask, boolean limit) {
		// The runtime class picks the store. Any class other than the three named goes to values.
		String kind = entry instanceof PointPair ? "style" : entry instanceof SavedSequence ? "midis"
				: entry instanceof ListenerProfile ? "profiles" : "values";
		byte[] bytes = StreamSerializer.serialize(name, entry);
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(kind, true);
			int id = find(store, name);
			// The replaced record's size is subtracted because setRecord overwrites it. Example:
			// 900 used, 200 new and 150 replaced against a limit of 1000 gives 950, which fits and
			// is written.
			if (limit && used(store) + bytes.length - (id > 0 ? store.getRecordSize(id) : 0) > APApp.STORE_LIMIT) {
				// limit is tested first, so when both prompts would apply, only the full-store one
				// is shown.
				hold(kind, name, bytes);
				InstrumentLoader.app.showError(name);
			}
			else if (ask && id > 0) {
				hold(kind, name, bytes);
				InstrumentLoader.app.showNotice(name);
			}
			else
				write(store, id, bytes);
		} catch (RecordStoreException e) {} finally {close(store);}
	}
	
	/**
	 * The name the TextBox offers: the kind followed by the number the new entry would have.
	 */
	public static final synchronized String commandLabel(Command command) {
		String kind = kindOf(command);
		int count = 0;
		RecordStore store = null;
		try {
			// With no store yet, the count stays 0 and the label is the kind plus 1, such as
			// style1.
			store = RecordStore.openRecordStore(kind, false);
			count = store.getNumRecords();
		} catch (RecordStoreException e) {} finally {close(store);}
		return kind + (count + 1);
	}
	
	/**
	 * Sets InstrumentLoader.entryKind to the kind (EntryLoadThread compares it with ==) and returns the
	 * names in the order they were saved, or null when there is none.
	 */
	public static final synchronized String[] commandLabels(Command command) {
		listKind = kindOf(command);
		// The value is always one of kindOf's literals, which the identity comparisons in getEntry
		// depend on.
		InstrumentLoader.entryKind = listKind;
		// Reset before the store is opened, so a missing store leaves no stale ids.
		listIds = new int[0];
		String[] names = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(listKind, false);
			listIds = ids(store);
			names = new String[listIds.length];
			for (int i = 0; i < listIds.length; i++)
				names[i] = nameOf(store.getRecord(listIds[i]));
		} catch (RecordStoreException e) {} finally {close(store);}
		// Returns null rather than an empty array when the store is missing or empty.
		return listIds.length == 0 ? null : names;
	}
	
	public static final synchronized StreamSerializer getEntry(int index) {
		byte[] bytes = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(listKind, false);
			bytes = store.getRecord(listIds[index]);
		} catch (RecordStoreException e) {} finally {close(store);}
		
		if (bytes == null)
			return null;
		// listKind is only ever set from kindOf's literals, so == matches. Any kind other than
		// style or midis is read as a ListenerProfile.
		if (listKind == "style")
			return new PointPair(bytes);
		if (listKind == "midis")
			return new SavedSequence(bytes, false);
		return new ListenerProfile(bytes);
	}
	
	/**
	 * The list's item command: deletes the entry at index in the last list shown.
	 */
	public static final synchronized void setSpeed(int index) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(listKind, false);
			// Deleting an entry moves every later entry down one place in the list, so the ids are
			// reread to keep list indices aligned.
			store.deleteRecord(listIds[index]);
			listIds = ids(store);
		} catch (RecordStoreException e) {} finally {close(store);}
	}
	
	/**
	 * Yes to replacing an existing name: the held entry is written over it.
	 */
	public static final synchronized void replaceWithHeld() {
		if (heldBytes == null)
			return;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(heldKind, true);
			// find gives 0 if the name has vanished in the meantime, and write then adds a new
			// record.
			write(store, find(store, heldName), heldBytes);
		} catch (RecordStoreException e) {} finally {close(store);}
		dropHeld();
	}
	
	/**
	 * No to replacing: the held entry is dropped.
	 */
	public static final synchronized void keepExisting() {
		dropHeld();
	}
	
	/**
	 * Yes to a full store: the oldest entries of the held kind are deleted until the held entry
	 * fits, then it is written. dropHeld follows and drops it.
	 */
	public static final synchronized void makeRoomForHeld() {
		if (heldBytes == null)
			return;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(heldKind, true);
			int id = find(store, heldName);
			int[] old = ids(store);
			// Deletes records in ascending id order, oldest first, skipping the record being
			// replaced. It stops once the total fits or the ids run out.
			for (int i = 0; i < old.length
					&& used(store) + heldBytes.length - (id > 0 ? store.getRecordSize(id) : 0) > APApp.STORE_LIMIT; i++) {
				if (old[i] != id)
					store.deleteRecord(old[i]);
			}
			// The entry is written even if it is still over the limit, and a full store throws,
			// which is ignored. The held entry stays until dropHeld.
			write(store, id, heldBytes);
		} catch (RecordStoreException e) {} finally {close(store);}
	}
	
	/**
	 * No to a full store, and the end of every prompt: the held entry is dropped.
	 */
	public static final synchronized void dropHeld() {
		heldKind = null;
		heldName = null;
		heldBytes = null;
	}
	
	/**
	 * Called before every build, which consumes the page's chunks. The first time, the chunks move
	 * into a ByteBlockCache record (its constructor calls current(), so the page's start tick is the
	 * record id); every time, they are put back from that record, so the page can be built again
	 * for a replay or a save. Only the three newest pages are kept: PieceQueue holds no more.
	 */
	public static final synchronized void prepare(MidiWriter page) {
		// The cache is made before the store is opened here, because its constructor opens it too.
		byte[] bytes = page.getSequenceCount() == 0 ? StreamSerializer.serialize("", new ByteBlockCache(page, -1, -1)) : null;
		RecordStore store = null;
		try {
			// Created when missing, since flush deletes the whole store.
			store = RecordStore.openRecordStore("pages", true);
			if (bytes != null) {
				store.addRecord(bytes, 0, bytes.length);
				int[] old = ids(store);
				// Keeps the three highest ids. Example: ids 4, 5, 6 and 7 delete only 4.
				for (int i = 0; i < old.length - 3; i++)
					store.deleteRecord(old[i]);
			}
			// The lookup uses the start tick as the record id. A missing record throws, and the
			// page's chunks stay as they were.
			byte[][] blocks = new ByteBlockCache(store.getRecord(page.getStartTick())).getBlocks();
			if (page.getChunks() == null)
				page.setChunks(new byte[blocks.length][]);
			for (int i = 0; i < blocks.length; i++) {
				// Only empty chunk slots are refilled, so chunks the page still holds are kept.
				if (page.getChunks()[i] == null)
					page.getChunks()[i] = blocks[i];
			}
		} catch (RecordStoreException e) {} finally {close(store);}
	}
	
	/**
	 * Deletes the cached chunks of a page that is being released (CORE: PieceQueue's PageCache).
	 */
	public static final synchronized void evict(MidiWriter page) {
		if (page.getSequenceCount() == 0)
			return;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("pages", true);
			// A record that prepare has already trimmed away throws, and the exception is ignored.
			store.deleteRecord(page.getStartTick());
		} catch (RecordStoreException e) {} finally {close(store);}
	}

	/**
	 * The id the next page record gets.
	 */
	public static final synchronized int current() {
		int id = 0;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("pages", true);
			// Returns 0 if the store cannot be opened.
			id = store.getNextRecordID();
		} catch (RecordStoreException e) {} finally {close(store);}
		return id;
	}
	
	/**
	 * saveStyleCommand and loadStyleCommand name styles, savePieceCommand and savedPiecesCommand pieces,
	 * profilesCommand the listener profiles.
	 */
	private static final String kindOf(Command command) {
		// Commands are compared by identity. Any other command, null included, gives profiles.
		if (command == APApp.saveStyleCommand || command == APApp.loadStyleCommand)
			return "style";
		if (command == APApp.savePieceCommand || command == APApp.savedPiecesCommand)
			return "midis";
		return "profiles";
	}
	
	private static final void hold(String kind, String name, byte[] bytes) {
		heldKind = kind;
		heldName = name;
		heldBytes = bytes;
	}
	
	/**
	 * Replaces record id, or adds a record when id is 0.
	 */
	private static final void write(RecordStore store, int id, byte[] bytes) throws RecordStoreException {
		// RMS record ids start at 1, so 0 can stand for no record.
		if (id > 0)
			store.setRecord(id, bytes, 0, bytes.length);
		else
			store.addRecord(bytes, 0, bytes.length);
	}
	
	/**
	 * The record ids in ascending order, which is the order they were added. A store is opened only
	 * once at a time: each open reads it anew, and a close closes it for every holder.
	 */
	private static final int[] ids(RecordStore store) throws RecordStoreException {
		int[] ids = new int[store.getNumRecords()];
		// The enumeration order is not defined, so each id is insertion-sorted. Example: 7, 3, 5
		// yields 3, 5, 7.
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		for (int i = 0; i < ids.length; i++) {
			int id = records.nextRecordId();
			int j = i;
			for (; j > 0 && ids[j - 1] > id; j--)
				ids[j] = ids[j - 1];
			ids[j] = id;
		}
		records.destroy();
		return ids;
	}
	
	/**
	 * The id of the record with that name, or 0.
	 */
	private static final int find(RecordStore store, String name) throws RecordStoreException {
		int[] ids = ids(store);
		for (int i = 0; i < ids.length; i++) {
			// Records are read in id order, so the lowest id wins among equal names. A record that
			// nameOf cannot read never matches.
			if (name.equals(nameOf(store.getRecord(ids[i]))))
				return ids[i];
		}
		return 0;
	}
	
	private static final String nameOf(byte[] record) {
		try {
			// Reads the first UTF string, which is the name serialize wrote first. Returns null if
			// the bytes cannot be read as one.
			return new DataInputStream(new ByteArrayInputStream(record)).readUTF();
		} catch (IOException e) {return null;}
	}
	
	/**
	 * The bytes all entry stores take, measured against STORE_LIMIT; open is the store already open.
	 */
	private static final int used(RecordStore open) throws RecordStoreException {
		// The store is measured through the handle passed in. Opening and closing it here would
		// close the caller's store too.
		int size = open.getSize();
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i].equals(open.getName()))
				continue;
			RecordStore store = null;
			try {
				// With false, a kind that has no store adds nothing.
				store = RecordStore.openRecordStore(KINDS[i], false);
				size += store.getSize();
			} catch (RecordStoreException e) {} finally {close(store);}
		}
		return size;
	}
	
	private static final void close(RecordStore store) {
		try {
			// store is null when the open failed.
			if (store != null)
				store.closeRecordStore();
		} catch (RecordStoreException e) {}
	}
}
