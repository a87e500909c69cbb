/*
 * Parses a vector resource into a tree of groups, clip paths and full paths, reading each
 * element's attributes through a sorted attribute array, and draws that tree itself on each draw
 * call. create finds the root tag, and inflateVector walks the children with a stack of open
 * groups, putting each path and named group into the targets map; path colours come from
 * readColor, which may load a gradient colour resource into the path's VGradient. draw builds a
 * viewport-to-bounds matrix, then recurses through groups, concatenating each group's local matrix
 * and applying clip paths, trim, colours and stroke style per path. The tree objects are the ones
 * drawn, so edits through the map or the setters show on the next draw; nothing in the tree
 * invalidates by itself.
 */
package com.talrabex.commons.ui.colorCustomization.VectorFinder;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vector drawable inflated from a {@code <vector>} resource whose groups and paths stay open to
 * change after inflation: every path and named group is listed in the targets map, and a path's
 * fill and stroke colours (plain or gradient) can be replaced before the next draw.
 */
public class VectorDrawableCompat extends Drawable {

    private static final String TAG = "VectorDrawableCompat";

    /**
     * Each array is sorted because obtainStyledAttributes expects ascending ids; index() then
     * finds each attribute's slot by binary search.
     */
    private static final int[] VECTOR_ATTRS = sorted(android.R.attr.name, android.R.attr.width,
            android.R.attr.height, android.R.attr.viewportWidth, android.R.attr.viewportHeight,
            android.R.attr.alpha, android.R.attr.tint);
    private static final int[] GROUP_ATTRS = sorted(android.R.attr.name, android.R.attr.rotation,
            android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY,
            android.R.attr.translateX, android.R.attr.translateY);
    private static final int[] PATH_ATTRS = sorted(android.R.attr.name, android.R.attr.pathData,
            android.R.attr.fillColor, android.R.attr.strokeColor, android.R.attr.strokeWidth,
            android.R.attr.fillAlpha, android.R.attr.strokeAlpha, android.R.attr.fillType,
            android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit,
            android.R.attr.trimPathStart, android.R.attr.trimPathEnd, android.R.attr.trimPathOffset);
    private static final int[] GRADIENT_ATTRS = sorted(android.R.attr.type, android.R.attr.startColor,
            android.R.attr.centerColor, android.R.attr.endColor, android.R.attr.startX, android.R.attr.startY,
            android.R.attr.endX, android.R.attr.endY, android.R.attr.centerX, android.R.attr.centerY,
            android.R.attr.gradientRadius, android.R.attr.tileMode);
    private static final int[] GRADIENT_ITEM_ATTRS = sorted(android.R.attr.color, android.R.attr.offset);

    /**
     * The root's transform fields keep their defaults, so its local matrix is the identity.
     */
    private final VGroup rootGroup = new VGroup();
    /**
     * Holds the live tree objects by name; a later put with the same name replaces the earlier
     * entry.
     */
    private final ArrayMap<String, Object> targetsMap = new ArrayMap<>();
    /**
     * Intrinsic size in pixels, read as dimensions, so a dp width is already scaled by density.
     */
    private float baseWidth;
    private float baseHeight;
    /**
     * The coordinate space of the path data; draw maps it onto the bounds.
     */
    private float viewportWidth;
    private float viewportHeight;
    /**
     * Multiplies every path's own alpha when paints are set up; setAlpha changes it.
     */
    private float rootAlpha = 1f;
    /**
     * Used only while no explicit colour filter is set.
     */
    private ColorStateList tint;
    private ColorFilter colorFilter;

