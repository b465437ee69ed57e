/**
 * Declares no members of its own beyond those of InstrumentRule.
 */
abstract class ClosingRule extends InstrumentRule
{
}
