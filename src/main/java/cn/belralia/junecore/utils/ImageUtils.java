package cn.belralia.junecore.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.belralia.junecore.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageUtils {

    /**
     * Request code for taking a photo (4 is the gallery, 6709 the crop screen).
     */
    public static final int REQUEST_CAMERA = 5;

    private ImageUtils() {
    }

    /**
     * Writes the image picked in data (its Uri) into dest as a JPEG of the given quality.
     */
    public static boolean copyToFile(Intent data, File dest, int quality, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(dest)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the bitmap as name.jpg in the app's cache folder and returns the file's path.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File file = new File(AppConfig.getApplicationContext().getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * The bitmap scaled by the factor in both directions.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
