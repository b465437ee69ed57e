public final class RideCymbal extends DrumPart {
	
	protected RideCymbal(int Octive, String Resource, int ChiffMinVelocity, int ChiffMaxVeloicty, int ChiffThreshold, String SlideScreenA1, int DecayA1, int DecayB1, int CentsB1, String SlideScreenB1, int ReleaseA1, int ReleaseB1, int ReleaseC1) {
		super(Octive, Resource, ChiffMinVelocity, ChiffMaxVeloicty, ChiffThreshold, SlideScreenA1, DecayA1, DecayB1, CentsB1, SlideScreenB1, ReleaseA1, ReleaseB1, ReleaseC1, "RideCymbal");
	}
	
	protected RideCymbal(TypedVector tempVector) {
		super(tempVector);
	}

	protected final int getKind() {
		return 412;
	}
}
