package so.laji.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片处理
 */
public class BitmapUtils {

    /** 模糊半径(像素) */
    private static final int BLUR_RADIUS = 8;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 盒式模糊(先横向后纵向), 用作头像背景
     */
    public static Drawable BoxBlurFilter(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bmp.getPixels(in, 0, width, 0, 0, width, height);
        blur(in, out, width, height);
        blur(out, in, height, width);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(in, 0, width, 0, 0, width, height);
        return new BitmapDrawable(blurred);
    }

    /**
     * 按行平均半径内的像素, 结果转置写入 out, 两次调用即完成横纵两个方向
     */
    private static void blur(int[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int i = Math.max(0, x - BLUR_RADIUS); i <= Math.min(width - 1, x + BLUR_RADIUS); i++) {
                    int pixel = in[y * width + i];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    n++;
                }
                out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
