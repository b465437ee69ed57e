/**
 * A ClosingRule with no members of its own, configured only by mode.
 */
public final class ResetPatchMapRule extends ClosingRule
{
    /**
     * Only mode is set here. All other fields come from ClosingRule.
     */
    protected ResetPatchMapRule (int mode)
    {
        this.mode = mode;
    }
}
