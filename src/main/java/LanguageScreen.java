/*
 * Settings screen listing the available languages, one per '_'-separated name in label 4. Painting
 * applies the selected language: texts are reloaded, the help and about screens and the screen and
 * UI states are reset, and preferences store the language and the loading text in it before a
 * redraw is requested.
 */
import javax.microedition.lcdui.Graphics;

// Screen that picks the language of the texts
public class LanguageScreen extends SelectionList
{

	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------

	public LanguageScreen()
	{
		super();
		int flow = ScreenBase.flag;

		parent = DemoCanvas.settingsScreen;
		// Label 4 holds all language names in one string, which layout also shows as label2.
		String languageNames = textResources.getLabel(4);
		int languageCount = 1;

		// One language per '_'-separated name
		for (int j = 0; j < languageNames.length(); j++)
		{
			// Each '_' adds one language, so "a_b_c" gives 3. A non-zero flow stops after the
			// first character.
			if (languageNames.charAt(j) == '_')
			{
				languageCount++;
			}
			if (flow != 0)
			{
				break;
			}
		}

		itemCount = languageCount;
		selectedIndex = 0;
		// The highlight marks the stored language, not the count above.
		this.highlightLine = MusAicDemo.preferences.getLanguage();
	}

	// --------------------------------------------------
	// Implemented Canvas methods
	// --------------------------------------------------

	// Refresh the label and label texts
	protected final void layout()
	{
		label = null;
		label = textResources.getCaption(35);
		label2 = null;
		label2 = textResources.getLabel(4);
	}

	// Painting applies the current language
	protected final void paintItems(Graphics g)
	{
		// Every paint reapplies the current language, including all the resets it performs.
		selectLanguage(selectedIndex);
	}

	// --------------------------------------------------
	// Protected methods
	// --------------------------------------------------

	// Switch to the given language
	protected final void selectLanguage(int language)
	{

		// Reload the texts for the language
		textResources.reload(language);

		// Reset both text screens
		((MenuPanel)DemoCanvas.helpTextScreen).reset();
		((MenuPanel)DemoCanvas.aboutScreen).reset();

		// Reset states
		DemoCanvas.resetScreenStates();
		MusAicDemo.resetUi();
		MusAicDemo.preferences.setLanguage(language);
		// Texts were reloaded above, so label 0 is already in the new language when it is stored.
		MusAicDemo.preferences.setLoadingText(textResources.getLabel(0));

		// The highlight follows the language just applied.
		highlightLine = language;
		// Redraw is requested after the preferences have been updated.
		GameLoopCanvas.requestRedraw();
	}

}
