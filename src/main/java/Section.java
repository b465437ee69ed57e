/*
 * Base for sections that hold a tick range, offset, length, index and flags. init zeroes them and
 * reads offset from slot 34 of part; lookupValue fetches a SlotTable row keyed by the section's
 * first element.
 */
import java.util.Vector;

public abstract class Section
{  
  protected int startTick;  
  protected int endTick;
  protected int offset; 
  protected int length; 
  protected int index; 
  protected boolean active; 
  protected boolean muted; 
  
  protected Section(){}
  
  protected void init(Vector part)
  {
    this.startTick = 0; 
    this.endTick = 0;
    this.offset = 0;
    this.length = 0;
    this.index = 0;
    this.active = false;
    this.muted = false;
    offset = ArrayUtils.getIntAt(part, 34);
  }
  protected static Vector lookupValue(Vector section, int cursor) {
	  return (SlotTable.rowAt(ArrayUtils.getIntAt(section,0),cursor));
  }
}
