/*
 * Glide bitmap transformation that paints the source through a shader into a rounded rectangle on
 * a pooled bitmap. equals, hashCode and updateDiskCacheKey are built from the same three
 * constructor values, so Glide treats equal settings as one cached result.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the bitmap by radius pixels, drawn margin pixels
 * inside its edges. The result keeps the size of the source bitmap.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Prefix of the cache key and hash string, so another transformation with the same numbers
     * gets a different key.
     */
    private static final String ID = "com.pridatra.catchtoy.widget.playershow.RoundedCornersTransformation";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is needed because the pixels outside the rounded rectangle are never drawn and
        // must show as transparent.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels to the same coordinates, so the rectangle shows the source
        // unscaled; for a 200×100 source with margin 4 and radius 10, the visible area is
        // (4,4)-(196,96) with corner arcs of radius 10.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // Detaches the canvas from the result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Glide caches transformed images under this key, so it holds every parameter.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + margin + cornerType).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin
                && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + margin + cornerType).hashCode();
    }

    /**
     * Which corners are rounded.
     */
    public enum CornerType {
        ALL
    }
}
