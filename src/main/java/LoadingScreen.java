/*
 * Draws a loading screen with localized text and a progress bar that follows
 * InstrumentLoader.frameCounter. It also tracks start, resume and finish events in static flags.
 * The constructor fixes the colours and layout. drawContent paints the text once and then redraws
 * the bar on every call. handleAction moves the flags forward, and isReady reports the window
 * after a start and a resume but before a finish.
 */
import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends Screen {
	
	private int loadingTextY;
	private int progressY;
	private String loadingText;
	
	public static boolean sawStart;
	public static boolean sawResume;
	public static boolean sawFinish;

	public LoadingScreen(int width, int height, String title) {
		super(width, height);
		backColor = 0xFF9999;
		backdropColor = shiftChannel(backColor, -30);
		textColor = 0x800033;
		markColor = 0x55;
		
		loadingTextY = halfHeight - activeFont.getHeight();
		progressY = (int) (halfHeight + marginY);
		panelHeight = (int) (marginY * 1.5);
		barHeight = panelHeight - 7;
	
		// A stored language of -1 takes the text from the device locale; any other value shows the
		// given title.
		if(MusAicDemo.preferences.getLanguage() == -1) {
			chooseLoadingText();
		} else {
			loadingText = title;
		}
	}

	private final void chooseLoadingText() {
		if(locale.equals("fr")) {
			loadingText = "Chargement";
		} else if(locale.equals("de")) {
			loadingText = "Laden";
		} else if(locale.equals("es")) {
			loadingText = "Cargando";
		} else if (locale.equals("sv")) {
			loadingText = "Laddar";
		} else {
			loadingText = "Loading";
		}
	}

	protected final void drawContent(Graphics g) {
		if(stage == 0) {
			g.setFont(activeFont);
			g.setColor(textColor);
			g.drawString(loadingText + "...", centerX, loadingTextY, 17);
			g.setClip(leftX, progressY, barWidth, panelHeight);
			stage = 1;
		}
		// barLevel only ever grows, so the bar does not shrink if frameCounter drops back.
		if(InstrumentLoader.frameCounter > barLevel) {
			barLevel = InstrumentLoader.frameCounter;
		}
		drawBevel(g, 0, barLevel, leftX, progressY, 0);
	}

	protected final void drawOverlay(Graphics graphics) {}

	/**
	 * The 2 and 64 bits return early, so finish bits in the same mask are ignored. A start counts
	 * only before any resume or finish, and a resume only after a start and before a finish.
	 */
	protected final void handleAction(int flags, Graphics graphics) {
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

	protected final void paintContent(Graphics graphics) {}

	protected final void update() {
		InstrumentLoader.loaded = true;
	}

	public static final Screen getScreen() {
		return null;
	}

	protected final void onReady() {}
}
