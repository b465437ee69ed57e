/**
 * Runnable that waits until ScreenBase.stage reaches 5, renders the chosen background on the
 * source screen, stores it as the preference, copies that screen into each of the application's
 * screens, and then clears InstrumentLoader.loaded.
 */
public class BackgroundTask implements Runnable
{
        private Screen screen;
	    private int background;
	    
		public BackgroundTask(Screen source, int index)
		{
			screen = source;
			background = index;
	    } // construtor

		public final void run()
		{
		    while(ScreenBase.stage!=5);
			screen.renderBackground(background,false);
			// The preference changes only after rendering has finished.
			MusAicDemo.preferences.setBackground(background);
            // backgroundScreen is updated through copyFrom along with the other screens.
            DemoCanvas.styleScreen.copyFrom(screen);
            DemoCanvas.playerScreen.copyFrom(screen);
            DemoCanvas.settingsScreen.copyFrom(screen);
            DemoCanvas.exportScreen.copyFrom(screen);
            DemoCanvas.arrangementScreen.copyFrom(screen);
            DemoCanvas.languageScreen.copyFrom(screen);
            DemoCanvas.helpTextScreen.copyFrom(screen);
            DemoCanvas.aboutScreen.copyFrom(screen);
            DemoCanvas.backgroundScreen.copyFrom(screen);
            DemoCanvas.menuScreen.copyFrom(screen);
            // The screen reference is dropped once every screen holds it.
            screen =null;
			// This is cleared last, so it turns false only after every copyFrom is done.
			InstrumentLoader.loaded = false;
		} // run()
}
