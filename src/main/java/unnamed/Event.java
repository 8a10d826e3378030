package unnamed;

/** One entry of the AR tool list: its tool, title, icon and whether it is selected or locked. */
public final class Event {
    /** True while the AR view is zoomed in. */
    public static boolean zoomEnabled;

    public final RulerType type;
    public final Integer titleRes;
    public final Integer iconRes;
    public boolean isSelected;
    public boolean isLocked;

    public Event(RulerType type, Integer titleRes, Integer iconRes, boolean isLocked) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.isLocked = isLocked;
    }
}
