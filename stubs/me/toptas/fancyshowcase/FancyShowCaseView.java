// Small replacement for the unserved FancyShowCaseView library (me.toptas.fancyshowcase): a plain overlay
// over the activity with a title, which goes away on a tap.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.DismissListener;

/**
 * Dims the activity, rings the focused view and shows the title in the middle. A tap anywhere
 * removes the overlay and calls DismissListener.onDismiss.
 */
public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final View focusView;
    private final DismissListener dismissListener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Activity activity, View focusView, String title, DismissListener dismissListener) {
        super(activity);
        this.activity = activity;
        this.focusView = focusView;
        this.dismissListener = dismissListener;
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        setClickable(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Puts the overlay over the activity's content.
     */
    public void show() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusView == null || focusView.getWidth() == 0) {
            return;
        }
        int[] focus = new int[2];
        int[] self = new int[2];
        focusView.getLocationInWindow(focus);
        getLocationInWindow(self);
        float cx = focus[0] - self[0] + focusView.getWidth() / 2f;
        float cy = focus[1] - self[1] + focusView.getHeight() / 2f;
        float radius = Math.max(focusView.getWidth(), focusView.getHeight()) * 0.75f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String title;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(activity, focusView, title, dismissListener);
        }
    }
}
