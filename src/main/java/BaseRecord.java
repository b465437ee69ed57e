/**
 * Declares no members of its own beyond those of InstrumentRule.
 */
abstract class BaseRecord extends InstrumentRule
{
}
