/*
 * Strokes a path with a linear or radial gradient whose start point, end point and color stops are
 * animated. The constructor turns each of these animatable properties into a keyframe animation,
 * subscribes this content to its updates and adds the animation to the layer. On each draw, the
 * progress of the three animations is bucketed into an integer key, and the shader cached under
 * that key is reused, or else built from the current values and stored. An optional color
 * callback, set through addValueCallback, overrides the stop colors before a shader is built. The
 * chosen shader is put on the inherited paint, and the base class does the stroking.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

import com.airbnb.lottie.model.content.GradientType;

/**
 * Responsible for stroking a path with a gradient.
 */
public final class GradientStrokeContent extends BaseStrokeContent {
  public final String name;
  public final boolean hidden;
  public final GradientType gradientType;
  public final KeyframeAnimation colorStops;
  public final KeyframeAnimation startPoint;
  public final KeyframeAnimation endPoint;
  /**
   * Linear shaders keyed by computeCacheKey; radial shaders go in radialCache, so one key can map
   * to a shader in each cache.
   */
  public final LongSparseArray linearCache = new LongSparseArray();
  public final LongSparseArray radialCache = new LongSparseArray();
  public final RectF bounds = new RectF();
  public final int cacheSteps;
  /**
   * Null unless a gradient-color callback is set; while it is set, its colors replace the colors
   * of the stops.
   */
  public ColorValueCallback colorCallback;

  public GradientStrokeContent(com.airbnb.lottie.b composition,
      BaseLayer layer,
      GradientStrokeModel stroke) {
    super(composition, layer, toPaintCap(stroke.capType), toPaintJoin(stroke.joinType),
        stroke.miterLimit, stroke.opacity,
        stroke.width, stroke.lineDashPattern, stroke.dashOffset);
    name = stroke.name;
    gradientType = stroke.gradientType;

    hidden = stroke.hidden;

    // Truncating division: a value of 100 gives 3 steps, while anything under 32 gives 0, which
    // makes every key 17 so that one shader is reused.
    cacheSteps = (int) (composition.b.b() / 32.0F);

    colorStops = (KeyframeAnimation) stroke.gradientColor.createAnimation();
    colorStops.addUpdateListener(this);
    layer.addAnimation(colorStops);

    startPoint = (KeyframeAnimation) stroke.startPoint.createAnimation();
    startPoint.addUpdateListener(this);
    layer.addAnimation(startPoint);

    endPoint = (KeyframeAnimation) stroke.endPoint.createAnimation();
    endPoint.addUpdateListener(this);
    layer.addAnimation(endPoint);
  }

  // Maps the cap type by ordinal: butt, round, otherwise square.
  private static Paint.Cap toPaintCap(Enum<?> capType) {
    int ordinal = capType.ordinal();
    return ordinal != 0 ? ordinal != 1 ? Paint.Cap.SQUARE : Paint.Cap.ROUND : Paint.Cap.BUTT;
  }

  // Maps the join type by ordinal: miter, round, bevel, otherwise none.
  private static Paint.Join toPaintJoin(Enum<?> joinType) {
    int ordinal = joinType.ordinal();
    return ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? null : Paint.Join.BEVEL : Paint.Join.ROUND
        : Paint.Join.MITER;
  }

  @Override public String getName() {
    return name;
  }

  @Override
  public  void addValueCallback(ColorFilter colorFilter, LottieValueCallback callback) {
    super.addValueCallback(colorFilter, callback);

    // Identity check against the gradient-color property; other properties are left to the base
    // call above.
    if (colorFilter == LottieProperty.GRADIENT_COLOR) {
      // The previous callback animation is removed from the layer first, so replacing it leaves
      // only one registered.
      if (colorCallback != null) {
        this.layer.removeAnimation(colorCallback);
      }

      // A null callback clears the override, so shaders built afterwards use the stops' own
      // colors.
      if (callback == null) {
        colorCallback = null;
      } else {
        colorCallback = new ColorValueCallback(callback, null);
        colorCallback.addUpdateListener(this);
        this.layer.addAnimation(colorCallback);
      }
    }
  }

  public int[] applyDynamicColors(int[] gradientColors) {
    if (colorCallback != null) {
      Integer[] callbackColors = (Integer[]) colorCallback.getValue();
      // Same length: the colors are overwritten inside the given array, which in draw is the
      // keyframe value's own array.
      if (gradientColors.length == callbackColors.length) {
        for (int i = 0; i < gradientColors.length; i++) {
          gradientColors[i] = callbackColors[i];
        }
      } else {
        // Different length, for example 3 stops and 2 callback colors: a new int[2] is returned
        // and the given array is left untouched; a null element fails on unboxing.
        gradientColors = new int[callbackColors.length];
        for (int i = 0; i < callbackColors.length; i++) {
          gradientColors[i] = callbackColors[i];
        }
      }
    }
    return gradientColors;
  }

  public int computeCacheKey() {
    // Progress is scaled by cacheSteps and rounded, so nearby progress values share a key and
    // therefore a shader.
    int startPointProgress = Math.round(startPoint.progress * cacheSteps);
    int endPointProgress = Math.round(endPoint.progress * cacheSteps);
    int colorProgress = Math.round(colorStops.progress * cacheSteps);
    int hash = 17;
    // Zero terms are skipped rather than multiplied in: with cacheSteps 3, start progress 0.5 and
    // end progress 1.0 round to 2 and 3, color progress 0 is skipped, and the key is 17*31*2*31*3
    // = 98022.
    if (startPointProgress != 0) {
      hash = hash * 31 * startPointProgress;
    }
    if (endPointProgress != 0) {
      hash = hash * 31 * endPointProgress;
    }
    if (colorProgress != 0) {
      hash = hash * 31 * colorProgress;
    }
    return hash;
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // A hidden stroke draws nothing, not even the base stroke.
    if (hidden) {
      return;
    }
    getBounds(bounds, parentMatrix, false);

    Shader shader;
    // Any gradient type other than LINEAR is drawn as radial.
    if (gradientType == GradientType.LINEAR) {
      int key = computeCacheKey();
      shader = (LinearGradient) this.linearCache.get(key);
      if (shader == null) {
        PointF startPoint = (PointF) this.startPoint.getValue();
        PointF endPoint = (PointF) this.endPoint.getValue();
        GradientColor gradientColor = (GradientColor) this.colorStops.getValue();
        int[] colors = applyDynamicColors(gradientColor.colors);
        float[] positions = gradientColor.positions;
        shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions, Shader.TileMode.CLAMP);
        this.linearCache.put(key, shader);
      }
    } else {
      int key = computeCacheKey();
      shader = (RadialGradient) this.radialCache.get(key);
      if (shader == null) {
        PointF startPoint = (PointF) this.startPoint.getValue();
        PointF endPoint = (PointF) this.endPoint.getValue();
        GradientColor gradientColor = (GradientColor) this.colorStops.getValue();
        int[] colors = applyDynamicColors(gradientColor.colors);
        float[] positions = gradientColor.positions;
        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The radius is the distance from start to end: start (0,0) and end (3,4) give 5.
        float radius = (float) Math.hypot(x1 - x0, y1 - y0);
        shader =
            new RadialGradient(x0, y0, radius, colors, positions, Shader.TileMode.CLAMP);
        this.radialCache.put(key, shader);
      }
    }
    // Cached shaders are reused across draws, so the current parent matrix is set again on every
    // use.
    shader.setLocalMatrix(parentMatrix);

    this.paint.setShader(shader);
    // The shader has to be on the paint before the base class strokes with it.
    super.draw(canvas, parentMatrix, parentAlpha);
  }
}
