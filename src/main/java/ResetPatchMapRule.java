public final class ResetPatchMapRule extends ClosingRule
{
    /**
     * Only depth is set here. All other fields come from ClosingRule.
     */
    protected ResetPatchMapRule (int byteCount)
    {
        this.depth = byteCount;
    }
}
