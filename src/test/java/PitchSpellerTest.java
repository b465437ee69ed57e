/*
 * Calls PitchSpeller's static note choice directly: nearestNote with a direction of any size or
 * none, and chooseNote across two calls that share flags, which are reset first.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** How the melody renderer's notes are moved onto the notes available at their step. */
public class PitchSpellerTest
{
	/**
	 * The timeout turns a search that never ends into a test failure instead of a hung run.
	 */
	@Test( timeout = 5000 )
	public void theNearestNoteSearchTakesOnlyTheSignOfItsDirection ()
	{
		// C# with C and D available: C lies one step down, whatever the direction's size.
		assertEquals( 60, PitchSpeller.nearestNote( 61, new int[] { 0, 2 }, 5 ) );
		// A state made with no direction (0) must not stall the search.
		assertEquals( 60, PitchSpeller.nearestNote( 61, new int[] { 0, 2 }, 0 ) );
	}

	@Test
	public void aSecondAfterTheFifthIsSnappedForRootsOfDegreeThreeAndUp ()
	{
		// Degree 3 (F): its fifth C, then its second G, with only C and E available: G snaps to E.
		PitchSpeller.resetFlags();
		// resetFlags clears state left by earlier calls, because the second chooseNote call here
		// is judged after the first.
		assertEquals( 60, PitchSpeller.chooseNote( 60, 1, new int[] { 0, 4 }, 3 ) );
		assertEquals( 64, PitchSpeller.chooseNote( 67, 1, new int[] { 0, 4 }, 3 ) );
	}
}
