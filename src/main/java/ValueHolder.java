// Thin boxed value — wraps a single primitive
public final class ValueHolder extends ClosingRule {

    /**
     * Stores the int in the inherited mode field and nothing else.
     */
    protected ValueHolder(int value) {
        super.mode = value;
    }

}
