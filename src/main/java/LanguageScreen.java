import javax.microedition.lcdui.Graphics;

// Screen that starts the selected level
public class LanguageScreen extends SelectionList
{

	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------

	public LanguageScreen()
	{
		super();
		int aborted = ConfigRegistry.flag;

		parent = DemoCanvas.settingsScreen;
		String layerNames = dataStore.getLabel(4);
		int layerCount = 1;

		// One level per '_'-separated name
		for (int j = 0; j < layerNames.length(); j++)
		{
			// Each '_' adds one level, so "a_b_c" gives 3. A non-zero debugFlag stops after the
			// first character.
			if (layerNames.charAt(j) == '_')
			{
				layerCount++;
			}
			if (aborted != 0)
			{
				break;
			}
		}

		itemCount = layerCount;
		selectedIndex = 0;
		// The field layerCount is set here, not the local count above.
		this.highlightLine = MusAicDemo.preferences.getLanguage();
	}

	// --------------------------------------------------
	// Implemented Canvas methods
	// --------------------------------------------------

	// Refresh the label and label texts
	protected final void layout()
	{
		label = null;
		label = dataStore.getCaption(35);
		label2 = null;
		label2 = dataStore.getLabel(4);
	}

	// Painting starts the current level
	protected final void paintItems(Graphics g)
	{
		// Every paint restarts the current level, including all the resets it performs.
		startLevel(selectedIndex);
	}

	// --------------------------------------------------
	// Protected methods
	// --------------------------------------------------

	// Start the given level
	protected final void startLevel(int level)
	{

		// Reload the texts for the level
		dataStore.reload(level);

		// Reset both menu panels
		((MenuPanel)DemoCanvas.helpTextScreen).reset();
		((MenuPanel)DemoCanvas.aboutScreen).reset();

		// Reset states
		DemoCanvas.resetScreenStates();
		MusAicDemo.resetUi();
		MusAicDemo.preferences.setLanguage(level);
		MusAicDemo.preferences.setLoadingText(dataStore.getLabel(0));

		highlightLine = level;
		// Redraw is requested after the preferences have been updated.
		GameLoopCanvas.requestRedraw();
	}

}
