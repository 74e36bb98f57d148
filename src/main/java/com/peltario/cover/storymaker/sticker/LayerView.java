package com.peltario.cover.storymaker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * What StickerView and TextStickerView share: a layer on the canvas (a RelativeLayout), placed by
 * its layout size, setX/setY and setRotation. Its content is drawn inside a margin of one handle
 * radius; while the border shows (the layer is selected) the border and three corner handles are
 * drawn: delete (top-left), rotate (top-right) and scale (bottom-right). Dragging anywhere else
 * moves the layer. Every touch is reported to the listener.
 */
public abstract class LayerView extends View {
    /**
     * The mode is chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;
    private static final int MODE_SCALE = 3;
    private static final int MODE_DELETE = 4;

    protected StickerView.OnPosterChangeListener listener;
    protected boolean borderVisible;
    protected boolean fromAddText;
    private final boolean restored;
    private int parentWidth;
    private int parentHeight;

    /** Radius of a corner handle; also the margin between the view edge and its content. */
    protected final float handleRadius;
    private final float snapDistance;
    private final int touchSlop;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = MODE_NONE;
    private boolean moved;
    private float downRawX, downRawY, startX, startY;
    private float centreRawX, centreRawY, startAngle, startRotation, startDistance;
    private float startCentreX, startCentreY;
    private int startWidth, startHeight;
    /** 0 off centre, 1 centred on X, 2 on Y, 3 on both; reported when it changes. */
    private int centreState;

    /**
     * @param restored true for a layer rebuilt from the undo history: it does not report
     *                 onUpdateLayers when it is added to the canvas.
     */
    protected LayerView(Context context, boolean restored) {
        super(context);
        this.restored = restored;
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives 24 px. Handles are drawn on the content corners, so the margin
        // keeps them inside the view.
        handleRadius = 12 * density;
        snapDistance = 3 * density;
        // A drag starts only after the finger travels this far, so a small jitter still ends as a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFF1E88E5);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setListener(StickerView.OnPosterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * true for a layer the user has just added: when its model is applied, the box height is
     * fitted to the content (image aspect or text height) around the same centre.
     */
    public void setFromAddText(boolean fromAddText) {
        this.fromAddText = fromAddText;
    }

    /** Size of the canvas container; its centre is where the centre guides snap. */
    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** Scales position and size by (sx, sy), e.g. for a template saved on another canvas size. */
    public void setScale(float sx, float sy) {
        // Uses layerWidth() so it also works before the first layout pass. Position scales from
        // the top-left corner and rotation is kept: x 100, width 300, sx 0.5 gives x 50, width
        // 150.
        applyGeometry(getX() * sx, getY() * sy, Math.round(layerWidth() * sx), Math.round(layerHeight() * sy), getRotation());
    }

    /**
     * The nudges below move by pixels only; they neither snap to the centre nor call the listener.
     */
    public void moveRight() {
        setX(getX() + 1);
    }

    public void moveLeft() {
        setX(getX() - 1);
    }

    public void moveDown() {
        setY(getY() + 1);
    }

    public void moveUp() {
        setY(getY() - 1);
    }

    /** Moves by step pixels along X (negative: left). */
    public void moveHorizontally(int step) {
        setX(getX() + step);
    }

    /** Turns by step degrees (negative: anticlockwise). */
    public void adjustRotation(int step) {
        // Rotation is not wrapped, so it can grow past 360.
        setRotation(getRotation() + step);
    }

    /** Places the layer: top-left corner in parent pixels, layout size, rotation in degrees. */
    protected void applyGeometry(float x, float y, int width, int height, float rotation) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params, RelativeLayout params are created for it.
        if (params == null) {
            setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            // Set again because changing the fields alone does not request a new layout.
            setLayoutParams(params);
        }
        setX(x);
        setY(y);
        setRotation(rotation);
    }

