/*
 * Renders a layer whose shapes sit in one container group, optionally passing effect values
 * through an EffectsHelper. Bounds, drawing and key-path lookup all go to that shape container,
 * while drawing first lets the helper compute the context handed down. Property callbacks reach
 * the base layer and, when effects exist, also the matching effect. A font missing on this layer
 * is taken from the owning precomp layer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

public final class CompositionLayer extends BaseLayer {

    public final ShapeContents contents;
    public final PrecompLayer composition;
    public EffectsHelper effectsHelper;

    public CompositionLayer(LottieDrawable lottieDrawable, LayerModel layerModel, PrecompLayer doc,
                     AnimationState bounds) {
        super(lottieDrawable, layerModel);
        composition = doc;
        // The layer's shapes are wrapped in one non-hidden group, so the container draws them as
        // one unit.
        contents = new ShapeContents(lottieDrawable, this,
                new ShapeGroup("__container", layerModel.shapes, false), bounds);
        contents.setContents(Collections.emptyList(), Collections.emptyList());
        // The helper exists only when the layer's properties carry effect settings; every later
        // effect path checks it for null.
        EffectSettings effectSettings = properties.effectSettings;
        if (effectSettings != null) {
            this.effectsHelper = new EffectsHelper(this, this, effectSettings);
        }
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // Child bounds use this layer's transformMatrix rather than the parent's, so they land in
        // the already transformed space that the base call set up.
        contents.getBounds(outBounds, transformMatrix, applyParents);
    }

    @Override
    public final void addValueCallback(ValueCallback callback, Object property) {
        super.addValueCallback(callback, property);
        PointF anchor = Properties.ANCHOR;
        Integer colorKey = 5;
        // The key is compared by reference; autoboxed 5 comes from Integer.valueOf's cache, so any
        // property passed as an autoboxed 5 matches here.
        if (property == colorKey && this.effectsHelper != null) {
            this.effectsHelper.colorEffect.setValueCallback(callback);
        } else if (property == Properties.POSITION && this.effectsHelper != null) {
            this.effectsHelper.setPositionCallback(callback);
        } else if (property == Properties.SCALE && this.effectsHelper != null) {
            this.effectsHelper.scaleEffect.setValueCallback(callback);
        } else if (property == Properties.ROTATION && this.effectsHelper != null) {
            this.effectsHelper.rotationEffect.setValueCallback(callback);
        } else if (property == Properties.OPACITY && this.effectsHelper != null) {
            this.effectsHelper.opacityEffect.setValueCallback(callback);
        }
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha, DrawingContext parentId) {
        if (this.effectsHelper != null) {
            // With effects, the helper's resolved context replaces the one given by the caller
            // before the shapes draw.
            parentId = this.effectsHelper.resolve(parentMatrix, parentAlpha);
        }
        contents.draw(canvas, parentMatrix, parentAlpha, parentId);
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int takeTestsResWithState, ArrayList ensureEvenCount, KeyPath currentPartialKeyPath) {
        contents.resolveKeyPath(keyPath, takeTestsResWithState, ensureEvenCount, currentPartialKeyPath);
    }

    @Override
    public final Font getFont() {
        // Falls back to the precomp's font, so layers without their own font share the
        // composition's.
        if (properties.font != null) {
            return properties.font;
        }
        return composition.properties.font;
    }
}
