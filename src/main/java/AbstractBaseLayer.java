/**
 * Declares no members of its own beyond InstrumentRule.
 */
public abstract class AbstractBaseLayer extends InstrumentRule { }
