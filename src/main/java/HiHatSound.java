public final class HiHatSound extends DrumPart {
  protected HiHatSound(int paramInt1, String paramString1, int paramInt2, int paramInt3, int paramInt4, String paramString2, int paramInt5, int paramInt6, int paramInt7, String paramString3, int paramInt8, int paramInt9, int paramInt10) {
    super(paramInt1, paramString1, paramInt2, paramInt3, paramInt4, paramString2, paramInt5, paramInt6, paramInt7, paramString3, paramInt8, paramInt9, paramInt10, "HiHat");
  }
  
  protected HiHatSound(TypedVector paramTypedVector) {
    super(paramTypedVector);
  }
  
  /**
   * Fixed type id for this part. The name "HiHat" is passed to the super constructor.
   */
  protected final int getKind() {
    return 411;
  }
}
