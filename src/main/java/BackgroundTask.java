public class BackgroundTask implements Runnable
{
        private Screen x;
	    private int v;
	    
		public BackgroundTask(Screen xp, int p1)
		{
			x = xp;
			v = p1;
	    } // construtor

		public final void run()
		{
		    while(ConfigRegistry.stage!=5);
			x.prepareScene(v,false);
			MusAicDemo.preferences.setBackground(v);
            DemoCanvas.styleScreen.copyFrom(x);
            DemoCanvas.playerScreen.copyFrom(x);
            DemoCanvas.settingsScreen.copyFrom(x);
            DemoCanvas.exportScreen.copyFrom(x);
            DemoCanvas.arrangementScreen.copyFrom(x);
            DemoCanvas.languageScreen.copyFrom(x);
            DemoCanvas.helpTextScreen.copyFrom(x);
            DemoCanvas.aboutScreen.copyFrom(x);
            DemoCanvas.backgroundScreen.copyFrom(x);
            DemoCanvas.menuScreen.copyFrom(x);
            // The screen reference is dropped once every screen holds it.
            x =null;
			// This is cleared last, so it turns false only after every copyFrom is done.
			InstrumentLoader.loaded = false;
		} // run()
}
