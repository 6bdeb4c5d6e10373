// Stand-in for Tiny (com.zxy.tiny), written from the app's callers: compresses an image file with
// android.graphics on a background thread. It lowers the JPEG quality, then scales the picture
// down, until the JPEG is under options.size KB (when size > 0), writes it to a new file beside
// the source (the temp dir if that one is not writable) and calls back on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    /** Without isKeepSampling the longer side is sampled down to about this many pixels. */
    private static final int MAX_SIDE = 1920;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(File file) {
        return new CompressEngine(file);
    }

    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** JPEG quality, 0-100. */
        public int quality = 76;
        /** Keep the source's pixel size instead of sampling it down. */
        public boolean isKeepSampling = false;
        /** Largest file size in KB; 0 for no limit. */
        public float size;
    }

    public static class CompressEngine {
        private final File source;

        CompressEngine(File source) {
            this.source = source;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(source);
        }
    }

    public static class FileCompressEngine {
        private final File source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(File source) {
            this.source = source;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String out;
                    try {
                        out = compressToFile();
                    } catch (Exception | OutOfMemoryError e) {
                        out = null;
                    }
                    final String outfile = out;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(outfile != null, outfile);
                        }
                    });
                }
            }, "tiny-compress").start();
        }

        private String compressToFile() throws IOException {
            String path = source.getAbsolutePath();
            BitmapFactory.Options decode = new BitmapFactory.Options();
            if (!options.isKeepSampling) {
                decode.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, decode);
                int sample = 1;
                while (Math.max(decode.outWidth, decode.outHeight) / (sample * 2) >= MAX_SIDE) {
                    sample *= 2;
                }
                decode.inJustDecodeBounds = false;
                decode.inSampleSize = sample;
            }
            decode.inPreferredConfig = options.config;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            int quality = Math.max(1, Math.min(options.quality, 100));
            long maxBytes = (long) (options.size * 1024);
            byte[] data = toJpeg(bitmap, quality);
            while (maxBytes > 0 && data.length > maxBytes && bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
                if (quality > 50) {
                    quality = Math.max(50, quality - 10);
                } else {
                    Bitmap smaller = Bitmap.createScaledBitmap(bitmap,
                            (int) (bitmap.getWidth() * 0.8f), (int) (bitmap.getHeight() * 0.8f), true);
                    bitmap.recycle();
                    bitmap = smaller;
                }
                data = toJpeg(bitmap, quality);
            }
            bitmap.recycle();

            File dir = source.getParentFile();
            if (dir == null || !dir.canWrite()) {
                dir = new File(System.getProperty("java.io.tmpdir"));
            }
            File out = new File(dir, "tiny_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            return out.getAbsolutePath();
        }

        private static byte[] toJpeg(Bitmap bitmap, int quality) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            return bytes.toByteArray();
        }
    }
}
