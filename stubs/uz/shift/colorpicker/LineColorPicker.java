// Small replacement for the unserved uz.shift:colorpicker library: a View showing a row of colours.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the colours side by side in equal cells across its width; the selected cell gets a frame.
 * Tapping a cell selects its colour and tells the listener. setSelectedColor does not tell it.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        float cell = (float) getWidth() / colors.length;
        float frame = getHeight() / 8f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == selectedColor) {
                // A frame that stays visible on light and dark cells alike
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(frame);
                paint.setColor(Color.BLACK);
                canvas.drawRect(i * cell + frame / 2, frame / 2, (i + 1) * cell - frame / 2, getHeight() - frame / 2, paint);
                paint.setStrokeWidth(frame / 2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(i * cell + frame / 2, frame / 2, (i + 1) * cell - frame / 2, getHeight() - frame / 2, paint);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() * colors.length / getWidth());
            index = Math.max(0, Math.min(colors.length - 1, index));
            selectedColor = colors[index];
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
