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
  
  protected void init(Vector soundVector)
  {
    this.startTick = 0; 
    this.endTick = 0;
    this.offset = 0;
    this.length = 0;
    this.index = 0;
    this.active = false;
    this.muted = false;
    offset = ArrayUtils.getIntAt(soundVector, 34);
  }
  protected static Vector lookupValue(Vector value, int mappingIndex) {
	  return (SlotTable.rowAt(ArrayUtils.getIntAt(value,0),mappingIndex));
  }
}
