/*
 * Menu screen that paints a centred label above a block of text and scrolls through it with key
 * bits. Bit 0x2 steps scrollIndex back toward 0, and bit 0x40 steps it forward unless hitIndex is
 * -1 or the last character index. The constructor lays out the text bounds and the arrow x
 * positions from the panel's metrics.
 */
import javax.microedition.lcdui.Graphics;

public abstract class TextScreen extends MenuPanel {

    protected String text;

    public TextScreen() {
        super();
        // textTop must be set first because textBottom derives from it: textTop 40, bodyHeight
        // 200 and a 12-pixel font give 40 + 200 - 18 = 222.
        this.textTop = this.topY + this.lineHeight + 10;
        this.textBottom = (int) (this.textTop + this.bodyHeight - 1.5 * this.activeFont.getHeight());
        this.lineWidthLimit = this.width - 15;
        this.arrowLeftX = this.marginX + 16;
        this.arrowMidX = this.marginX + 25;
        this.arrowRightX = this.marginX + 34;
        this.arrowInnerLeftX = this.marginX + 18;
        this.arrowInnerRightX = this.marginX + 32;
    }

    public final void paintBody(final Graphics graphics) {
        graphics.setColor(this.textColor);
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so the label's top edge is centred on
        // centerX.
        graphics.drawString(this.label, this.centerX, this.labelX, 17);
        graphics.setFont(this.activeFont);
        this.drawText(graphics, this.text);
    }

    protected final void drawOverlay(final Graphics graphics) {
    }

    protected final void handleAction(int keys, final Graphics graphics) {
        if ((keys & 0x2) != 0x0) {
            // A press with bit 0x2 at scrollIndex 0 returns at once, so bit 0x40 in the same press
            // does not scroll forward.
            if (this.scrollIndex <= 0) {
                return;
            }
            --this.scrollIndex;
            this.visible = true;
            if (ScreenBase.flag == 0) {
                return;
            }
        }
        if ((keys & 0x40) != 0x0 && this.hitIndex != -1 && this.hitIndex != this.text.length() - 1) {
            ++this.scrollIndex;
            this.visible = true;
        }
    }
}
