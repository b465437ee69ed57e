/**
 * Timing spreads of the jittered and swung parts, in ticks (240 a quarter), and the level index
 * of the jittered part.
 */
public final class TimingConfig {

	static final int baseValue = 20;
	static final int jitterRange = 10;
	static final int seedShift = 2;
	static final int delayRange = 6;
	static final int syncRange = 8;

	/**
	 * The private constructor leaves the class as a holder of constants only.
	 */
	private TimingConfig() {
	}
}
