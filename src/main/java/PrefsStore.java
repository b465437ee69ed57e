/*
 * Saves and loads one Preferences object as record 1 of a named MIDP record store, and measures
 * free space with a scratch store. Each method opens a store into the shared store field and
 * closes it in finally, so calls must not overlap.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class PrefsStore
{
	private RecordStore store;
	
	public final void savePrefs(Preferences preferences)
	{
		byte[] serialized = ByteStreamHelper.serialize("prefs", preferences);
		
		try
		{
			store = RecordStore.openRecordStore("%¤)prefs", true);
			// An empty store gets its first record added, which receives ID 1; a store that has
			// records has record 1 overwritten.
			switch (store.getNumRecords())
			{
				case 0:
					store.addRecord(serialized, 0, serialized.length);
					if (ScreenBase.flag != 0)
						store.setRecord(1, serialized, 0, serialized.length);
					
					break;
				default:
					store.setRecord(1, serialized, 0, serialized.length);
					break;
			}
		}
		catch (RecordStoreException e)
		{
		}
		finally
		{
			closeStore(store);
		}
		
		serialized = null;
	}
	
	public final Preferences loadPrefs()
	{
		Preferences answer = null;
		
		try
		{
			store = RecordStore.openRecordStore("%¤)prefs", false);
			
			// The result stays null if the store or record 1 cannot be read; only a missing store
			// prints a message.
			answer = new Preferences(store.getRecord(1));
		}
		catch (RecordStoreException e)
		{
			if (e instanceof RecordStoreNotFoundException)
			{
				System.out.println("\n * * * No saved preferences found, using default. * * *");
			}
		}
		finally {closeStore(store);}
		
		return answer;
	}
	
	private final void closeStore(RecordStore recordStore)
	{
		try
		{
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
				recordStore = null;
			}
		} catch (RecordStoreException e) {recordStore = null;}
	}
	
	public final int getAvailableSize()
	{
		int answer = 0;
		
		try
		{
			// The size comes from a store named test that is deleted afterwards; any failure
			// returns 0.
			store = RecordStore.openRecordStore("test", true);
			answer = store.getSizeAvailable();
			closeStore(store);
			RecordStore.deleteRecordStore("test");
		} catch (RecordStoreException e) {}
		
		return answer;
	}
}
