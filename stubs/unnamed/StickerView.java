// Stand-in for the sticker library's StickerView, which is not served here. Each sticker lies over
// the whole layer and draws its bitmap at its own place, first centred and fitted into the layer.
// It takes only the touches that fall on it, so the others reach the stickers and views beneath:
// a touch on the image selects and drags it. In edit mode it draws a frame with three controls:
// delete (red, top left), to top (blue, top right) and a handle that scales and rotates (green,
// bottom right).
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;
    private OperationListener operationListener;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(controlRadius / 6);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit(getWidth(), getHeight());
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 || oldh == 0) {
            fit(w, h);
        }
    }

    private void fit(int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
    }

    /** The image's corners on the layer: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            drawControl(canvas, c[0], c[1], Color.RED);
            drawControl(canvas, c[2], c[3], Color.BLUE);
            drawControl(canvas, c[4], c[5], Color.GREEN);
        }
    }

    private void drawControl(Canvas canvas, float x, float y, int color) {
        controlPaint.setColor(color);
        canvas.drawCircle(x, y, controlRadius, controlPaint);
        canvas.drawCircle(x, y, controlRadius, framePaint);
    }

    private boolean near(float x, float y, float controlX, float controlY) {
        return Math.hypot(x - controlX, y - controlY) <= controlRadius * 1.5f;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, c[2], c[3])) {
                    operationListener.onTop(this);
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    operationListener.onEdit(this);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(angle, centre[0], centre[1]);
                }
                invalidate();
                break;
            default:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
