package android.support.v7.a.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Draws the hamburger bars and morphs them into an arrow as the progress
 * goes from 0 to 1. It transforms freely and without limit between states.
 * Limiting the transforms between states and animating them should be
 * performed by the caller.
 */
public class b extends Drawable {
    /**
     * Arrow points left always.
     */
    public static final int a = 0;

    /**
     * Arrow points right always.
     */
    public static final int b = 1;

    /**
     * Arrow points right for a right-to-left layout direction and left otherwise.
     */
    public static final int c = 2;

    /**
     * Arrow points right for a left-to-right layout direction and left otherwise.
     */
    public static final int d = 3;

    // Source-only marker for the arrow direction constants.
    @Retention(RetentionPolicy.SOURCE)
    public @interface a_2 {}

    // Angle of the arrow head bars when the arrow is fully drawn.
    private static final float f = (float) Math.toRadians(45.0);

    /**
     * The one paint for every stroke. Color, alpha, width and filter all live on it, so changes
     * made through k() skip invalidateSelf.
     */
    private final Paint e = new Paint();
    private final Path l = new Path();

    /**
     * h is the bar length at progress 0; j is the gap between the bars.
     */
    private float h;
    private float j;

    /**
     * g is the arrow head length and i is the shaft length, both at progress 1.
     */
    private float g;
    private float i;

    // The size of the drawable when the arrow is constructed.
    private final int m;

    // Whether the spin direction is mirrored.
    private boolean n = false;

    // The offset that corrects the arrow for the stroke width at the mitered joins.
    private float p;
    /**
     * The default is c, so the arrow follows the layout direction.
     */
    private int q = 2;
    /**
     * Whether the bars spin while morphing. The theme default applied in the constructor is true.
     */
    private boolean k;

    // The progress of the arrow, where 0 is the hamburger/bars and 1 is the arrow.
    private float o;

