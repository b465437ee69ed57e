/*
 * The TextResources constructor fills static tables that getCaption and getLabel then read, so it
 * must run before any lookup.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The wording file reader: kept and skipped fields end with ';', empty kept fields are dropped, 46 captions come before 19 labels. */
public class TextResourcesTest
{
	@Test
	public void readsCaptionsThenLabelsFromTheKeptFields ()
	{
		new TextResources( 9 );
		// Indices 0 and 45 are the first and last of the 46 captions, and 0 and 18 the first and
		// last of the 19 labels.
		assertEquals( "c0", TextResources.getCaption( 0 ) );
		assertEquals( "c4", TextResources.getCaption( 4 ) );
		assertEquals( "c45", TextResources.getCaption( 45 ) );
		assertEquals( "l0", TextResources.getLabel( 0 ) );
		assertEquals( "l18", TextResources.getLabel( 18 ) );
	}
}
