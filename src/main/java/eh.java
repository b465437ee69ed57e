import javax.microedition.lcdui.Graphics;

/**
 * A four-item list opened from the menu screen; each item switches to another screen.
 */
class LabelPanel extends SelectionList
{

	public LabelPanel()
	{
		parent = ScreenManager.menuScreen;
		itemCount = 4;
		selectedIndex = 0;
	}

	protected final void layout()
	{
		label = null;
		// Caption 9 is the title; captions 32 to 35 give the four items, so their count must stay
		// equal to itemCount.
		label = LabelPanel.captions.getCaption(9);
		labels = ArrayUtil.clearStrings(labels);
		String names[] = {
				LabelPanel.captions.getCaption(32), LabelPanel.captions.getCaption(33), LabelPanel.captions.getCaption(34),
				LabelPanel.captions.getCaption(35)
		};
		labels = names;
	}

	public final void paintContent(Graphics g) {
		g.setColor(textColor);
		// Anchor 17 is Graphics.HCENTER | Graphics.TOP.
		g.drawString(label, centerX, titleY, 17);
		paintItems(g, labels, centerX, itemsY);
	}

	protected final void handleKeys(int keys, Graphics g) {
		// Bits 2, 0x40 and 0x100 move up, move down and activate. With feature 6 off, only the
		// first set bit is handled per call.
		if((keys & 2) != 0) {
			moveSelection(-1);
			if(ConfigRegistry.ENABLE_FEATURE_6 == 0)
				return;
		}
		if((keys & 0x40) != 0) {
			moveSelection(1);
			if(ConfigRegistry.ENABLE_FEATURE_6 == 0)
				return;
		}
		if((keys & 0x100) != 0)
			activateSelection(g);
	}

	protected final void activateSelection(Graphics g) {
		if(selectedIndex == 0) {
			ScreenManager.setScreen(ScreenManager.scoreScreen);
			// The entered flag is set after setScreen, on the screen now shown.
			ScreenManager.scoreScreen.entered = true;
			if(ConfigRegistry.ENABLE_FEATURE_6 == 0)
				return;
		}
		if(selectedIndex == 1) {
			ScreenManager.setScreen(ScreenManager.loadingScreen);
			ScreenManager.loadingScreen.entered = true;
			if(ConfigRegistry.ENABLE_FEATURE_6 == 0)
				return;
		}
		if(selectedIndex == 2) {
			ScreenManager.setScreen(ScreenManager.pauseScreen);
			ScreenManager.pauseScreen.entered = true;
			if(ConfigRegistry.ENABLE_FEATURE_6 == 0)
				return;
		}
		if(selectedIndex == 3) {
			ScreenManager.setScreen(ScreenManager.introScreen);
			ScreenManager.introScreen.entered = true;
		}
	}

	String labels[];
}
