/*
 * Stand-in for me.mhao's SlipButton (served by no registry): an on/off switch drawn as a track and a
 * knob; a tap turns it over and tells its OnChangedListener the new state.
 */
package me.mhao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SlipButton extends View {

    public interface OnChangedListener {
        void onChanged(boolean checkState, View v);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnChangedListener listener;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCheck(boolean check) {
        checked = check;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener l) {
        listener = l;
    }

    /**
     * Only a tap turns the switch over in this stub, while the library's switch also lets a finger
     * drag the knob across.
     */
    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        super.performClick();
        if (listener != null) {
            listener.onChanged(checked, this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? 0xFF4CD964 : 0xFFD0D0D0);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
