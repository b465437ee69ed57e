public final class Range
{
  private int end;
  private int start;
  private int step = -1;
  
  protected Range(int Start, int End)
  {
    this.start = Start;
    this.end = End;
  }
  
  protected Range(int Start, int End, int Step)
  {
    this.start = Start;
    this.end = End;
    this.step = Step;
  }
  
  protected final int getStart(){ return this.start;}
  protected final int getEnd(){return this.end;}
  protected final int getStep(){return this.step;}
}
