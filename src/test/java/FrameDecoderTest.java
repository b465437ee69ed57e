/*
 * Checks FrameDecoder's shared static state: with both queues pending and only the secondary
 * follower enabled, one advance step makes the secondary follower the current frame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The renderer's choice of layout block: a pending source without a frame passes to the next. */
public class FrameDecoderTest
{
	@Test
	public void takesTheSecondaryQueueWhenThePrimaryHasNoFrame ()
	{
		PatternTrackFollower primary = new PatternTrackFollower(), secondary = new PatternTrackFollower();
		secondary.enabled = true;
		FrameDecoder.primaryQueue = primary;
		FrameDecoder.secondaryQueue = secondary;
		// Both queues are pending, so the choice between them rests on which one yields a frame.
		FrameDecoder.primaryPending = true;
		FrameDecoder.secondaryPending = true;
		FrameDecoder.advance( 0, false, false );
		assertSame( secondary, FrameDecoder.currentFrame );
	}
}
