/*
 * Paints soft shadows as gradient pieces: drawCorner fills an arc wedge with a radial gradient,
 * and drawEdge fills a rectangle with a linear one. Both use three colors that setBaseColor
 * derives from one base color through y.a_2.d, with startColor at one end of each gradient and
 * endColor at the other. The gradient color and position arrays are static and rewritten on each
 * draw, so every instance shares them. Both draw methods change the bounds passed in.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowRenderer {

    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = new float[]{0F, .5F, 1F};
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = new float[]{0F, 0F, .5F, 1F};

    private final Path cornerPath = new Path();
    private final Paint paint;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private Paint strokePaint = new Paint();
    private int startColor;
    private int middleColor;
    private int endColor;

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    public ShadowRenderer(int shadowColor) {
        paint = new Paint();
        setBaseColor(shadowColor);
        strokePaint.setColor(Color.TRANSPARENT);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);

        edgePaint = new Paint(cornerPaint);

    }

    /** Draws a corner shadow piece onto the canvas */
    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {

        // A negative sweep draws the shadow inside the bounds with the colors reversed. A
        // nonnegative sweep grows the bounds outward by elevation and masks the wedge covered by
        // the original arc.
        final boolean drawInsideBounds = sweepAngle < 0;

        final Path corner = cornerPath;

        if (drawInsideBounds) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = endColor;
            radialColors[2] = middleColor;
            radialColors[3] = startColor;

        } else {
            corner.rewind();
            corner.moveTo(bounds.centerX(), bounds.centerY());
            corner.arcTo(bounds, startAngle, sweepAngle);
            corner.close();

            bounds.inset(-elevation, -elevation);

            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = startColor;
            radialColors[2] = middleColor;
            radialColors[3] = endColor;
        }


        float radius = bounds.width() / 2f;
        // A zero or negative width leaves no gradient radius, so nothing is drawn.
        if (radius <= 0) return;


        // The gradient starts where the original bounds end, i.e. at radius - elevation
        final float stop = 1f - ((float) elevation) / radius;

        float[] radialPositions = ShadowRenderer.radialPositions;

        radialPositions[1] = stop;
        radialPositions[2] = stop + ((1f - stop) / 2f);

        RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialPositions, Shader.TileMode.CLAMP);

        cornerPaint.setShader(gradient);

        // Draw the corner arc
        canvas.save();
        canvas.concat(matrix);
        // Scales y by height over width so the circular gradient and arc fit non-square bounds;
        // for square bounds the factor is 1.
        canvas.scale(1f, bounds.height() / bounds.width());

        // Exclude the interior of the corner from drawing
        if (!drawInsideBounds) {
            canvas.clipPath(corner, Region.Op.DIFFERENCE);
            canvas.drawPath(corner, strokePaint);
        }

        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);

        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int elevation) {

        // Grows the bounds upward by elevation: top 0, bottom 5 and elevation 3 become top -3,
        // bottom 5.
        bounds.bottom += elevation;
        bounds.offset(0, -elevation);

        linearColors[0] = endColor;
        linearColors[1] = middleColor;
        linearColors[2] = startColor;

        float lineLeft = bounds.left;
        float lineRight = bounds.left;
        float lineBottom = bounds.bottom;

        // The start and end x are equal, so the gradient runs vertically from endColor at the top
        // to startColor at the bottom.
        Shader linearGradient = new LinearGradient(lineLeft, bounds.top, lineRight, lineBottom, linearColors, linearPositions, Shader.TileMode.CLAMP);

        edgePaint.setShader(linearGradient);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, edgePaint);
        canvas.restore();
    }

    public Paint getPaint() {
        return paint;
    }

    public void setBaseColor(int color) {
        startColor = y.a_2.d(color, 68);
        middleColor = y.a_2.d(color, 20);
        endColor = y.a_2.d(color, 0);
        paint.setColor(startColor);
    }

}