    /**
     * These are shared by every path drawn, which is why each use resets or reconfigures them
     * first.
     */
    private final Matrix viewportMatrix = new Matrix();
    private final Path renderPath = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only create builds instances, so every instance has gone through inflateVector.
     */
    private VectorDrawableCompat() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Null when the resource is missing, is not a {@code <vector>} or cannot be parsed.
     */
    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        // The parser is closed on every exit, including the null returns.
        try (XmlResourceParser parser = res.getXml(resId)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            if (type != XmlPullParser.START_TAG || !"vector".equals(parser.getName())) {
                return null;
            }
            VectorDrawableCompat drawable = new VectorDrawableCompat();
            // The attribute set follows the parser's position, so the same object reads each
            // element's attributes as parsing moves on.
            drawable.inflateVector(res, parser, Xml.asAttributeSet(parser), theme);
            return drawable;
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            Log.e(TAG, "create failed for resource " + resId, e);
            return null;
        }
    }

    /**
     * Every path (named or not, an unnamed one under "path#index") and every named group, by
     * name. The objects are the live ones that are drawn.
     */
    public ArrayMap<String, Object> getTargetsMap() {
        return targetsMap;
    }

    // ------------------------------------------------------------------ inflation

    private void inflateVector(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        TypedArray a = obtain(res, theme, attrs, VECTOR_ATTRS);
        // A missing width or height gives 0, which also makes the viewport default 0 and draw then
        // paints nothing.
        baseWidth = a.getDimension(index(VECTOR_ATTRS, android.R.attr.width), 0);
        baseHeight = a.getDimension(index(VECTOR_ATTRS, android.R.attr.height), 0);
        // Viewport defaults to the pixel size: a 24dp width at density 3 gives base and viewport
        // width 72.
        viewportWidth = a.getFloat(index(VECTOR_ATTRS, android.R.attr.viewportWidth), baseWidth);
        viewportHeight = a.getFloat(index(VECTOR_ATTRS, android.R.attr.viewportHeight), baseHeight);
        rootAlpha = a.getFloat(index(VECTOR_ATTRS, android.R.attr.alpha), 1f);
        tint = a.getColorStateList(index(VECTOR_ATTRS, android.R.attr.tint));
        // A root name maps to rootGroup, so an animator can target the root.
        String rootName = a.getString(index(VECTOR_ATTRS, android.R.attr.name));
        a.recycle();
        if (rootName != null) {
            targetsMap.put(rootName, rootGroup);
        }

        // The last entry is the group receiving new children; the root stays at the bottom.
        List<VGroup> groupStack = new ArrayList<>();
        groupStack.add(rootGroup);
        // Depth of the vector element; the loop stops at its own end tag, not at an inner one.
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            VGroup current = groupStack.get(groupStack.size() - 1);
            if (type == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("group".equals(tag)) {
                    VGroup group = inflateGroup(res, theme, attrs);
                    current.children.add(group);
                    groupStack.add(group);
                    if (group.name != null) {
                        targetsMap.put(group.name, group);
                    }
                } else if ("path".equals(tag)) {
                    VFullPath path = inflatePath(res, theme, attrs);
                    current.children.add(path);
                    // An unnamed path is keyed by the map size before insertion: with a root name
                    // and two named groups already stored, the first unnamed path becomes
                    // "path#3".
                    targetsMap.put(path.name != null ? path.name : "path#" + targetsMap.size(), path);
                } else if ("clip-path".equals(tag)) {
                    // A clip path reads only pathData; it is added as a child but never pushed, so
                    // elements inside it land in the enclosing group.
                    TypedArray c = obtain(res, theme, attrs, PATH_ATTRS);
                    current.children.add(new VClipPath(c.getString(index(PATH_ATTRS, android.R.attr.pathData))));
                    c.recycle();
                }
            } else if (type == XmlPullParser.END_TAG && "group".equals(parser.getName()) && groupStack.size() > 1) {
                groupStack.remove(groupStack.size() - 1);
            }
        }
    }

    /**
     * Missing attributes default to scale 1 and zero rotation, pivot and translation, the identity
     * transform.
     */
    private VGroup inflateGroup(Resources res, Resources.Theme theme, AttributeSet attrs) {
        TypedArray a = obtain(res, theme, attrs, GROUP_ATTRS);
        VGroup group = new VGroup();
        group.name = a.getString(index(GROUP_ATTRS, android.R.attr.name));
        group.rotation = a.getFloat(index(GROUP_ATTRS, android.R.attr.rotation), 0);
        group.pivotX = a.getFloat(index(GROUP_ATTRS, android.R.attr.pivotX), 0);
        group.pivotY = a.getFloat(index(GROUP_ATTRS, android.R.attr.pivotY), 0);
        group.scaleX = a.getFloat(index(GROUP_ATTRS, android.R.attr.scaleX), 1);
        group.scaleY = a.getFloat(index(GROUP_ATTRS, android.R.attr.scaleY), 1);
        group.translateX = a.getFloat(index(GROUP_ATTRS, android.R.attr.translateX), 0);
        group.translateY = a.getFloat(index(GROUP_ATTRS, android.R.attr.translateY), 0);
        a.recycle();
        return group;
    }

    private VFullPath inflatePath(Resources res, Resources.Theme theme, AttributeSet attrs) {
        TypedArray a = obtain(res, theme, attrs, PATH_ATTRS);
        VFullPath path = new VFullPath(a.getString(index(PATH_ATTRS, android.R.attr.pathData)));
        path.name = a.getString(index(PATH_ATTRS, android.R.attr.name));
        // readColor leaves a gradient in the VGradient or a plain colour in plainColor, which is
        // copied into the path's own colour field.
        readColor(res, theme, a, index(PATH_ATTRS, android.R.attr.fillColor), path.fillColorGradient);
        path.fillColor = path.fillColorGradient.plainColor;
        readColor(res, theme, a, index(PATH_ATTRS, android.R.attr.strokeColor), path.strokeColorGradient);
        path.strokeColor = path.strokeColorGradient.plainColor;
        path.strokeWidth = a.getFloat(index(PATH_ATTRS, android.R.attr.strokeWidth), 0);
        path.fillAlpha = a.getFloat(index(PATH_ATTRS, android.R.attr.fillAlpha), 1);
        path.strokeAlpha = a.getFloat(index(PATH_ATTRS, android.R.attr.strokeAlpha), 1);
        // fillType 1 is evenOdd; any other value fills with the non-zero winding rule.
        path.evenOddFill = a.getInt(index(PATH_ATTRS, android.R.attr.fillType), 0) == 1;
        // Cap and join codes are kept as ints and mapped to Paint values in drawPath (cap: 0 butt,
        // 1 round, 2 square; join: 0 miter, 1 round, 2 bevel).
        path.strokeLineCap = a.getInt(index(PATH_ATTRS, android.R.attr.strokeLineCap), 0);
        path.strokeLineJoin = a.getInt(index(PATH_ATTRS, android.R.attr.strokeLineJoin), 0);
        path.strokeMiterLimit = a.getFloat(index(PATH_ATTRS, android.R.attr.strokeMiterLimit), 4);
        path.trimPathStart = a.getFloat(index(PATH_ATTRS, android.R.attr.trimPathStart), 0);
        // Start 0 and end 1 mean untrimmed, which lets trimmedPath return the path itself.
        path.trimPathEnd = a.getFloat(index(PATH_ATTRS, android.R.attr.trimPathEnd), 1);
        path.trimPathOffset = a.getFloat(index(PATH_ATTRS, android.R.attr.trimPathOffset), 0);
        a.recycle();
        return path;
    }

    /**
     * A colour attribute holds a colour, a colour reference, or a reference to a
     * {@code <gradient>} colour resource; absent means transparent.
     */
    private static void readColor(Resources res, Resources.Theme theme, TypedArray a, int index, VGradient out) {
        TypedValue value = new TypedValue();
        // An absent attribute leaves plainColor transparent and the gradient empty.
        if (!a.getValue(index, value)) {
            return;
        }
        // A colour literal, or a reference resolved to one, is stored as is.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            out.plainColor = value.data;
            return;
        }
        int resId = a.getResourceId(index, 0);
        if (resId == 0) {
            return;
        }
        // A reference that is not a gradient is read as a colour state list and its default colour
        // is used.
        if (!inflateGradient(res, theme, resId, out)) {
            ColorStateList colors = a.getColorStateList(index);
            if (colors != null) {
                out.plainColor = colors.getDefaultColor();
            }
        }
    }

    /**
     * colorsArray is assigned only just before returning true, so a failure leaves isGradient
     * false even if other fields were written.
     */
    private static boolean inflateGradient(Resources res, Resources.Theme theme, int resId, VGradient out) {
        try (XmlResourceParser parser = res.getXml(resId)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            if (type != XmlPullParser.START_TAG || !"gradient".equals(parser.getName())) {
                return false;
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            TypedArray a = obtain(res, theme, attrs, GRADIENT_ATTRS);
            // The type values 0, 1 and 2 line up with the LINEAR, RADIAL and SWEEP constants.
            out.type = a.getInt(index(GRADIENT_ATTRS, android.R.attr.type), VGradient.LINEAR);
            out.startX = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.startX), 0);
            out.startY = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.startY), 0);
            out.endX = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.endX), 0);
            out.endY = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.endY), 0);
            out.centerX = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.centerX), 0);
            out.centerY = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.centerY), 0);
            out.gradientRadius = a.getFloat(index(GRADIENT_ATTRS, android.R.attr.gradientRadius), 0);
            out.tileMode = a.getInt(index(GRADIENT_ATTRS, android.R.attr.tileMode), 0);
            int startColor = a.getColor(index(GRADIENT_ATTRS, android.R.attr.startColor), 0);
            // Checked separately because a centerColor of 0 cannot tell absence from transparent.
            boolean hasCenter = a.hasValue(index(GRADIENT_ATTRS, android.R.attr.centerColor));
            int centerColor = a.getColor(index(GRADIENT_ATTRS, android.R.attr.centerColor), 0);
            int endColor = a.getColor(index(GRADIENT_ATTRS, android.R.attr.endColor), 0);
            a.recycle();

            List<Integer> colors = new ArrayList<>();
            List<Float> offsets = new ArrayList<>();
            int depth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // attrs follows the parser, so this reads the current item's color and offset.
                    TypedArray item = obtain(res, theme, attrs, GRADIENT_ITEM_ATTRS);
                    colors.add(item.getColor(index(GRADIENT_ITEM_ATTRS, android.R.attr.color), 0));
                    offsets.add(item.getFloat(index(GRADIENT_ITEM_ATTRS, android.R.attr.offset), 0));
                    item.recycle();
                }
            }
            // With no items the attribute colours become stops: start red and end blue give
            // offsets 0 and 1, and a center colour adds a stop at 0.5.
            if (colors.isEmpty()) {
                colors.add(startColor);
                offsets.add(0f);
                if (hasCenter) {
                    colors.add(centerColor);
                    offsets.add(0.5f);
                }
                colors.add(endColor);
                offsets.add(1f);
            }
            // Colours and offsets are copied into arrays of equal length, so createShader uses the
            // offsets as positions.
            out.colorsArray = new int[colors.size()];
            out.offsets = new float[offsets.size()];
            for (int i = 0; i < colors.size(); i++) {
                out.colorsArray[i] = colors.get(i);
                out.offsets[i] = offsets.get(i);
            }
            return true;
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            return false;
        }
    }

    private static TypedArray obtain(Resources res, Resources.Theme theme, AttributeSet attrs, int[] styleable) {
        // With a theme, theme attribute references resolve; without one, only the raw attributes
        // are read.
        return theme != null ? theme.obtainStyledAttributes(attrs, styleable, 0, 0) : res.obtainAttributes(attrs, styleable);
    }

    static int[] sorted(int... attrs) {
        // Sorts a copy, leaving the caller's array in its given order.
        int[] copy = attrs.clone();
        Arrays.sort(copy);
        return copy;
    }

    static int index(int[] styleable, int attr) {
        // Returns a negative value for an attribute not in the array, so callers pass only
        // attributes the array holds.
        return Arrays.binarySearch(styleable, attr);
    }

    // ------------------------------------------------------------------ drawing

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // An empty bounds rect or a zero viewport draws nothing and avoids dividing by zero below.
        if (bounds.width() <= 0 || bounds.height() <= 0 || viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }
        viewportMatrix.reset();
        // Viewport 24x24 into bounds 72x48 at (10,20) scales by 3 and 2, then shifts, so viewport
        // point (12,12) lands at (46,44).
        viewportMatrix.postScale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        viewportMatrix.postTranslate(bounds.left, bounds.top);

        // An explicit filter wins over the tint; the tint filter is built afresh each draw for the
        // current state and uses SRC_IN, so it recolours while keeping the shape's alpha.
        ColorFilter filter = colorFilter;
        if (filter == null && tint != null) {
            filter = new PorterDuffColorFilter(tint.getColorForState(getState(), tint.getDefaultColor()), PorterDuff.Mode.SRC_IN);
        }
        fillPaint.setColorFilter(filter);
        strokePaint.setColorFilter(filter);

        // The root starts from the identity; the viewport matrix is applied later, per path.
        drawGroup(canvas, rootGroup, new Matrix());
    }

    private void drawGroup(Canvas canvas, VGroup group, Matrix parentMatrix) {
        // Copies the parent matrix so a group's transform does not leak into its siblings.
        Matrix matrix = new Matrix(parentMatrix);
        matrix.preConcat(group.localMatrix());
        // A clip path applies to the siblings drawn after it, until the group ends.
        int saveCount = canvas.save();
        for (Object child : group.children) {
            if (child instanceof VGroup) {
                drawGroup(canvas, (VGroup) child, matrix);
            } else if (child instanceof VClipPath) {
                // A clip path is mapped to pixels exactly as drawn paths are, and the clip lasts
                // until restoreToCount at the group's end.
                toRenderPath(((VClipPath) child).path, matrix);
                renderPath.setFillType(Path.FillType.WINDING);
                canvas.clipPath(renderPath);
            } else if (child instanceof VFullPath) {
                drawPath(canvas, (VFullPath) child, matrix);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    private void toRenderPath(Path path, Matrix groupMatrix) {
        // Group matrix first takes group coordinates to viewport units, then the viewport matrix
        // takes them to pixels.
        renderPath.reset();
        renderPath.addPath(path, groupMatrix);
        renderPath.transform(viewportMatrix);
    }

    private void drawPath(Canvas canvas, VFullPath vPath, Matrix groupMatrix) {
        // When trimmed, a new path is measured and built on each draw.
        toRenderPath(vPath.trimmedPath(), groupMatrix);
        renderPath.setFillType(vPath.evenOddFill ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);

        // The shader matrix maps gradient coordinates from the path's group space to pixels,
        // matching how the path itself is mapped.
        Matrix shaderMatrix = new Matrix(groupMatrix);
        shaderMatrix.postConcat(viewportMatrix);

        // The fill is drawn if a gradient is set or the plain colour is not fully transparent; a
        // gradient takes precedence over the plain colour.
        if (vPath.fillColorGradient.isGradient() || vPath.fillColor != Color.TRANSPARENT) {
            applyColor(fillPaint, vPath.fillColor, vPath.fillColorGradient, vPath.fillAlpha, shaderMatrix);
            canvas.drawPath(renderPath, fillPaint);
        }
        // A stroke needs a positive width as well as a visible colour.
        if (vPath.strokeWidth > 0 && (vPath.strokeColorGradient.isGradient() || vPath.strokeColor != Color.TRANSPARENT)) {
            applyColor(strokePaint, vPath.strokeColor, vPath.strokeColorGradient, vPath.strokeAlpha, shaderMatrix);
            strokePaint.setStrokeCap(vPath.strokeLineCap == 1 ? Paint.Cap.ROUND
                    : vPath.strokeLineCap == 2 ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
            strokePaint.setStrokeJoin(vPath.strokeLineJoin == 1 ? Paint.Join.ROUND
                    : vPath.strokeLineJoin == 2 ? Paint.Join.BEVEL : Paint.Join.MITER);
            strokePaint.setStrokeMiter(vPath.strokeMiterLimit);
            // Width is in viewport units, scaled by the square root of the matrix's area scale:
            // scales 3 and 2 give about 2.449, so width 2 becomes about 4.9 pixels.
            strokePaint.setStrokeWidth(vPath.strokeWidth * matrixScale(shaderMatrix));
            canvas.drawPath(renderPath, strokePaint);
        }
    }

    private void applyColor(Paint paint, int color, VGradient gradient, float alpha, Matrix shaderMatrix) {
        if (gradient.isGradient()) {
            // A new shader is made on each draw, so edits to the gradient's colours show at once.
            Shader shader = gradient.createShader();
            shader.setLocalMatrix(shaderMatrix);
            paint.setShader(shader);
            // Black with full alpha leaves the shader's colours unchanged; only setAlpha below
            // fades it, e.g. fillAlpha 0.5 and rootAlpha 1 give 128.
            paint.setColor(Color.BLACK);
            paint.setAlpha(Math.round(255 * alpha * rootAlpha));
        } else {
            paint.setShader(null);
            paint.setColor(color);
            // The colour's own alpha is scaled too: alpha 128 with fillAlpha 0.5 gives 64.
            paint.setAlpha(Math.round(Color.alpha(color) * alpha * rootAlpha));
        }
    }

    private static float matrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // The square root of the absolute determinant is the geometric mean of the axis scales;
        // translation and perspective terms are ignored.
        float det = values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(Math.abs(det));
    }

    @Override
    public int getIntrinsicWidth() {
        // Truncates the pixel size to a whole number.
        return (int) baseWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) baseHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps the 0 to 255 range onto the 0 to 1 factor used in applyColor.
        rootAlpha = alpha / 255f;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return Math.round(rootAlpha * 255);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Only a stateful tint makes the drawable respond to state.
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true asks for a redraw; draw then picks the tint colour for the new state.
        return isStateful();
    }

    // ------------------------------------------------------------------ tree

    /**
     * A group: its transform (in viewport units) applies to its children. The setters let an
     * animator change it.
     */
    public static class VGroup {
        /**
         * Holds VGroup, VClipPath and VFullPath objects in document order, which is also drawing
         * order.
         */
        final List<Object> children = new ArrayList<>();
        String name;
        float rotation;
        float pivotX;
        float pivotY;
        float scaleX = 1;
        float scaleY = 1;
        float translateX;
        float translateY;

        Matrix localMatrix() {
            Matrix matrix = new Matrix();
            // Moves the pivot to the origin, scales, rotates (in degrees), then moves back and
            // translates: pivot (12,12) and scale 2 send (14,12) to (16,12).
            matrix.postTranslate(-pivotX, -pivotY);
            matrix.postScale(scaleX, scaleY);
            matrix.postRotate(rotation, 0, 0);
            matrix.postTranslate(translateX + pivotX, translateY + pivotY);
            return matrix;
        }

        public String getName() {
            return name;
        }

        public float getRotation() {
            return rotation;
        }

        /**
         * Setters only store the value; a redraw must come from the caller or, under
         * AnimatedDrawable, from its update listeners.
         */
        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public float getPivotX() {
            return pivotX;
        }

        public void setPivotX(float pivotX) {
            this.pivotX = pivotX;
        }

        public float getPivotY() {
            return pivotY;
        }

        public void setPivotY(float pivotY) {
            this.pivotY = pivotY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getTranslateX() {
            return translateX;
        }

        public void setTranslateX(float translateX) {
            this.translateX = translateX;
        }

        public float getTranslateY() {
            return translateY;
        }

        public void setTranslateY(float translateY) {
            this.translateY = translateY;
        }
    }

    static class VClipPath {
        final Path path;

        VClipPath(String pathData) {
            // Missing path data gives an empty path, and clipping to it hides every later sibling
            // in the group.
            path = pathData != null ? PathParser.createPathFromPathData(pathData) : new Path();
        }
    }

    /**
     * A drawn path: its fill and stroke colours (ARGB; a gradient, when set, is drawn instead of
     * the plain colour), alphas, stroke style and trim. The setters let an animator change it.
     */
    public static class VFullPath {
        /**
         * Parsed once at inflation; the geometry itself is not exposed for change.
         */
        private final Path path;
        String name;
        /**
         * Kept apart from the gradient's plainColor; setFillColor changes only this, which is
         * ignored while a fill gradient is set.
         */
        int fillColor = Color.TRANSPARENT;
        int strokeColor = Color.TRANSPARENT;
        /**
         * Public so callers can recolour gradient stops in place through colorsArray.
         */
        public final VGradient fillColorGradient = new VGradient();
        public final VGradient strokeColorGradient = new VGradient();
        float strokeWidth;
        float fillAlpha = 1;
        float strokeAlpha = 1;
        boolean evenOddFill;
        int strokeLineCap;
        int strokeLineJoin;
        float strokeMiterLimit = 4;
        float trimPathStart;
        float trimPathEnd = 1;
        float trimPathOffset;

        VFullPath(String pathData) {
            path = pathData != null ? PathParser.createPathFromPathData(pathData) : new Path();
        }

        /**
         * The part of the path between the trim start and end, shifted by the offset; the whole
         * path when untrimmed.
         */
        Path trimmedPath() {
            // The untrimmed case returns the shared path itself, with no allocation.
            if (trimPathStart == 0 && trimPathEnd == 1) {
                return path;
            }
            Path trimmed = new Path();
            PathMeasure measure = new PathMeasure(path, false);
            float length = measure.getLength();
            // The offset wraps both ends: start 0.5, end 1, offset 0.25 give 0.75 and 0.25 of the
            // length, so start is past end and the split branch below runs.
            float start = ((trimPathStart + trimPathOffset) % 1f) * length;
            float end = ((trimPathEnd + trimPathOffset) % 1f) * length;
            if (start > end) {
                // The wrapped trim is taken as two pieces, from start to the path's end and from
                // its beginning to end; each starts with a move, so they stay separate contours.
                measure.getSegment(start, length, trimmed, true);
                measure.getSegment(0, end, trimmed, true);
            } else {
                measure.getSegment(start, end, trimmed, true);
            }
            return trimmed;
        }

        public String getName() {
            return name;
        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public float getFillAlpha() {
            return fillAlpha;
        }

        public void setFillAlpha(float fillAlpha) {
            this.fillAlpha = fillAlpha;
        }

        public float getStrokeAlpha() {
            return strokeAlpha;
        }

        public void setStrokeAlpha(float strokeAlpha) {
            this.strokeAlpha = strokeAlpha;
        }

        public float getTrimPathStart() {
            return trimPathStart;
        }

        public void setTrimPathStart(float trimPathStart) {
            this.trimPathStart = trimPathStart;
        }

        public float getTrimPathEnd() {
            return trimPathEnd;
        }

        public void setTrimPathEnd(float trimPathEnd) {
            this.trimPathEnd = trimPathEnd;
        }

        public float getTrimPathOffset() {
            return trimPathOffset;
        }

        public void setTrimPathOffset(float trimPathOffset) {
            this.trimPathOffset = trimPathOffset;
        }
    }

    /**
     * A gradient colour; colorsArray is empty (never null) when the colour is a plain one, and
     * its entries may be replaced in place.
     */
    public static class VGradient {
        /**
         * These codes match the type values read from a gradient resource.
         */
        static final int LINEAR = 0;
        static final int RADIAL = 1;
        static final int SWEEP = 2;

        /**
         * Entries can be replaced in place; createShader reads them on every draw.
         */
        public int[] colorsArray = new int[0];
        float[] offsets = new float[0];
        int plainColor = Color.TRANSPARENT;
        int type = LINEAR;
        float startX;
        float startY;
        float endX;
        float endY;
        float centerX;
        float centerY;
        float gradientRadius;
        /**
         * 0 clamps, 1 repeats, 2 mirrors.
         */
        int tileMode;

        boolean isGradient() {
            return colorsArray.length > 0;
        }

        Shader createShader() {
            // Offsets are used only when their count matches the colours; null spreads the colours
            // evenly.
            float[] positions = offsets.length == colorsArray.length ? offsets : null;
            Shader.TileMode mode = tileMode == 1 ? Shader.TileMode.REPEAT
                    : tileMode == 2 ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP;
            // A single colour is doubled because the platform gradient shaders need at least two
            // colours; this gives a solid fill.
            int[] colors = colorsArray.length == 1 ? new int[]{colorsArray[0], colorsArray[0]} : colorsArray;
            if (colorsArray.length == 1) {
                positions = null;
            }
            // A radial type with no positive radius falls through to a linear gradient; the sweep
            // gradient takes no tile mode.
            if (type == RADIAL && gradientRadius > 0) {
                return new RadialGradient(centerX, centerY, gradientRadius, colors, positions, mode);
            } else if (type == SWEEP) {
                return new SweepGradient(centerX, centerY, colors, positions);
            }
            return new LinearGradient(startX, startY, endX, endY, colors, positions, mode);
        }
    }
}
