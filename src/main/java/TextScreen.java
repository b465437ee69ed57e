import javax.microedition.lcdui.Graphics;

public abstract class TextScreen extends MenuPanel {

    protected String text;

    public TextScreen() {
        super();
        // contentTop must be set first because bottomY derives from it: contentTop 40, bodyHeight
        // 200 and a 12-pixel font give 40 + 200 - 18 = 222.
        this.contentTop = this.topY + this.fontHeight + 10;
        this.bottomY = (int) (this.contentTop + this.bodyHeight - 1.5 * this.font.getHeight());
        this.rightEdge = this.width - 15;
        this.arrowLeftX = this.marginX + 16;
        this.scrollBarX = this.marginX + 25;
        this.scrollBarEndX = this.marginX + 34;
        this.scrollStepX = this.marginX + 18;
        this.scrollStepEndX = this.marginX + 32;
    }

    public final void paintContent(final Graphics graphics) {
        graphics.setColor(this.textColor);
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER.
        graphics.drawString(this.label, this.labelLeft, this.labelX, 17);
        graphics.setFont(this.font);
        this.drawText(graphics, this.text);
    }

    protected final void drawBackground2(final Graphics graphics) {
    }

    /**
     * Bit 0x2 scrolls back and stops at 0. When configFlag is 0 that ends the call; otherwise bit
     * 0x40 is checked too, and it advances unless hitIndex is -1 or points at the last character.
     */
    protected final void scroll(int n, final Graphics graphics) {
        if ((n & 0x2) != 0x0) {
            if (this.scrollOffset <= 0) {
                return;
            }
            --this.scrollOffset;
            this.redrawNeeded = true;
            if (ConfigRegistry.configFlag == 0) {
                return;
            }
        }
        if ((n & 0x40) != 0x0 && this.hitIndex != -1 && this.hitIndex != this.text.length() - 1) {
            ++this.scrollOffset;
            this.redrawNeeded = true;
        }
    }
}
