/*
 * These tests use WeightedChoice only through nextIndex, and count the distinct entries that
 * appear over many draws. They check four things: excluded entries never appear, the first include
 * limits draws to the included entries, close fixes a row to its count of entries, and a closed
 * row keeps its choice after a round trip through StreamSerializer.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

/** The weighted choice cell every song and part slot holds: what a row allows, excludes and hands out. */
public class CommandRowTest
{
	/**
	 * Each drawn index becomes a key, so the size of the result is the number of different entries
	 * seen.
	 */
	private static Hashtable draws ( WeightedChoice row, int n )
	{
		Hashtable seen = new Hashtable();
		for (int i = 0; i < n; i++)
			seen.put( new Integer( row.nextIndex() ), Boolean.TRUE );
		return seen;
	}

	@Test
	public void excludedEntriesAreNeverDrawn ()
	{
		// Count 5 equals the size, so the unused-first pass limits nothing, and all three
		// remaining entries should appear within 300 draws.
		WeightedChoice row = new WeightedChoice( 5, 5 );
		row.excludeAll( new int[] { 1, 3 } );
		Hashtable seen = draws( row, 300 );
		assertFalse( seen.containsKey( new Integer( 1 ) ) );
		assertFalse( seen.containsKey( new Integer( 3 ) ) );
		assertEquals( 3, seen.size() );
	}

	@Test
	public void theFirstIncludeLimitsTheRowToTheIncludedEntries ()
	{
		WeightedChoice row = new WeightedChoice( 8, 8 );
		row.include( 2 );
		row.include( 6 );
		Hashtable seen = draws( row, 300 );
		assertEquals( 2, seen.size() );
		assertTrue( seen.containsKey( new Integer( 2 ) ) && seen.containsKey( new Integer( 6 ) ) );
	}

	@Test
	public void aClosedRowHandsOutOnlyItsCountOfEntries ()
	{
		WeightedChoice row = new WeightedChoice( 10, 2 );
		row.close();
		assertEquals( 2, draws( row, 300 ).size() );
	}

	@Test
	public void aRowKeepsItsChoicesThroughTheCodec ()
	{
		WeightedChoice row = new WeightedChoice( 6, 1 );
		row.include( 4 );
		row.close();
		WeightedChoice back = new WeightedChoice( StreamSerializer.serialize( "row", row ) );
		Hashtable seen = draws( back, 50 );
		assertEquals( 1, seen.size() );
		assertTrue( seen.containsKey( new Integer( 4 ) ) );
	}
}
