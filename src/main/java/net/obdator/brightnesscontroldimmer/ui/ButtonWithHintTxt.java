/*
 * A button that draws a gray ellipsis in its bottom-right corner, over the normal button drawing.
 * The glyph bounds are measured once at construction, and size and padding are cached on resize;
 * both feed the position computed on each draw.
 */
package net.obdator.brightnesscontroldimmer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWithHintTxt extends Button{
    private final String className = getClass().getSimpleName();

    int width;
    int height;
    int paddingLeft, paddingRight, paddingTop, paddingBottom;
    Paint redPaint, bluePaint, hintPaint;
    Rect textBounds;
    float hintX, hintY;
    float hintTextSize;

    // Draws an ellipsis hint in the bottom-right corner, inside the padding
    private void drawEllipsis(Canvas canvas){
        // The x is where the text starts, half the glyph width left of the right padding edge;
        // with width 200, right padding 16 and a 20 px glyph it is 174.
        hintX = this.width - this.paddingRight - textBounds.width()/2;
        hintY = this.height - this.paddingBottom + textBounds.height()/2;
        canvas.drawText("\u2026", hintX, hintY, hintPaint);
    }

    private void initPaints(){
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStrokeWidth(4);
        redPaint.setColor(Color.RED);

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStrokeWidth(4);
        bluePaint.setColor(Color.BLUE);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(Color.GRAY);

        if(hintTextSize == 0) hintTextSize = hintPaint.getTextSize();
        else hintPaint.setTextSize(hintTextSize);

        float textSize = getTextSize();
        // This replaces any size set just above, so the ellipsis is measured and drawn at the
        // label's text size.
        hintPaint.setTextSize(textSize);

        textBounds = new Rect();
        String ellipsis = "\u2026";
        hintPaint.getTextBounds(ellipsis, 0, 1, textBounds);
    }

    public ButtonWithHintTxt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Called after super, so getTextSize already holds any size from the XML attributes.
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the ellipsis after super keeps it on top of the label and background.
        super.onDraw(canvas);


        drawEllipsis(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Cached for drawEllipsis, which reads these fields on every draw.
        this.width = w;
        this.height = h;

        this.paddingLeft = this.getPaddingLeft();
        this.paddingRight = this.getPaddingRight();
        this.paddingTop = this.getPaddingTop();
        this.paddingBottom = this.getPaddingBottom();
    }

}
