/**
 * A DrumPart that passes its settings, or a TypedVector, to the parent under the name "RideCymbal"
 * and reports kind 412.
 */
public final class RideCymbal extends DrumPart {
	
	protected RideCymbal(int typeId, String label, int kBOffset, int kBLength, int kBPanOffset, String kBPan, int kBPanLength, int kBPanPeriod, int kBVolumeLevel, String kBVolume, int kBVolumeLength, int kBVolumePeriod, int defaultPan) {
		super(typeId, label, kBOffset, kBLength, kBPanOffset, kBPan, kBPanLength, kBPanPeriod, kBVolumeLevel, kBVolume, kBVolumeLength, kBVolumePeriod, defaultPan, "RideCymbal");
	}
	
	protected RideCymbal(TypedVector data) {
		super(data);
	}

	protected final int getKind() {
		return 412;
	}
}
