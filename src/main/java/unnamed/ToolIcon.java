package unnamed;

/** A tool's icon and name in the tool list. */
public final class ToolIcon {
    public final Integer iconRes;
    public final Integer titleRes;

    public ToolIcon(Integer iconRes, Integer titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
