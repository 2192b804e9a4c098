package com.ixvonia.simbox.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the picture to crop with a centred square frame (rounded, or a circle) drawn over it;
 * clipBitmap cuts out the part of the picture inside the frame.
 */
public class ClipImageView extends AppCompatImageView {

    private ImageShapeType mShapeType = ImageShapeType.ROUND_CORNER;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(3f);
    }

    public void setImageShapeType(ImageShapeType type) {
        mShapeType = type == null ? ImageShapeType.ROUND_CORNER : type;
        invalidate();
    }

    private RectF frame() {
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    private Path framePath(RectF r) {
        Path p = new Path();
        if (mShapeType == ImageShapeType.CIRCLE) {
            p.addCircle(r.centerX(), r.centerY(), r.width() / 2f, Path.Direction.CW);
        } else {
            p.addRoundRect(r, r.width() / 10f, r.width() / 10f, Path.Direction.CW);
        }
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) return;
        RectF r = frame();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addPath(framePath(r));
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawPath(framePath(r), mFramePaint);
    }

    /** The picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap clipBitmap() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) return null;
        Bitmap src = ((BitmapDrawable) d).getBitmap();
        if (src == null) return null;
        // The view shows the picture with its image matrix; map the frame back into the picture.
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = values[0] == 0 ? 1f : values[0];
        RectF r = frame();
        int left = Math.max(0, Math.round((r.left - values[2]) / scale));
        int top = Math.max(0, Math.round((r.top - values[5]) / scale));
        int size = Math.round(r.width() / scale);
        size = Math.min(size, Math.min(src.getWidth() - left, src.getHeight() - top));
        if (size <= 0) return null;
        return Bitmap.createBitmap(src, left, top, size, size);
    }
}