    public b(Context context) {
        e.setStyle(Paint.Style.STROKE);
        e.setStrokeJoin(Paint.Join.MITER);
        e.setStrokeCap(Paint.Cap.BUTT);
        e.setAntiAlias(true);

        final TypedArray ta = context.getTheme().obtainStyledAttributes(
                null, R.styleable.DrawerArrowToggle,
                R.attr.drawerArrowStyle,
                R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        // Styled values go through the setters where a value is derived from them; setting the
        // stroke width directly would leave p stale.
        a(ta.getColor(R.styleable.DrawerArrowToggle_color, 0));
        e(ta.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
        a(ta.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        f(Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));

        // m is both the intrinsic width and the intrinsic height, so the drawable is square.
        m = ta.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        // Bar and head lengths are rounded to whole pixels; the shaft length is not.
        h = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
        g = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
        i = ta.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
        ta.recycle();
    }

    /**
     * Set the length of the arrow head when the arrow is in the fully open position.
     *
     * @param arrowHeadLength the length of the arrow head in pixels at the end of the
     *                        progress range.
     */
    public void b(float arrowHeadLength) {
        if (g != arrowHeadLength) {
            g = arrowHeadLength;
            invalidateSelf();
        }
    }

    /**
     * Returns the arrow head length.
     *
     * @see #b(float)
     */
    public float b() {
        return g;
    }

    /**
     * Set the length of the arrow shaft when the arrow is in the fully open position.
     *
     * @param arrowShaftLength the length of the arrow shaft in pixels at the end of
     *                         the progress range.
     */
    public void c(float arrowShaftLength) {
        if (i != arrowShaftLength) {
            i = arrowShaftLength;
            invalidateSelf();
        }
    }

    /**
     * Returns The length of the arrow shaft in pixels at the end of the progress range.
     *
     * @see #c(float)
     */
    public float c() {
        return i;
    }

    /**
     * Returns the length of the bars in pixels when the arrow is in the closed position.
     *
     * @see #d(float)
     */
    public float d() {
        return h;
    }

    /**
     * Set the length of the bars when the arrow is in the closed position.
     *
     * @param barLength The length of the bars when the arrow is in the closed position.
     */
    public void d(float barLength) {
        if (h != barLength) {
            h = barLength;
            invalidateSelf();
        }
    }

    /**
     * @param color The color of all the lines which make up the hamburger.
     */
    public void a(@ColorInt int color) {
        if (color != e.getColor()) {
            e.setColor(color);
            invalidateSelf();
        }
    }

    /**
     * @see #a(int)
     */
    @ColorInt
    public int e() {
        return e.getColor();
    }

    /**
     * Sets the size of the bars and arrowhead.
     */
    public void e(float barThickness) {
        if (e.getStrokeWidth() != barThickness) {
            e.setStrokeWidth(barThickness);
            // p is half the stroke projected at 45 degrees. For example, a thickness of 2 gives p
            // of about 0.707.
            p = (float) (barThickness / 2 * Math.cos(f));
            invalidateSelf();
        }
    }

    /**
     * @see #e(float)
     */
    public float f() {
        return e.getStrokeWidth();
    }

    /**
     * @see #f(float)
     */
    public float g() {
        return j;
    }

    /**
     * Specify the gap size between the bars when the arrow is in the center of
     * the animation. A gap of 0 will result in a full arrow head anything above
     * will result in two parallel lines.
     *
     * @param gap the gap between paralleled bars.
     */
    public void f(float gap) {
        if (gap != j) {
            j = gap;
            invalidateSelf();
        }
    }

    /**
     * @param rotation Whether to rotate the bars to give the appearance of rotating.
     */
    public void a(boolean rotation) {
        if (k != rotation) {
            k = rotation;
            invalidateSelf();
        }
    }

    /**
     * @see #a(boolean)
     */
    public boolean h() {
        return k;
    }

    /**
     * Specify the direction of the arrow. The direction will control the
     * direction the arrow points and the rotation direction.
     *
     * @param direction either {@link #c}, {@link #a},
     *                  {@link #b} or {@link #d}.
     */
    public void b(int direction) {
        // Any value is accepted. Values other than a, b and d take the default branch in draw, the
        // same as c.
        if (direction != q) {
            q = direction;
            invalidateSelf();
        }
    }

    /**
     * @see #b(int)
     */
    public int i() {
        return q;
    }

    /**
     * Specify whether the spin direction of the bars should be mirrored while
     * spinning is enabled.
     */
    public void b(boolean verticalMirror) {
        if (n != verticalMirror) {
            n = verticalMirror;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final boolean rtl;
        switch (q) {
            case d:
                // In this method "rtl" means the arrow points right. Layout direction 0 is
                // left-to-right and 1 is right-to-left.
                rtl = DrawableCompat.getLayoutDirection(this) == 0;
                break;
            case b:
                rtl = true;
                break;
            case a:
                rtl = false;
                break;
            case c:
            default:
                rtl = DrawableCompat.getLayoutDirection(this) == 1;
                break;
        }

        // g is a leg of a right isosceles triangle, so the head bar is g times the square root of
        // 2. For example, g of 8 gives about 11.31.
        final float arrowHeadLength = (float) Math.sqrt(g * g * 2f);
        final float arrowHeadBarLength = a(h, arrowHeadLength, o);
        final float arrowShaftLength = a(h, i, o);

        // Trims both shaft ends by up to p so they stay inside the mitered head, rounded to whole
        // pixels.
        final float arrowShaftCut = (float) Math.round(a(0, p, o));
        final float arrowOpenAngle = a(0, f, o);
        // The bars turn half a turn over the progress range. The path points left, so it ends at
        // 180 degrees to point right and at 0 to point left.
        final float canvasRotate = a(rtl ? 0 : -180, rtl ? 180 : 0, o);

        // At progress 0 the angle is 0, so the outer bars lie flat with their full length and no
        // height.
        final float arrowWidth = Math.round(arrowHeadBarLength * Math.cos(arrowOpenAngle));
        final float arrowHeight = Math.round(arrowHeadBarLength * Math.sin(arrowOpenAngle));

        l.rewind();
        // Moves from the bar spacing (gap plus stroke) at 0 to -p at 1, so the two head bars cross
        // slightly and meet in a mitered tip.
        final float topBottomBarOffset = a(j + e.getStrokeWidth(), -p, o);
        final float arrowEdge = -arrowShaftLength / 2;
        l.moveTo(arrowEdge + arrowShaftCut, 0);
        l.rLineTo(arrowShaftLength - 2 * arrowShaftCut, 0);

        l.moveTo(arrowEdge, topBottomBarOffset);
        l.rLineTo(arrowWidth, arrowHeight);

        l.moveTo(arrowEdge, -topBottomBarOffset);
        l.rLineTo(arrowWidth, -arrowHeight);
        l.close();

        // Paired with restore so the translate and rotate never leak into the caller's canvas.
        canvas.save();
        // Center the bars vertically, keeping the free space in whole pixels
        final float barThickness = e.getStrokeWidth();
        // For example, a height of 24, a thickness of 2 and a gap of 3 leave 12. Then 12/4*2 plus
        // 3 plus 3 gives 12, the vertical center. The integer division keeps that part even.
        final int remainingSpace = (int) (bounds.height() - 3 * barThickness - j * 2);
        final float extraOffset = (float) ((remainingSpace / 4) * 2 + (barThickness * 1.5 + j));
        // The path is built around the origin, so this puts the middle bar at the chosen center.
        canvas.translate(bounds.centerX(), extraOffset);

        if (k) {
            // Spin the bars while morphing; the mirror flag reverses the spin direction.
            canvas.rotate(((n ^ rtl) ? -1 : 1) * canvasRotate);
        } else if (rtl) {
            // Without spinning, a right-pointing arrow is still flipped.
            canvas.rotate(180);
        }
        canvas.drawPath(l, e);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != e.getAlpha()) {
            e.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        e.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return m;
    }

    @Override
    public int getIntrinsicWidth() {
        return m;
    }

    @Override
    public int getOpacity() {
        // The strokes never cover the whole bounds.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * @see #g(float)
     */
    @FloatRange(from=0.0, to=1.0)
    public float j() {
        return o;
    }

    /**
     * @param progress 0 with be the hamburger and 1 will be the arrow.
     */
    public void g(@FloatRange(from=0.0, to=1.0) float progress) {
        // Progress is not clamped, so values outside 0 to 1 extrapolate every interpolated size.
        if (o != progress) {
            o = progress;
            invalidateSelf();
        }
    }

    /**
     * @return The paint used to render the drawable.
     */
    public final Paint k() {
        return e;
    }

    /**
     * Simple linear interpolation
     *
     * @param a starting value
     * @param b ending value
     * @param t progress between 0 and 1.
     */
    private static float a(float a, float b, float t) {
        // For example, a(0, 45 degrees, 0.5) gives 22.5 degrees, and t above 1 overshoots b.
        return (b - a) * t + a;
    }
}
