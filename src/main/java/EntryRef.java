public final class EntryRef
{
  private int end;
  private int side;
  private int step = -1;
  
  protected EntryRef(int side, int end)
  {
    this.side = side;
    this.end = end;
  }
  
  protected EntryRef(int side, int end, int step)
  {
    this.side = side;
    this.end = end;
    this.step = step;
  }
  
  protected final int getSide(){ return this.side;}
  protected final int getIndex(){return this.end;}
  protected final int getMatch(){return this.step;}
}