    protected int layerWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are preferred because getWidth() is 0 before layout and lags right after a
        // resize. MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the measured
        // width.
        return params != null && params.width > 0 ? params.width : getWidth();
    }

    protected int layerHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.height > 0 ? params.height : getHeight();
    }

    /** The area the content is drawn in: the view minus the handle margin on every side. */
    protected RectF contentRect() {
        // With a view narrower than 2 × handleRadius this rect is inverted; callers check its
        // width and height.
        return new RectF(handleRadius, handleRadius, getWidth() - handleRadius, getHeight() - handleRadius);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!restored) {
            // The callers set the listener right after addView, so the report waits one message.
            post(new Runnable() {
                @Override
                public void run() {
                    // Skips a layer that was removed before the message ran.
                    if (listener != null && getParent() != null) {
                        listener.onUpdateLayers();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        if (borderVisible) {
            RectF r = contentRect();
            canvas.drawRect(r, borderPaint);
            // The handle marks span 45% of the radius on each side of the corner.
            float m = handleRadius * 0.45f;
            // delete: a cross
            handlePaint.setColor(0xFFE53935);
            canvas.drawCircle(r.left, r.top, handleRadius, handlePaint);
            canvas.drawLine(r.left - m, r.top - m, r.left + m, r.top + m, markPaint);
            canvas.drawLine(r.left - m, r.top + m, r.left + m, r.top - m, markPaint);
            // rotate: an open circle
            handlePaint.setColor(0xFF1E88E5);
            canvas.drawCircle(r.right, r.top, handleRadius, handlePaint);
            // A 270° arc leaves a gap, which is what makes it read as a rotate mark.
            canvas.drawArc(new RectF(r.right - m, r.top - m, r.right + m, r.top + m), 0, 270, false, markPaint);
            // scale: a diagonal
            handlePaint.setColor(0xFF43A047);
            canvas.drawCircle(r.right, r.bottom, handleRadius, handlePaint);
            canvas.drawLine(r.right - m, r.bottom - m, r.right + m, r.bottom + m, markPaint);
        }
    }

    /** Draws the layer's image or text inside contentRect(). */
    protected abstract void drawContent(Canvas canvas);

    private boolean nearCorner(float x, float y, float cornerX, float cornerY) {
        // A square test, 1.5 radii each way: at radius 24 a touch within 36 px on both axes
        // counts. On a small layer the areas overlap; delete is tested first, then rotate, then
        // scale.
        float reach = handleRadius * 1.5f;
        return Math.abs(x - cornerX) <= reach && Math.abs(y - cornerY) <= reach;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the view moves and turns under the finger; local
        // coordinates would shift during the gesture.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops the parent from taking over the gesture, for example by scrolling,
                    // until it ends.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                RectF r = contentRect();
                float x = event.getX();
                float y = event.getY();
                // Where the centre is on screen: the touch point minus its rotated offset from the centre.
                double rad = Math.toRadians(getRotation());
                float ox = x - getWidth() / 2f;
                float oy = y - getHeight() / 2f;
                // Example: with rotation 0 and the touch at the view's middle, the centre equals
                // the touch point. At 90°, a local offset (10, 0) lies 10 px below it on screen.
                centreRawX = rawX - (float) (ox * Math.cos(rad) - oy * Math.sin(rad));
                centreRawY = rawY - (float) (ox * Math.sin(rad) + oy * Math.cos(rad));
                if (borderVisible && nearCorner(x, y, r.left, r.top)) {
                    mode = MODE_DELETE;
                } else if (borderVisible && nearCorner(x, y, r.right, r.top)) {
                    mode = MODE_ROTATE;
                    startRotation = getRotation();
                    // Rotation then follows the change in finger angle, so grabbing the handle
                    // causes no jump.
                    startAngle = angleTo(rawX, rawY);
                    if (listener != null) {
                        listener.onRotateDown(this, event);
                    }
                } else if (borderVisible && nearCorner(x, y, r.right, r.bottom)) {
                    mode = MODE_SCALE;
                    startWidth = layerWidth();
                    startHeight = layerHeight();
                    // The centre is taken in parent coordinates so the resize keeps it fixed.
                    startCentreX = getX() + startWidth / 2f;
                    startCentreY = getY() + startHeight / 2f;
                    // At least 1, so the scale factor never divides by zero.
                    startDistance = Math.max(1f, (float) Math.hypot(rawX - centreRawX, rawY - centreRawY));
                } else {
                    mode = MODE_DRAG;
                    moved = false;
                    downRawX = rawX;
                    downRawY = rawY;
                    startX = getX();
                    startY = getY();
                    if (listener != null) {
                        // The listener clears every border first; then this layer is the only selected one.
                        listener.onTouchDown(this, event);
                    }
                    setBorderVisibility(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    float dx = rawX - downRawX;
                    float dy = rawY - downRawY;
                    // Until the slop is passed nothing moves and moved stays false, so ACTION_UP
                    // counts it as a click.
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    // Placed from the start position plus the whole delta, not step by step, so
                    // rounding does not add up.
                    setX(startX + dx);
                    setY(startY + dy);
                    // May replace the position just set with the snapped one.
                    checkCentre();
                    if (listener != null) {
                        listener.onTouchMove(this, event);
                    }
                } else if (mode == MODE_ROTATE) {
                    // atan2 jumps between 180 and -180; the result then differs by 360°, which
                    // looks the same.
                    setRotation(startRotation + angleTo(rawX, rawY) - startAngle);
                    if (listener != null) {
                        listener.onRotateMove(this, event);
                    }
                } else if (mode == MODE_SCALE) {
                    float factor = (float) Math.hypot(rawX - centreRawX, rawY - centreRawY) / startDistance;
                    float min = handleRadius * 4;
                    // Keeps the smaller side at least 4 radii. At radius 24 and a 200 × 100 start
                    // the floor is max(0.48, 0.96), giving 192 × 96.
                    factor = Math.max(factor, Math.max(min / startWidth, min / startHeight));
                    int w = Math.round(startWidth * factor);
                    int h = Math.round(startHeight * factor);
                    // Re-centred on the start centre, so the layer grows and shrinks around its
                    // middle.
                    applyGeometry(startCentreX - w / 2f, startCentreY - h / 2f, w, h, getRotation());
                    if (listener != null) {
                        listener.onScaleMove(this, event);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP: {
                int ended = mode;
                // Reset before any callback, so a listener that starts a new touch sees no stale
                // mode.
                mode = MODE_NONE;
                centreState = 0;
                // Delete acts on touch-up, wherever the finger is lifted, not on touch-down.
                if (ended == MODE_DELETE) {
                    ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(this);
                    }
                    if (listener != null) {
                        // The view is already out of its parent when onDelete and onUpdateLayers
                        // run.
                        listener.onDelete();
                        listener.onUpdateLayers();
                    }
                } else if (ended == MODE_DRAG) {
                    if (listener != null) {
                        // The listener clears every border on touch-up; this layer stays the selected one.
                        listener.onTouchUp(this, event);
                    }
                    setBorderVisibility(true);
                    if (listener != null) {
                        if (moved) {
                            listener.onTouchMoveUpClick(this);
                        } else {
                            listener.onMainClick(this, event);
                        }
                    }
                } else if (ended == MODE_ROTATE || ended == MODE_SCALE) {
                    if (listener != null) {
                        if (ended == MODE_ROTATE) {
                            listener.onRotateUp(this, event);
                        } else {
                            listener.onScaleUp(this, event);
                        }
                        listener.onTouchMoveUpClick(this);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture calls no listener: a cancelled drag gets neither onTouchUp
                // nor onTouchMoveUpClick.
                mode = MODE_NONE;
                centreState = 0;
                return true;
            default:
                return true;
        }
    }

    private float angleTo(float rawX, float rawY) {
        // Degrees in (-180, 180]. Screen Y points down, so clockwise is positive, the same sense
        // as setRotation.
        return (float) Math.toDegrees(Math.atan2(rawY - centreRawY, rawX - centreRawX));
    }

    /**
     * Snaps the layer's centre onto the parent's centre when it comes within a few dp, and reports
     * onMidX / onMidY / onMidXY, or onXY once it leaves.
     */
    private void checkCentre() {
        int pw = parentWidth;
        int ph = parentHeight;
        // Falls back to the parent's current size when setParentSize was never called.
        if ((pw <= 0 || ph <= 0) && getParent() instanceof View) {
            pw = ((View) getParent()).getWidth();
            ph = ((View) getParent()).getHeight();
        }
        float w = layerWidth();
        float h = layerHeight();
        // The unrotated box centre is used; with the default pivot, rotation turns the view about
        // that same centre.
        boolean onX = Math.abs(getX() + w / 2f - pw / 2f) < snapDistance;
        boolean onY = Math.abs(getY() + h / 2f - ph / 2f) < snapDistance;
        if (onX) {
            setX(pw / 2f - w / 2f);
        }
        if (onY) {
            setY(ph / 2f - h / 2f);
        }
        // Bit 1 is X and bit 2 is Y, so 3 means both.
        int state = (onX ? 1 : 0) | (onY ? 2 : 0);
        // The state is stored even with no listener, so a listener set later gets only real
        // changes.
        if (state == centreState || listener == null) {
            centreState = state;
            return;
        }
        centreState = state;
        if (state == 3) {
            listener.onMidXY(this);
        } else if (state == 1) {
            listener.onMidX(this);
        } else if (state == 2) {
            listener.onMidY(this);
        } else {
            listener.onXY(this);
        }
    }
}
