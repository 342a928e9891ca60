package cn.belralia.junecore.widget.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a blurred copy of a bitmap: BitmapBinder.with(context).from(bitmap).into(imageView).
 * The bitmap is shrunk by SAMPLING and drawn stretched, which smooths it into a blur.
 */
public class BitmapBinder {

    private static final int SAMPLING = 8;

    private Bitmap bitmap;

    private BitmapBinder() {
    }

    public static BitmapBinder with(Context context) {
        return new BitmapBinder();
    }

    public BitmapBinder from(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void into(ImageView imageView) {
        int width = Math.max(1, bitmap.getWidth() / SAMPLING);
        int height = Math.max(1, bitmap.getHeight() / SAMPLING);
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
