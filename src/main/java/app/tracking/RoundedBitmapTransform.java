/*
 * Glide Transformation that redraws a bitmap inside a rounded rectangle with a stroked border.
 * Only the corners whose bits are set in cornerMask are rounded. transform takes an output bitmap
 * from Glide's pool, fills the rounded path with the source image through a shader, strokes the
 * same path with the border paint, and hands the result back wrapped for pooling. Equality,
 * hashing and the disk cache key all come from transformId alone.
 */
package app.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

public class RoundedBitmapTransform implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;
    public int borderColor;
    public int borderInset;
    public int borderWidth;
    public int cornerMask;
    public int cornerRadius;
    /**
     * The class name serves as the identity for equals, hashCode and the cache key, so it is the
     * same for every instance.
     */
    public final String transformId = RoundedBitmapTransform.class.getName();

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal whatever their radius, border or mask, which matches
        // hashCode because transformId is identical across instances.
        return o instanceof RoundedBitmapTransform;
    }

    @Override
    public int hashCode() {
        return this.transformId.hashCode();
    }

    public RoundedBitmapTransform(Context context, int cornerRadius, int borderInset, int borderWidth, int borderColor, int cornerMask) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.cornerRadius = cornerRadius;
        this.borderInset = borderInset;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.cornerMask = cornerMask;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the class name feeds the disk cache key, so different radius, border or mask
        // settings produce the same key.
        messageDigest.update(this.transformId.getBytes(Key.CHARSET));
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output has the source's own size, not outWidth by outHeight, and a pooled bitmap is
        // reused when one of that size and config exists.
        Bitmap output = this.bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool can return null, so a new bitmap is allocated in that case.
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With a CLAMP shader each source pixel is painted at its own coordinates, so filling the
        // path reveals the image only inside the rounded shape.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the border edges are smoothed like the fill.
        Paint borderPaint = new Paint(1);
        borderPaint.setColor(this.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth((float) this.borderWidth);
        float inset = (float) this.borderInset;
        float right = ((float) width) - inset;
        float bottom = ((float) height) - inset;
        // Half the stroke width, rounded down by integer division, moves the path inward because
        // the stroke is centered on it; with width 100, inset 4 and border 6, left is 7 and
        // innerRight is 93. left is also used as the top edge.
        float left = inset + ((float) (this.borderWidth / 2));
        float innerRight = right - ((float) (this.borderWidth / 2));
        float innerBottom = bottom - ((float) (this.borderWidth / 2));
        Path path = new Path();
        float[] radii = new float[8];
        int mask = this.cornerMask;
        // the lowest bit of the mask belongs to the last corner
        for (int corner = 3; corner >= 0; corner--) {
            int index = corner * 2;
            // radii holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left,
            // and a set bit gives that corner cornerRadius; mask 8 rounds only top-left, and mask
            // 3 rounds the two bottom corners.
            radii[index + 1] = (float) (((mask & 1) > 0 ? 1 : ((mask & 1) == 0 ? 0 : -1)) > 0 ? this.cornerRadius : 0);
            radii[index] = (float) (((mask & 1) > 0 ? 1 : ((mask & 1) == 0 ? 0 : -1)) > 0 ? this.cornerRadius : 0);
            mask >>= 1;
        }
        path.addRoundRect(new RectF(left, left, innerRight, innerBottom), radii, Path.Direction.CW);
        // The fill is drawn before the border so the stroke lies on top of the image edge.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, borderPaint);
        // Wrapping the output with the pool lets Glide return the bitmap to the pool when the
        // resource is released.
        return BitmapResource.obtain(output, this.bitmapPool);
    }
}
