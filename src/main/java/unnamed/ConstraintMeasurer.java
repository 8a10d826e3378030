/*
 * Measures and lays out the widgets of a layout container using one reusable Measure object.
 * measureWidget loads a widget's dimension behaviors and current size into that object, passes it
 * to the measurer, then copies the measured size and baseline back onto the widget.
 * layoutContainer sizes the container and runs its layout, and collectMatchConstraints gathers the
 * children that have a match-constraint side.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class ConstraintMeasurer {

    /**
     * Cleared and refilled on each collectMatchConstraints call, so it holds only children found
     * by the latest call.
     */
    public final ArrayList<LayoutWidget> matchConstraintWidgets = new ArrayList<LayoutWidget>();
    /**
     * Shared by every measureWidget call, so its fields hold only the most recent widget's inputs
     * and results.
     */
    public final Measure measure = new Measure();
    public final LayoutWidgetContainer container;

    public ConstraintMeasurer(LayoutWidgetContainer container) {
        this.container = container;
    }

    /**
     * Returns what the measurer left in needsSolverPass, which is reset to false first so a true
     * left over from an earlier widget cannot carry into this result.
     */
    public final boolean measureWidget(int layoutDirection, Measurer measurer, LayoutWidget constraintWidget) {
        measure.horizontalBehavior = constraintWidget.dimensionBehaviors[0];
        measure.verticalBehavior = constraintWidget.dimensionBehaviors[1];
        measure.horizontalDimension = constraintWidget.getWidth();
        measure.verticalDimension = constraintWidget.getHeight();
        measure.needsSolverPass = false;
        measure.measureStrategy = layoutDirection;
        boolean isHorizontalMatchConstraint = measure.horizontalBehavior == LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT;
        boolean isVerticalMatchConstraint = measure.verticalBehavior == LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT;
        // Ratio sizing counts only for a match-constraint side with a positive dimensionRatio; a
        // ratio of 0 leaves both flags false.
        boolean isHorizontalUsingRatio = isHorizontalMatchConstraint && constraintWidget.dimensionRatio > 0;
        boolean isVerticalUsingRatio = isVerticalMatchConstraint && constraintWidget.dimensionRatio > 0;

        // A side sized by the dimension ratio whose resolved default is 4 is measured as fixed
        if (isHorizontalUsingRatio && constraintWidget.matchConstraintDefaults[0] == 4) {
            measure.horizontalBehavior = LayoutWidget.DimensionBehavior.FIXED;
        }
        if (isVerticalUsingRatio && constraintWidget.matchConstraintDefaults[1] == 4) {
            measure.verticalBehavior = LayoutWidget.DimensionBehavior.FIXED;
        }
        ((ConstraintLayout.Measurer) measurer).measure(constraintWidget, measure);
        constraintWidget.setWidth(measure.measuredWidth);
        constraintWidget.setHeight(measure.measuredHeight);
        constraintWidget.hasBaseline = measure.measuredHasBaseline;
        constraintWidget.setBaselineDistance(measure.measuredBaseline);
        // Puts the strategy back to SELF_DIMENSIONS so this call's layoutDirection is not left in
        // the shared measure.
        measure.measureStrategy = Measure.SELF_DIMENSIONS;
        return measure.needsSolverPass;
    }

    public final void layoutContainer(LayoutWidgetContainer container, int layoutDirection, int containerWidth, int containerHeight) {
        int optimizationLevel = container.minWidth;
        int optimizationHeight = container.minHeight;

        // Minimum sizes are cleared while the size is set, then restored (negatives become 0)
        container.minWidth = 0;
        container.minHeight = 0;

        container.setWidth(containerWidth);
        container.setHeight(containerHeight);

        // A saved minimum of -1 is restored as 0, while a saved 120 is restored unchanged.
        if (optimizationLevel < 0) {
            container.minWidth = 0;
        } else {
            container.minWidth = optimizationLevel;
        }
        if (optimizationHeight < 0) {
            container.minHeight = 0;
        } else {
            container.minHeight = optimizationHeight;
        }

        // Pass and layout run on the container held by this instance, which need not be the
        // container argument sized above.
        this.container.pass = layoutDirection;
        this.container.layout();
    }

    /**
     * Collect targeted widgets needing measures
     */
    public final void collectMatchConstraints(LayoutWidgetContainer container) {
        matchConstraintWidgets.clear();
        int numWidgets = container.children.size();
        for (int i = 0; i < numWidgets; i++) {
            LayoutWidget widget = container.children.get(i);
            if (widget.dimensionBehaviors[0] == LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT
                    || widget.dimensionBehaviors[1] == LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT) {
                matchConstraintWidgets.add(widget);
            }
        }
        // Set even when no child was collected, so every call marks the dependency graph for
        // rebuilding.
        container.dependencyGraph.needsRebuild = true;
    }

    public static final class Measure {
        public static final int SELF_DIMENSIONS = 0;

        public LayoutWidget.DimensionBehavior horizontalBehavior;

        public LayoutWidget.DimensionBehavior verticalBehavior;

        /**
         * Inputs read by the measurer: the widget's current width and height.
         */
        public int horizontalDimension;

        public int verticalDimension;

        /**
         * Results written by the measurer and copied back onto the widget by measureWidget.
         */
        public int measuredWidth;

        public int measuredHeight;

        public int measuredBaseline;

        public boolean measuredHasBaseline;

        public boolean needsSolverPass;

        public int measureStrategy;
    }

    public interface Measurer {

    }
}
