public final class EntryRef
{
  private int end;
  private int start;
  private int step = -1;
  
  protected EntryRef(int start, int end)
  {
    this.start = start;
    this.end = end;
  }
  
  protected EntryRef(int start, int end, int step)
  {
    this.start = start;
    this.end = end;
    this.step = step;
  }
  
  protected final int getSide(){ return this.start;}
  protected final int getIndex(){return this.end;}
  protected final int getMatch(){return this.step;}
}
