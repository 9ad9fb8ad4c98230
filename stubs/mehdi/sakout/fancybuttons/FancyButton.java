/*
 * Stand-in for the FancyButtons library (com.github.medyo:fancybuttons), which no registry here
 * serves: a button that inflates from layouts and draws a border in the colour it is given.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    private final Paint borderPaint = new Paint();

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
    }
}
