public abstract class DrumPart extends AbstractRow {

   /**
    * Fixed 13-entry layout, with strings at 1, 5 and 9 and ints elsewhere. Readers such as
    * loadPitchRange take entries 3 and 4 by position.
    */
   protected DrumPart(int typeId, String label, int kBOffset, int kBLength, int kBPanOffset, String kBPan, int kBPanLength, int kBPanPeriod, int kBVolumeLevel, String kBVolume, int kBVolumeLength, int kBVolumePeriod, int defaultPan, String typeLabel) {
      this.label = typeLabel;
      this.setSize(13);
      ArrayUtils.setIntAt(this, 0, typeId);
      this.setElementAt(label, 1);
      ArrayUtils.setIntAt(this, 2, kBOffset);
      ArrayUtils.setIntAt(this, 3, kBLength);
      ArrayUtils.setIntAt(this, 4, kBPanOffset);
      this.setElementAt(kBPan, 5);
      ArrayUtils.setIntAt(this, 6, kBPanLength);
      ArrayUtils.setIntAt(this, 7, kBPanPeriod);
      ArrayUtils.setIntAt(this, 8, kBVolumeLevel);
      this.setElementAt(kBVolume, 9);
      ArrayUtils.setIntAt(this, 10, kBVolumeLength);
      ArrayUtils.setIntAt(this, 11, kBVolumePeriod);
      ArrayUtils.setIntAt(this, 12, defaultPan);
   }

   protected DrumPart(TypedVector data) {
      super(data);
   }
}
