/*
 * Builds and renders a composition layer that owns an ordered list of child layers, each created
 * from a layer model by its type; nested compositions are built recursively from the precomp
 * entries. The constructor fixes the child list, matte sources and parent links once, and
 * getBounds, drawLayer, resolveKeyPath, setOutlineMasks and setProgress then walk that list.
 * Drawing may route the children through a shared offscreen buffer so that opacity and shadow
 * apply once to the whole group. Progress is mapped to the children's time either through a
 * time-remap animation, which addValueCallback can replace, or through the layer's start frame and
 * time stretch.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CompositionLayer2 extends AnimLayer {
    /**
     * Holds the drop-shadow animation built from the model's dropShadowEffect, or null when there
     * is none; drawLayer and the shadow cases of addValueCallback read it.
     */
    public ShadowAnimation matteLayer;
    /**
     * Child layers in drawing order; matte sources are attached to their matted layer instead of
     * being listed here.
     */
    public final ArrayList layers = new ArrayList();
    /**
     * Scratch rectangles reused across calls, so their contents are only meaningful within a
     * single call.
     */
    public final RectF childBoundsTemp = new RectF();
    public final RectF layerBounds = new RectF();
    public final RectF childBounds = new RectF();
    public final OffscreenBuffer offscreenHelper = new OffscreenBuffer();
    public final OffscreenBuffer.Options layerAlpha = new OffscreenBuffer.Options();
    /**
     * When false and the model is named "__container", drawLayer bounds the layer by the union of
     * its children's bounds instead of the model's width and height.
     */
    public boolean clipToComposition = true;
    public KeyframeAnimation<Float, Float> progressAnimation;
    /**
     * The progress passed to setProgress, kept before any remapping.
     */
    public float progress;

    public CompositionLayer2(AnimDrawable animDrawable, LayerModel model, List<LayerModel> list, Composition composition) {
        super(animDrawable, model);
        int i;
        AnimLayer layer;
        AnimatableFloat timeRemapping = model.timeRemapping;
        if (timeRemapping != null) {
            KeyframeAnimation<Float, Float> animation = timeRemapping.createAnimation();
            this.progressAnimation = animation;
            addAnimation(animation);
            this.progressAnimation.addUpdateListener(this);
        } else {
            this.progressAnimation = null;
        }
        LongArrayMap layerMap = new LongArrayMap(composition.allLayers.size());
        // Walks the models from last to first, so that after a matted layer the model just before
        // it in the list comes next and becomes its matte source.
        int size = list.size() - 1;
        AnimLayer pendingMatte = null;
        while (true) {
            if (size < 0) {
                i = 0;
                break;
            }
            LayerModel childModel = list.get(size);
            switch (childModel.layerType.ordinal()) {
                case 0:
                    layer = new CompositionLayer2(animDrawable, childModel, (List) composition.precomps.get(childModel.refId), composition);
                    break;
                case 1:
                    layer = new SolidFillLayer(animDrawable, childModel);
                    break;
                case 2:
                    layer = new BitmapLayer(animDrawable, childModel);
                    break;
                case 3:
                    layer = new EmptyLayer(animDrawable, childModel);
                    break;
                case 4:
                    layer = new ShapesLayer(animDrawable, childModel, this, composition);
                    break;
                case 5:
                    layer = new TextContentLayer(animDrawable, childModel);
                    break;
                default:
                    LogUtil.warn("Unknown layer type " + childModel.layerType);
                    layer = null;
                    break;
            }
            if (layer != null) {
                layerMap.put(layer.layerModel.id, layer);
                // Example with models [A, B, C] where B has matte type 1. C is listed first. B is
                // then inserted at the front and becomes pending. A is then set as B's matte
                // source and is not listed, leaving layers [B, C].
                if (pendingMatte != null) {
                    pendingMatte.matteSource = layer;
                    pendingMatte = null;
                } else {
                    // Inserting at index 0 while walking backwards restores the models' original
                    // order.
                    this.layers.add(0, layer);
                    int ordinal = childModel.matteType.ordinal();
                    if (!(ordinal == 1 || ordinal == 2)) {
                        pendingMatte = null;
                    } else {
                        pendingMatte = layer;
                    }
                }
            }
            size--;
        }
        // The second pass links parents by id only after every layer exists, so a parent later in
        // the list is still found; an id absent from the map leaves parentLayer unset.
        while (i < layerMap.size()) {
            AnimLayer child = (AnimLayer) layerMap.get(layerMap.keyAt(i));
            if (!(child == null || (layer = (AnimLayer) layerMap.get(child.layerModel.parentId)) == null)) {
                child.parentLayer = layer;
            }
            i++;
        }
        if (layerModel.dropShadowEffect != null) {
            this.matteLayer = new ShadowAnimation(this, this, layerModel.dropShadowEffect);
        }
    }

    @Override // unnamed.AnimLayer
    public final void getBounds(RectF rectF, Matrix matrix, boolean z) {
        // Unions each child's bounds, measured with boundsMatrix, into the layer's own bounds; the
        // scratch rectangle is reset first so one child's result does not carry into the next.
        super.getBounds(rectF, matrix, z);
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            this.childBoundsTemp.set(0.0f, 0.0f, 0.0f, 0.0f);
            ((AnimLayer) this.layers.get(size)).getBounds(this.childBoundsTemp, this.boundsMatrix, true);
            rectF.union(this.childBoundsTemp);
        }
    }

    @Override // unnamed.AnimLayer
    public final void addValueCallback(ValueCallback valueCallback, Object obj) {
        ShadowAnimation radiusShadow;
        ShadowAnimation distanceShadow;
        ShadowAnimation directionShadow;
        ShadowAnimation opacityShadow;
        ShadowAnimation colorShadow;
        super.addValueCallback(valueCallback, obj);
        // Compared by reference below. An autoboxed 5 comes from the Integer cache, which covers
        // -128 to 127, so a caller's boxed 5 is the same object.
        Integer shadowColorProperty = 5;
        if (obj == AnimProperty.TIME_REMAP) {
            // A non-null callback replaces the remap animation with one driven by the callback,
            // while null only clears the callback on the current animation.
            if (valueCallback != null) {
                CallbackAnimation callbackAnimation = new CallbackAnimation(valueCallback, null);
                this.progressAnimation = callbackAnimation;
                callbackAnimation.addUpdateListener(this);
                addAnimation(this.progressAnimation);
            } else {
                KeyframeAnimation<Float, Float> animation = this.progressAnimation;
                if (animation != null) {
                    animation.setValueCallback(null);
                }
            }
        } else if (obj == shadowColorProperty && (colorShadow = this.matteLayer) != null) {
            colorShadow.color.setValueCallback(valueCallback);
        } else if (obj == AnimProperty.SHADOW_OPACITY && (opacityShadow = this.matteLayer) != null) {
            opacityShadow.setOpacityCallback(valueCallback);
        } else if (obj == AnimProperty.SHADOW_DIRECTION && (directionShadow = this.matteLayer) != null) {
            directionShadow.direction.setValueCallback(valueCallback);
        } else if (obj == AnimProperty.SHADOW_DISTANCE && (distanceShadow = this.matteLayer) != null) {
            distanceShadow.distance.setValueCallback(valueCallback);
        } else if (obj == AnimProperty.SHADOW_RADIUS && (radiusShadow = this.matteLayer) != null) {
            radiusShadow.radius.setValueCallback(valueCallback);
        }
    }

    @Override // unnamed.AnimLayer
    public final void drawLayer(Canvas canvas, Matrix matrix, int i, Shadow shadow) {
        Shadow shadow2;
        boolean z;
        boolean z2;
        if (shadow != null || this.matteLayer != null) {
            z = true;
        } else {
            z = false;
        }
        AnimDrawable animDrawable = this.drawable;
        // Uses an offscreen pass when partial alpha must apply to several children as one group,
        // or when a shadow applies to the group. Example: two overlapping children at alpha 128
        // are drawn opaque offscreen, and the buffer is composited at 128, so their overlap shows
        // no double blending.
        if ((animDrawable.applyOpacityToLayers && this.layers.size() > 1 && i != 255) || (z && animDrawable.applyShadowToLayers)) {
            z2 = true;
        } else {
            z2 = false;
        }
        ShadowAnimation shadowAnimation = this.matteLayer;
        // Children draw fully opaque when the alpha is applied by the offscreen buffer
        int childAlpha = 255;
        if (!z2) {
            childAlpha = i;
        }
        if (shadowAnimation != null) {
            // The layer's own drop shadow, evaluated at the child alpha, takes the place of any
            // incoming shadow.
            shadow2 = shadowAnimation.evaluate(matrix, childAlpha);
        } else {
            shadow2 = shadow;
        }
        if (!this.clipToComposition && "__container".equals(this.layerModel.name)) {
            this.layerBounds.setEmpty();
            Iterator it = this.layers.iterator();
            while (it.hasNext()) {
                ((AnimLayer) it.next()).getBounds(this.childBounds, matrix, true);
                this.layerBounds.union(this.childBounds);
            }
        } else {
            RectF rectF = this.layerBounds;
            LayerModel model = this.layerModel;
            rectF.set(0.0f, 0.0f, (float) model.width, (float) model.height);
            matrix.mapRect(this.layerBounds);
        }
        OffscreenBuffer offscreenBuffer = this.offscreenHelper;
        Canvas canvas2 = canvas;
        if (z2) {
            OffscreenBuffer.Options options = this.layerAlpha;
            options.shadow = null;
            options.alpha = i;
            // A shadow moves into the buffer options when its color has non-zero alpha and is
            // dropped when fully transparent; either way the children no longer draw it
            // themselves.
            if (shadow2 != null) {
                if (Color.alpha(shadow2.color) > 0) {
                    this.layerAlpha.shadow = shadow2;
                } else {
                    this.layerAlpha.shadow = null;
                }
                shadow2 = null;
            }
            canvas2 = offscreenBuffer.start(canvas, this.layerBounds, this.layerAlpha);
        }
        canvas.save();
        // clipRect returns false when the clip becomes empty, and then no child is drawn, though
        // the buffer is still finished.
        if (canvas.clipRect(this.layerBounds)) {
            // Iterates from the end, so the child at index 0, the first listed model, is drawn
            // last and on top.
            for (int size = this.layers.size() - 1; size >= 0; size--) {
                ((AnimLayer) this.layers.get(size)).draw(canvas2, matrix, childAlpha, shadow2);
            }
        }
        if (z2) {
            offscreenBuffer.finish();
        }
        canvas.restore();
    }

    @Override // unnamed.AnimLayer
    public final void resolveKeyPath(KeyPath keyPath, int i, ArrayList arrayList, KeyPath keyPath2) {
        // Passes all arguments unchanged to each listed child in list order.
        for (int i2 = 0; i2 < this.layers.size(); i2++) {
            ((AnimLayer) this.layers.get(i2)).resolveKeyPathElement(keyPath, i, arrayList, keyPath2);
        }
    }

    @Override // unnamed.AnimLayer
    public final void setOutlineMasks(boolean z) {
        // Applies the flag to this layer and then to each listed child; matte sources, which are
        // not in the list, are not reached by this loop.
        super.setOutlineMasks(z);
        Iterator it = this.layers.iterator();
        while (it.hasNext()) {
            ((AnimLayer) it.next()).setOutlineMasks(z);
        }
    }

    @Override // unnamed.AnimLayer
    public final void setProgress(float f) {
        this.progress = f;
        super.setProgress(f);
        // With time remap, the remapped value times the frame rate gives a frame, which is turned
        // into progress over the drawable's composition. Example: value 2.0 at 30 fps, start frame
        // 0, frames 0 to 120 gives 60 / 120.01, about 0.49996. The added 0.01 keeps the divisor
        // non-zero when the start and end frames are equal.
        if (this.progressAnimation != null) {
            Composition composition = this.drawable.composition;
            f = (((this.progressAnimation.getValue().floatValue() * ((float) this.layerModel.composition.frameRate)) - ((float) this.layerModel.composition.startFrame)) / ((composition.endFrame - composition.startFrame) + 0.01f));
        }
        if (this.progressAnimation == null) {
            // Without remap, the layer's start frame is subtracted as a fraction of its
            // composition's frame span. Example: progress 0.5, start frame 30, frames 0 to 120
            // gives 0.25.
            f -= ((float) this.layerModel.startFrame) / (this.layerModel.composition.endFrame - this.layerModel.composition.startFrame);
        }
        // A time stretch of 2 halves the progress, so 0.25 becomes 0.125. A zero stretch and the
        // "__container" layer are left unscaled, which also avoids dividing by zero.
        if (!(this.layerModel.timeStretch == 0.0f || "__container".equals(this.layerModel.name))) {
            f /= this.layerModel.timeStretch;
        }
        // Every listed child receives the same adjusted progress.
        for (int size = this.layers.size() - 1; size >= 0; size--) {
            ((AnimLayer) this.layers.get(size)).setProgress(f);
        }
    }
}
