/**
 * Declares no members of its own beyond those of AbstractCounter.
 */
abstract class BaseRecord extends AbstractCounter
{
}
