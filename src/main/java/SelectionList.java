import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SelectionList extends MenuPanel {

	protected String label2;

	public SelectionList() {
		try
		{
			cursorImage = Image.createImage("/images/selected17.png");
		}
		catch(IOException ex)
		{
		}
		textTop = this.topY + lineHeight + 10;
		// This leaves 1.5 font heights at the bottom. textTop 40, bodyHeight 200 and font height
		// 16 give 216.
		textBottom = (int)(textTop + bodyHeight - 1.5D * activeFont.getHeight());
		// The indicator sits two image widths plus 2 pixels in from the right edge.
		lineWidthLimit = width - (2 * cursorImage.getWidth() + 2);
		textAnchor = 17;
		textAnchorX = centerX;
		arrowLeftX = centerX - 9;
		arrowMidX = centerX;
		arrowRightX = centerX + 9;
		arrowInnerLeftX = centerX - 8;
		arrowInnerRightX = centerX + 7;
	}

	public void paintBody(Graphics g) {
		g.setColor(textColor);
		g.drawString(this.label, centerX, labelX, 17);
		drawText(g, label2);
	}

	protected int getTextColor(int index) {
		// index is one ahead of selectedIndex. The highlight shows only when no action is pending
		// in GameLoopCanvas.
		if(index - 1 == selectedIndex && GameLoopCanvas.barPanel == -1 && GameLoopCanvas.infoPanel == -1)
		{
			return highlightTextColor;
		}
		return textColor;
	}

	/**
	 * Wraps the text from start to end at spaces within maxWidth and returns
	 * true once the line position grows past maxY. Returns false at a '_'
	 * terminator or when the text stays within maxY.
	 */
	protected boolean onWrapLine(String txt, int start, int end, int y,
	int maxWidth, int maxY, Font font) {
		int guard = ScreenBase.flag;
		int breakIndex = 0;
		int lineWidth = 0;
		int breakOffset = 0;
		int lineHeight = font.getHeight();
		for(int d = start; d < end; d++)
		{
		char ch = txt.charAt(d);
		if(guard != 0) { return (ch & 1) != 0; }
		if(ch == '_')
		{
		return false;
		}
		lineWidth += font.charWidth(ch);
		if(ch == ' ')
		{
		// This marks the position just before the last space and the width up to and including it.
		// A line that is 50 wide at the space and overflows at 105 carries 55 onto the next line.
		breakIndex = d - 1;
		breakOffset = lineWidth;
		}
		if(lineWidth > maxWidth)
		{
		lineWidth -= breakOffset;
		y += lineHeight;
		if(y > maxY)
		{
		return true;
		}
		}
		if(guard != 0)
		{
		break;
		}
		}
		return false;
	}

	/*
	 * Handles key bits: 2 moves the selection up and 0x40 down, changing the
	 * page and marking a repaint when the selection leaves it; 0x100 paints
	 * the items.
	 */
	protected void handleAction(int currentKey, Graphics graphics)
	{
		int guard = ScreenBase.flag;
		if((currentKey & 2) != 0)
		{
			if(this.ranges == null || selectedIndex > 0)
			{
				moveSelection(-1);
			}
			// The page steps back only when the selection moves before the start of the current
			// page in pageStartLines.
			if(scrollIndex <= 0 || selectedIndex >= ArrayUtil.getInt(pageStartLines, scrollIndex - 1))
			{
				return;
			}
			scrollIndex--;
			visible = true;
			if(guard == 0) {
				 // With guard at 0, each branch returns, so painting on 0x100 happens only when
				 // bits 2 and 0x40 are both clear.
				 return;
			}
		}
		if((currentKey & 0x40) != 0)
		{
			if(this.ranges == null || selectedIndex < itemCount - 1)
			{
				moveSelection(1);
			}
			// The page advances only when the selection passes lineCount - 1 and hitIndex is not -1.
			if(selectedIndex <= lineCount - 1 || hitIndex == -1)
			{
				return;
			}
			scrollIndex++;
			visible = true;
			if(guard == 0) {
				return;
			}
		}
		if((currentKey & 0x100) != 0)
		{
			paintItems(graphics);
		}
	}

	protected final void drawOverlay(Graphics g) {
	
	}

	protected abstract void paintItems(Graphics p0);
}
