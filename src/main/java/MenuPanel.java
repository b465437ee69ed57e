/*
 * Abstract framed panel. The constructor sizes a header and a body from font metrics, onReady sets
 * captions and then calls the subclass layout, and paintContent draws the frame before the
 * subclass body. drawText splits long text into pages as the user scrolls, keeping each page's
 * character range and starting line so earlier pages can be redrawn. Up and down arrows show when
 * there are pages before or after the current one. update returns to the parent screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class MenuPanel extends Screen
{
  protected Screen parent;
  protected String label;
  protected int labelX;
  protected int marginX;
  protected int topY;
  /**
   * With marginX 3, the frame's right edge lands at screenWidth - 4.
   */
  protected int width = screenWidth - 7;
  protected int headerHeight;
  protected int bodyHeight;

  protected int textTop;
  protected int lineWidthLimit;
  protected int textBottom;
  protected int scrollIndex;
  protected Vector ranges;
  protected int[] range;
  protected int hitIndex;
  protected boolean overflow;
  protected int textAnchor;
  protected int textAnchorX;
  protected int arrowLeftX;
  protected int arrowMidX;
  protected int arrowRightX;
  protected int arrowInnerLeftX, arrowInnerRightX;

  public MenuPanel()
  {
    this.marginX = 3;
    // For example, a lineHeight of 20 puts the frame top at y 30.
    this.topY = (int)(1.5D * lineHeight);
    this.headerHeight = boldSmallRowHeight + 5;
    // The body fills the screen below the header, leaving about three font heights: screenHeight
    // 320, lineHeight 20 and headerHeight 21 give 242.
    this.bodyHeight = (int)(screenHeight - 3.0F * lineHeight - this.headerHeight + 3.0F);
    this.labelX = (this.topY + 5);
    // Copies settings from the menu screen once the panel's own geometry has been set.
    copyFrom(DemoCanvas.menuScreen);
  }

  protected final void onReady() {
    // This is Screen's label. The MenuPanel field with the same name shadows it and is not changed
    // here.
    super.label = null;
    super.label = " ";
    this.footer = null;
    // TextScreen panels get a blank footer, and every other panel gets caption 0.
    this.footer = (this instanceof TextScreen ? " " : textResources.getCaption(0));
    this.hint = null;
    this.hint = textResources.getCaption(1);
    // layout runs last, so subclasses can use the captions set above.
    layout();
  }

  protected abstract void layout();

  protected final void reset() {
    this.range = null;
    this.hitIndex = 0;
    this.overflow = false;
    this.scrollIndex = 0;
    // Dropping ranges makes the next drawText measure again from the first page. visible and
    // pageStartLines are left as they are.
    this.ranges = ArrayUtil.clearVector(this.ranges);
  }

  protected abstract void paintBody(Graphics g);

  public final void paintContent(Graphics g) {
    g.setFont(activeFont);
    drawBackground(g);
    paintBody(g);
  }

  protected final void drawBackground(Graphics g)
  {
    g.setColor(backColor);
    g.fillRect(this.marginX, this.topY, this.width, this.headerHeight);
    g.setColor(backdropColor);
    // The body starts one pixel below the header, leaving room for the divider drawn below.
    g.fillRect(this.marginX, this.topY + this.headerHeight + 1, this.width, this.bodyHeight);
    g.setColor(3355443);
    g.drawRect(this.marginX, this.topY, this.width, this.headerHeight + this.bodyHeight);
    g.drawRect(this.marginX + 1, this.topY + 1, this.width - 2, this.headerHeight + this.bodyHeight - 2);
    // With marginX 3, each divider ends at marginX + width - 2, just inside the inner outline.
    g.drawLine(this.marginX + 2, this.topY + this.headerHeight, this.width + 1, this.topY + this.headerHeight);
    g.drawLine(this.marginX + 2, this.topY + this.headerHeight + 1, this.width + 1, this.topY + this.headerHeight + 1);
  }

  /**
   * ranges holds the [start, end] of each measured page, and pageStartLines holds the line offset at
   * each page break. Pages are measured once, in order, while visible is set.
   */
  protected final void drawText(Graphics g, String text)
  {
    int flow = ScreenBase.flag;
    // A new range is chosen only while visible is set.
    if (this.visible) {
      this.range = null;
      if (this.ranges == null) {
        // When no page has been measured yet, the whole text is tried.
        this.range = new int[] { 0, text.length() };
      }
      else if ((this.scrollIndex >= this.ranges.size()) && (!this.overflow)) {
        // When scrolled past the last stored page and the end has not been reached, the next page
        // starts at hitIndex + 2. For example, a break at 57 starts the next page at 59.
        this.range = new int[] { this.hitIndex + 2, text.length() };
      }
      else
      {
        // A page that has already been measured is reused as stored.
        this.range = ((int[])this.ranges.elementAt(this.scrollIndex));

      }

      if (this.pageStartLines != null) {
        if (this.scrollIndex == 0) {
          this.startLine = 0;
        }
        else
        {
          // A page's first line is the count recorded when the page before it was drawn.
          this.startLine = ArrayUtil.getInt(this.pageStartLines, this.scrollIndex - 1);
        }

      }

    }

    // drawText treats a result of -1 or text.length() - 1 as meaning no text follows this page.
    this.hitIndex = wrapText(g, text, this.range[0], this.range[1], this.textAnchorX, this.textTop, this.lineWidthLimit, this.textBottom, this.textAnchor, this.marginX + 6);
    stored: {
      if ((this.visible) && (!this.overflow)) {
        if ((this.scrollIndex == 0) && (this.hitIndex != -1))
          this.pageStartLines = new Vector();
        if (this.pageStartLines != null)
          ArrayUtil.addInt(this.pageStartLines, this.lineCount);
        if ((this.hitIndex != -1) && (this.hitIndex != text.length() - 1)) {
          if (this.ranges == null) {
            this.ranges = new Vector();
          }
          // A page is stored only when it is the next one not yet recorded, so redrawing an
          // earlier page adds nothing.
          if (this.scrollIndex != this.ranges.size()) {
            break stored;
          }
          // The stored end is exclusive. A break at 57 stores [start, 58].
          this.ranges.addElement(new int[] { this.range[0], this.hitIndex + 1 });
          if (flow == 0) {
            break stored;
          }
        }
        // last page reached: remember its range so scrolling stops here
        if (this.scrollIndex != 0) {
          this.ranges.addElement(this.range);
          this.overflow = true;
        }
      }
    }
    // Any page after the first gets the up arrow.
    if (this.scrollIndex > 0) {
      drawUpArrow(g);
    }
    // The down arrow shows under the same rule that stores a page break above.
    if ((this.hitIndex != -1) && (this.hitIndex != text.length() - 1))
      drawDownArrow(g);
    // Later repaints reuse range until visible is set again.
    this.visible = false;
  }

  /**
   * This draws a dark triangle with a highlight triangle inset inside it, centred 25 pixels right
   * of marginX, then restores textColor.
   */
  protected final void drawUpArrow(Graphics g)
  {
    g.setColor(3355443);
    g.fillTriangle(this.marginX + 16, this.topY - 2, this.marginX + 25, this.topY - 11, this.marginX + 34, this.topY - 2);
    g.setColor(highlightTextColor);
    g.fillTriangle(this.marginX + 18, this.topY - 3, this.marginX + 25, this.topY - 10, this.marginX + 32, this.topY - 3);
    g.setColor(textColor);
  }

  protected final void drawDownArrow(Graphics g)
  {
    g.setColor(3355443);
    // Drawn 2 to 11 pixels below the frame's bottom edge. This class never assigns the arrow x
    // fields, so they stay 0 unless set elsewhere.
    g.fillTriangle(this.arrowLeftX, this.topY + this.headerHeight + this.bodyHeight + 2, this.arrowMidX, this.topY + this.headerHeight + this.bodyHeight + 11, this.arrowRightX, this.topY + this.headerHeight + this.bodyHeight + 2);

    g.setColor(highlightTextColor);
    g.fillTriangle(this.arrowInnerLeftX, this.topY + this.headerHeight + this.bodyHeight + 3, this.arrowMidX, this.topY + this.headerHeight + this.bodyHeight + 10, this.arrowInnerRightX, this.topY + this.headerHeight + this.bodyHeight + 3);

    g.setColor(textColor);
  }

  protected void update() {
    // Returns to the screen this panel was opened from.
    DemoCanvas.setScreen(this.parent);
  }
}
