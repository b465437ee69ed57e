/*
 * Four-item settings list whose parent is the menu screen. layout fills the title and item
 * captions from textResources, and paintBody draws them centred. handleAction moves the focus with
 * scrollBy or, on activate, calls paintItems, which switches DemoCanvas to the export,
 * arrangement, background or language screen for the focused item and marks it visible.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A four-item list opened from the menu screen; each item switches to another screen.
 */
class SettingsMenu extends SelectionList
{

	public SettingsMenu()
	{
		parent = DemoCanvas.menuScreen;
		// focusCount 4 matches the four captions layout builds, and focus starts on the first
		// item.
		focusCount = 4;
		focusIndex = 0;
	}

	protected final void layout()
	{
		label = null;
		// Caption 9 is the title; captions 32 to 35 give the four items, so their count must stay
		// equal to focusCount.
		label = SettingsMenu.textResources.getCaption(9);
		// The old labels array goes through clearStrings before the new captions replace it.
		labels = ArrayUtil.clearStrings(labels);
		String names[] = {
				SettingsMenu.textResources.getCaption(32), SettingsMenu.textResources.getCaption(33), SettingsMenu.textResources.getCaption(34),
				SettingsMenu.textResources.getCaption(35)
		};
		labels = names;
	}

	public final void paintBody(Graphics g) {
		g.setColor(textColor);
		// Anchor 17 is Graphics.HCENTER | Graphics.TOP.
		g.drawString(label, centerX, labelX, 17);
		// Items start at textTop, centred on the same x as the title.
		drawLines(g, labels, centerX, textTop);
	}

	protected final void handleAction(int keys, Graphics g) {
		// Bits 2, 0x40 and 0x100 move up, move down and activate. With feature 6 off, only the
		// first set bit is handled per call.
		if((keys & 2) != 0) {
			scrollBy(-1);
			if(ScreenBase.flag == 0)
				return;
		}
		if((keys & 0x40) != 0) {
			scrollBy(1);
			if(ScreenBase.flag == 0)
				return;
		}
		if((keys & 0x100) != 0)
			paintItems(g);
	}

	/**
	 * Each focus index maps to one screen. With ScreenBase.flag 0 the method returns right after
	 * the match.
	 */
	protected final void paintItems(Graphics g) {
		if(focusIndex == 0) {
			DemoCanvas.setScreen(DemoCanvas.exportScreen);
			// The visible flag is set after setScreen, on the screen now shown.
			DemoCanvas.exportScreen.visible = true;
			if(ScreenBase.flag == 0)
				return;
		}
		if(focusIndex == 1) {
			DemoCanvas.setScreen(DemoCanvas.arrangementScreen);
			DemoCanvas.arrangementScreen.visible = true;
			if(ScreenBase.flag == 0)
				return;
		}
		if(focusIndex == 2) {
			DemoCanvas.setScreen(DemoCanvas.backgroundScreen);
			DemoCanvas.backgroundScreen.visible = true;
			if(ScreenBase.flag == 0)
				return;
		}
		if(focusIndex == 3) {
			DemoCanvas.setScreen(DemoCanvas.languageScreen);
			DemoCanvas.languageScreen.visible = true;
		}
	}

	/**
	 * Item captions built by layout and drawn by paintBody.
	 */
	String labels[];
}
