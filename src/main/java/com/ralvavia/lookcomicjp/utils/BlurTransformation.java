/*
 * A Glide transformation. transform draws the input into a pooled bitmap, then blurs its pixels in
 * place with boxBlur, first along rows and then along columns. equals, hashCode and
 * updateDiskCacheKey all depend on both radius and sampling, so Glide caches results separately
 * for each pair.
 */
package com.ralvavia.lookcomicjp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs an image for a background: scales it down by sampling, then runs a box blur of the given
 * radius over it, horizontally and vertically.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.ralvavia.lookcomicjp.utils.BlurTransformation";
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses integer division: a 1080 by 720 image with sampling 4 becomes 270 by 180. Math.max
        // keeps each side at least 1 px; sampling must be at least 1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The row pass walks width-long lines with step 1. The next call transposes the walk,
        // running height-long lines down each column with step width.
        boxBlur(pixels, width, height, 1, width);
        boxBlur(pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of the given length; step
     * moves along a line and lineStep from one line to the next.
     */
    private void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        // Each line is copied first, so every average uses the values from before this pass, even
        // after earlier pixels of the line are overwritten.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                // The window is clipped at the line ends, and n counts only the pixels inside it.
                // With radius 2, pixel 0 averages pixels 0 to 2, so n = 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    // Uses >>> so alpha is not sign-extended, since an opaque pixel is a negative
                    // int.
                    a += line[j] >>> 24;
                    r += (line[j] >> 16) & 0xff;
                    g += (line[j] >> 8) & 0xff;
                    b += line[j] & 0xff;
                }
                int n = to - from + 1;
                // Each channel is averaged separately and floored by integer division; red values
                // 10, 11 and 11 with n = 3 give 10.
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
