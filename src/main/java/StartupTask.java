public class StartupTask implements Runnable
{
        private Screen x;
	    private int v;
	    
		public StartupTask(Screen xp, int p1)
		{
			x = xp;
			v = p1;
	    } // construtor

		public final void run()
		{
		    while(ConfigRegistry.loadState!=5);
			x.prepare(v,false);
			MusAicDemo.engine.select(v);
            DemoCanvas.gameScreen.attach(x);
            DemoCanvas.helpScreen.attach(x);
            DemoCanvas.optionsScreen.attach(x);
            DemoCanvas.scoreScreen.attach(x);
            DemoCanvas.loadingScreen.attach(x);
            DemoCanvas.introScreen.attach(x);
            DemoCanvas.resultScreen.attach(x);
            DemoCanvas.exitScreen.attach(x);
            DemoCanvas.pauseScreen.attach(x);
            DemoCanvas.menuScreen.attach(x);
            // The screen reference is dropped once every screen holds it.
            x =null;
			// This is cleared last, so it turns false only after every attach is done.
			InstrumentLoader.startupRunning = false;
		} // run()
}
