/**
 * Adds nothing to RowPresets; it serves only as a shared abstract type.
 */
public abstract class AbstractBase extends RowPresets
{
}
