/**
 * Declares no members of its own beyond InstrumentRule.
 */
public abstract class OpeningRule extends InstrumentRule { }
