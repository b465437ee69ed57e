public abstract class RandomSelector extends StreamSerializer
{
	protected int mode;

	/*
	 * Picks a mode at random and stores it. With four modes the lower ones
	 * are weighted more heavily (50/25/20/remaining out of a roll below 99).
	 */
	protected final int chooseMode(int numModes)
	{
		int choice;
		if(!ObjectCodec.abortFlag)
		{
			if(numModes == 4)
			{
				// A roll of 80 gives mode 2, and a roll of 96 gives mode 3.
				int roll = RandomUtil.nextBoundedInt(99);
				if (roll < 50)
				{
					choice = 0;
				}
				else if (roll < 75)
				{
					choice = 1;
				}
				else
				{
					choice = roll < 95 ? 2 : 3;
				}
			}
			else
			{
				// Other counts use the bound numModes - 1. Under abortFlag the bound is numModes -
				// 4.
				choice = RandomUtil.nextBoundedInt(numModes - 1);
			}
		}
		else
		{
			choice = RandomUtil.nextBoundedInt(numModes - 4);
		}
		mode = choice;
		return choice;
	}
}
