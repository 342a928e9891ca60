/*
 * Runs a one-screen crop. A caller builds Options, and startForResult writes them into intent
 * extras. onCreate reads them back, decodes a downsampled bitmap, crops it once and keeps the
 * result in clipped. Confirm only encodes clipped; nothing is recomputed. The same Options travel
 * back in the result intent, so toIntent and fromIntent must agree on extra names and defaults.
 */
package cn.belralia.junecore.widget.clipimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.belralia.junecore.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the image at inputPath to the largest centred area of aspectX:aspectY (a circle inside it
 * with useCircle) and shows it. Confirm writes it to outputPath and returns RESULT_OK with the
 * options, so Options.fromIntent(data).getOutputPath() gives the file; cancel returns
 * RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity {

    /**
     * The image is read at most this many px on its longer side.
     */
    private static final int MAX_SIZE = 1024;

    /**
     * Read from the launching intent in onCreate; save hands the same values back in the result.
     */
    private Options options;
    private Bitmap clipped;

    public static Options options() {
        return new Options();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junecore_activity_clip_image);
        options = Options.fromIntent(getIntent());
        // Decoding and cropping run on the main thread inside onCreate, before the screen is
        // shown.
        clipped = clip(decode(options.inputPath));
        ((ImageView) findViewById(R.id.junecore_clip_image)).setImageBitmap(clipped);
        findViewById(R.id.junecore_clip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.junecore_clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions, allocating no pixels, so the sample size can be chosen before
        // the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For a 3000x2000 image, 3000/1 and
        // 3000/2=1500 are too big and 3000/4=750 fits, so inSampleSize is 4 and the bitmap is
        // about 750x500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_SIZE) {
            decode.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, decode);
    }

    private Bitmap clip(Bitmap source) {
        int width = source.getWidth();
        // Tries the full width first. At 16:9 a 750x500 bitmap gives height 750*9/16=421, which
        // fits, so the crop is 750x421 at x=0 and y=(500-421)/2=39.
        int height = width * options.aspectY / options.aspectX;
        if (height > source.getHeight()) {
            // The height did not fit, so full height is used instead. At 1:1 a 750x500 bitmap
            // gives 750 > 500, so the crop is 500x500 at x=(750-500)/2=125.
            height = source.getHeight();
            width = height * options.aspectX / options.aspectY;
        }
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (options.useCircle) {
            // The crop is drawn as a clamped shader into an oval on a transparent ARGB_8888
            // bitmap, so the corners stay transparent; a non-square aspect gives an ellipse.
            Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circle).drawOval(new RectF(0, 0, width, height), paint);
            result = circle;
        }
        return result;
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(options.outputPath)) {
            // PNG keeps the transparent corners of the circle, while JPEG has no alpha and is used
            // only for rectangles; PNG ignores the quality of 100.
            clipped.compress(options.useCircle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A write that throws reports a cancel, so RESULT_OK is returned only when the output
            // stream opened and wrote without an IOException.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, options.toIntent(this));
        finish();
    }

    public static class Options {

        /**
         * The 1:1 defaults match the fallbacks used in fromIntent.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private String inputPath;
        private String outputPath;
        private boolean useCircle;

        public Options aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Options aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Options inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Options outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Options useCircle(boolean useCircle) {
            this.useCircle = useCircle;
            return this;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(toIntent(activity), requestCode);
        }

        /**
         * Used by startForResult and by save for the result. Its extra keys must match those read
         * in fromIntent, or the options come back as defaults.
         */
        Intent toIntent(Context context) {
            return new Intent(context, ClipImageActivity.class)
                    .putExtra("aspectX", aspectX)
                    .putExtra("aspectY", aspectY)
                    .putExtra("inputPath", inputPath)
                    .putExtra("outputPath", outputPath)
                    .putExtra("useCircle", useCircle);
        }

        /**
         * The options an intent carries; defaults for a null intent.
         */
        public static Options fromIntent(Intent intent) {
            Options options = new Options();
            if (intent != null) {
                options.aspectX = intent.getIntExtra("aspectX", 1);
                options.aspectY = intent.getIntExtra("aspectY", 1);
                options.inputPath = intent.getStringExtra("inputPath");
                options.outputPath = intent.getStringExtra("outputPath");
                options.useCircle = intent.getBooleanExtra("useCircle", false);
            }
            return options;
        }
    }
}
