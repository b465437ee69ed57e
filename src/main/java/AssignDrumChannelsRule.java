// Instrument rule that makes InstrumentSetup assign the drum channels
public final class AssignDrumChannelsRule extends ClosingRule {

    /**
     * Stores the int in the inherited mode field and nothing else.
     */
    protected AssignDrumChannelsRule(int value) {
        // Rule object whose only state of its own is the mode value passed in; everything else
        // comes from ClosingRule.
        super.mode = value;
    }

}
