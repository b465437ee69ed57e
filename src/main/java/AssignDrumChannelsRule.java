// Instrument rule that makes InstrumentSetup assign the drum channels
public final class AssignDrumChannelsRule extends BaseRecord {

    /**
     * Stores the int in the inherited depth field and nothing else.
     */
    protected AssignDrumChannelsRule(int value) {
        super.depth = value;
    }

}
