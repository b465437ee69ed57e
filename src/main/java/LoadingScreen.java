import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends Screen {
	
	private int textX;
	private int progressY;
	private String loadingText;
	
	public static boolean sawStart;
	public static boolean sawResume;
	public static boolean sawFinish;

	public LoadingScreen(int width, int height, String title) {
		super(width, height);
		backColor = 0xFF9999;
		shadeColor = shiftChannel(backColor, -30);
		textColor = 0x800033;
		tint = 0x55;
		
		textX = centerY - font.getHeight();
		progressY = (int) (centerY + unit);
		barHeight = (int) (unit * 1.5);
		barMargin = barHeight - 7;
	
		if(MusAicDemo.indexSource.currentIndex() == -1) {
			chooseLoadingText();
		} else {
			loadingText = title;
		}
	}

	private final void chooseLoadingText() {
		if(language.equals("fr")) {
			loadingText = "Chargement";
		} else if(language.equals("de")) {
			loadingText = "Laden";
		} else if(language.equals("es")) {
			loadingText = "Cargando";
		} else if (language.equals("sv")) {
			loadingText = "Laddar";
		} else {
			loadingText = "Loading";
		}
	}

	protected final void paintLoading(Graphics g) {
		if(painted == 0) {
			g.setFont(font);
			g.setColor(textColor);
			g.drawString(loadingText + "...", baseX, textX, 17);
			g.setClip(barX, progressY, barWidth, barHeight);
			painted = 1;
		}
		if(Loader.frameCounter > progress) {
			progress = Loader.frameCounter;
		}
		drawBar(g, 0, progress, barX, progressY, 0);
	}

	protected final void paintOverlay(Graphics graphics) {}

	protected final void handleFlags(int flags, Graphics graphics) {
		if((flags & 2) != 0) {
			if (sawResume || sawFinish) {
				return;
			} else {
				sawStart = true;
				return;
			}
		}
		if((flags & 64) != 0) {
			if (!sawStart || sawFinish) {
				return;
			} else {
				sawResume = true;
				return;
			}
		}
		if((flags & 256) != 0) {
			sawFinish = true;
		} else if((flags & 4) != 0) {
			sawFinish = true;
		} else if((flags & 32) != 0) {
			sawFinish = true;
		}
	}

	public static final boolean isReady(){return sawStart && !sawFinish && sawResume;}

	protected final void paintFrame(Graphics graphics) {}

	protected final void requestExit() {
		Loader.exitRequested = true;
	}

	public static final Screen getScreen() {
		return null;
	}

	protected final void onShow() {}
}
