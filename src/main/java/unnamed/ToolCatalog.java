/*
 * Builds tool list entries: ICONS maps each ruler type to its drawable and title resources, ORDER
 * fixes the sequence, and each ToolCatalog instance turns ORDER into Event items. Each item is
 * marked with whether it is the selected type and with the type's lock state. Every type in ORDER
 * has an ICONS entry, so built entries never lack an icon or title.
 */
package unnamed;

import com.alreno.aruler.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tools of the AR screen's tool list, in list order, each with its icon and name. The list
 * shows the free tools first, then auto-detect and the depth tools; moreItem is the autodetect entry the locked-tap check also looks in.
 */
public final class ToolCatalog {
    /**
     * A HashMap keeps no order, so the list's sequence comes only from ORDER.
     */
    public static final HashMap<RulerType, ToolIcon> ICONS = new HashMap<>();

    static {
        ICONS.put(RulerType.EDGE, new ToolIcon(R.drawable.ic_tool_line, R.string.line));
        ICONS.put(RulerType.ANGLE, new ToolIcon(R.drawable.ic_tool_angle, R.string.angle));
        ICONS.put(RulerType.DOT, new ToolIcon(R.drawable.ic_tool_distance, R.string.distance_tool));
        ICONS.put(RulerType.HEIGHT, new ToolIcon(R.drawable.ic_tool_height, R.string.height));
        ICONS.put(RulerType.POLYLINE, new ToolIcon(R.drawable.ic_tool_polyline, R.string.polyline));
        ICONS.put(RulerType.AUTOPOLYLINE, new ToolIcon(R.drawable.ic_tool_polyline_smooth, R.string.polyline_smooth));
        ICONS.put(RulerType.POLYGON, new ToolIcon(R.drawable.ic_tool_polygon, R.string.poly));
        ICONS.put(RulerType.AUTOPOLYGON, new ToolIcon(R.drawable.ic_tool_polygon_smooth, R.string.poly_smooth));
        ICONS.put(RulerType.RECTANGLE, new ToolIcon(R.drawable.ic_tool_square, R.string.square));
        ICONS.put(RulerType.CIRCLE, new ToolIcon(R.drawable.ic_tool_circle, R.string.circle));
        ICONS.put(RulerType.VOLUME, new ToolIcon(R.drawable.ic_tool_volume, R.string.volume));
        ICONS.put(RulerType.AUTOVOLUME, new ToolIcon(R.drawable.ic_tool_volume_smooth, R.string.volume_smooth));
        ICONS.put(RulerType.CUBE, new ToolIcon(R.drawable.ic_tool_cube, R.string.cube));
        ICONS.put(RulerType.CYLINDER, new ToolIcon(R.drawable.ic_tool_cylinder, R.string.cylinder));
        ICONS.put(RulerType.WALL, new ToolIcon(R.drawable.ic_tool_wall, R.string.walls));
        ICONS.put(RulerType.AUTOWALL, new ToolIcon(R.drawable.ic_tool_wall_smooth, R.string.autowall));
        ICONS.put(RulerType.AUTODETECT_QUAD, new ToolIcon(R.drawable.ic_tool_auto_detect_rectangle, R.string.auto_detect_rectangle));
        ICONS.put(RulerType.AUTODETECT_CIRCLE, new ToolIcon(R.drawable.ic_tool_auto_detect_circle, R.string.auto_detect_circle));
        ICONS.put(RulerType.HEAP, new ToolIcon(R.drawable.ic_tool_heap, R.string.heap));
        ICONS.put(RulerType.POLYLINE_3D, new ToolIcon(R.drawable.ic_tool_polyline_3d, R.string.polyline_3d));
        ICONS.put(RulerType.AUTODETECT_PRISM, new ToolIcon(R.drawable.ic_tool_auto_detect_box, R.string.auto_detect_box));
    }

    /** List order of the tools. */
    public static final RulerType[] ORDER = {
            RulerType.EDGE, RulerType.ANGLE, RulerType.DOT, RulerType.HEIGHT, RulerType.POLYLINE,
            RulerType.AUTOPOLYLINE, RulerType.POLYGON, RulerType.AUTOPOLYGON, RulerType.RECTANGLE,
            RulerType.CIRCLE, RulerType.VOLUME, RulerType.AUTOVOLUME, RulerType.CUBE,
            RulerType.CYLINDER, RulerType.WALL, RulerType.AUTOWALL, RulerType.AUTODETECT_QUAD, RulerType.AUTODETECT_CIRCLE,
            RulerType.AUTODETECT_PRISM, RulerType.HEAP, RulerType.POLYLINE_3D
    };

    /**
     * Filled by the constructor, so a change of selection or lock state needs a new ToolCatalog.
     */
    public final List<Event> items = new ArrayList<>();
    public Event moreItem;

    /** Builds the entries for the current purchase state, with selected marking the current tool. */
    public ToolCatalog(RulerType selected) {
        // One entry per ORDER element, 21 in all, kept in ORDER's sequence.
        for (RulerType type : ORDER) {
            items.add(entry(type, selected));
        }
        // This is a separate Event from the AUTODETECT_QUAD one in items; when selected is
        // AUTODETECT_QUAD, both are marked selected.
        moreItem = entry(RulerType.AUTODETECT_QUAD, selected);
    }

    public static Event entry(RulerType type, RulerType selected) {
        ToolIcon icon = ICONS.get(type);
        // A type without an ICONS entry gets a null title and icon instead of throwing. The lock
        // flag is taken from type.isToolLocked() when the entry is built.
        Event item = new Event(type, icon != null ? icon.titleRes : null, icon != null ? icon.iconRes : null,
                type.isToolLocked());
        // Enum constants compare by reference; a null selected matches nothing, so new
        // ToolCatalog(null) leaves every isSelected false.
        item.isSelected = type == selected;
        return item;
    }
}
