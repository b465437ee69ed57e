/**
 * Declares no members of its own beyond AbstractCounter.
 */
public abstract class AbstractBaseLayer extends AbstractCounter { }
