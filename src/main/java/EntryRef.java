/**
 * Holds a side, an index and an optional match, all fixed at construction; match stays -1 when the
 * two-argument constructor is used.
 */
public final class EntryRef
{
  private int index;
  private int side;
  private int match = -1;
  
  protected EntryRef(int side, int index)
  {
    this.side = side;
    this.index = index;
  }
  
  protected EntryRef(int side, int index, int match)
  {
    this.side = side;
    this.index = index;
    this.match = match;
  }
  
  protected final int getSide(){ return this.side;}
  protected final int getIndex(){return this.index;}
  protected final int getMatch(){return this.match;}
}
