// Stand-in for TakePhoto: picks photos through the framework's gallery and camera apps (not the real library).
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the gallery (ACTION_GET_CONTENT, else ACTION_PICK) or the camera (ACTION_IMAGE_CAPTURE)
 * for a result and turns that result into a TResult. Picked content is copied to the cache dir so
 * every path is a real file. With compression on, photos over the limits are re-encoded as JPEG
 * into the cache dir. Cropping is not done: the *WithCrop calls return the photo uncropped.
 * Compression runs on the calling (main) thread before takeSuccess, so no progress dialog is shown.
 */
class TakePhotoImpl implements TakePhoto {

    private static final String TAG = "TakePhoto";
    private static final int REQUEST_PICK = 0x7A01;
    private static final int REQUEST_CAPTURE = 0x7A02;
    // When only the file size is limited, photos are decoded at most this large (px, longest side).
    private static final int MAX_DECODE_PIXEL = 4096;
    private static final String STATE_CAPTURE_URI = "takephoto.captureUri";
    private static final String STATE_LIMIT = "takephoto.limit";
    private static final String STATE_COMPRESS = "takephoto.compress";

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri captureUri;
    private int limit = 1;

    TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        onPickFromCapture(outPutUri);
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = Math.max(1, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (this.limit > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // This uses the system gallery apps, whereas the library's onPickMultiple opens its own
        // album screen, which stops the user at limit photos.
        start(intent, REQUEST_PICK, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        onPickMultiple(limit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        captureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
        limit = savedInstanceState.getInt(STATE_LIMIT, 1);
        int[] compress = savedInstanceState.getIntArray(STATE_COMPRESS);
        if (compress != null) {
            compressConfig = new CompressConfig.Builder().setMaxSize(compress[0]).setMaxPixel(compress[1]).create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_CAPTURE_URI, captureUri);
        outState.putInt(STATE_LIMIT, limit);
        if (compressConfig != null) {
            outState.putIntArray(STATE_COMPRESS, new int[]{compressConfig.getMaxSize(), compressConfig.getMaxPixel()});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (resultCode != Activity.RESULT_OK) throw new IOException("Unexpected result " + resultCode);
            List<String> paths = new ArrayList<>();
            if (requestCode == REQUEST_CAPTURE) {
                if (captureUri == null) throw new IOException("No capture was started");
                String path = toFilePath(captureUri, 0);
                captureUri = null;
                if (!new File(path).isFile() || new File(path).length() == 0) {
                    throw new IOException("The camera saved no photo");
                }
                paths.add(path);
            } else {
                List<Uri> uris = pickedUris(data);
                if (uris.isEmpty()) throw new IOException("No photo was picked");
                // A system picker can return more than limit photos; the extra ones are dropped
                // without any failure reported to the listener.
                for (int i = 0; i < uris.size() && i < limit; i++) paths.add(toFilePath(uris.get(i), i));
            }
            for (int i = 0; i < paths.size(); i++) {
                // With compression off, compress returns the picked path, so both paths of the
                // TImage are the same; the library leaves the compress path null in that case.
                images.add(new TImage(paths.get(i), compress(paths.get(i), i)));
            }
        } catch (IOException e) {
            Log.w(TAG, "take photo failed", e);
            listener.takeFail(new TResult(images), e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    private void start(Intent intent, int requestCode, Intent fallback) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (fallback != null) {
                start(fallback, requestCode, null);
            } else {
                listener.takeFail(new TResult(new ArrayList<TImage>()), "No app found for " + intent.getAction());
            }
        }
    }

    /** From Android 7 a file: Uri may not leave the app; hand the camera a FileProvider Uri instead. */
    private Uri shareableUri(Uri uri) {
        if ("file".equals(uri.getScheme()) && Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
            } catch (RuntimeException e) {
                // No FileProvider covers this path: pass the file Uri as it is.
                Log.w(TAG, "no FileProvider for " + uri, e);
            }
        }
        return uri;
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) uris.add(uri);
            }
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        return uris;
    }

    /** The file behind a file: Uri, else a copy of the content in the cache dir. */
    private String toFilePath(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(cacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Can't read " + uri);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file.getPath();
    }

    /** Path of a copy within the compress limits, or path itself if it already fits or compression is off. */
    private String compress(String path, int index) throws IOException {
        CompressConfig config = compressConfig;
        if (config == null) return path;
        int maxSize = config.getMaxSize();
        int maxPixel = config.getMaxPixel();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not an image: " + path);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        boolean fitsPixels = maxPixel <= 0 || longest <= maxPixel;
        boolean fitsSize = maxSize <= 0 || new File(path).length() <= maxSize;
        if (fitsPixels && fitsSize) return path;

        // Decode at the largest power-of-two reduction that stays at or above the target, then scale exactly.
        int target = Math.min(maxPixel > 0 ? maxPixel : MAX_DECODE_PIXEL, longest);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= target) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("Can't decode " + path);
        int decodedLongest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLongest > target) bitmap = scale(bitmap, (float) target / decodedLongest);
        bitmap = rotateUpright(bitmap, path);

        // Lower the quality, then the size, until the file fits.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            if (quality > 10) quality -= 10;
            else bitmap = scale(bitmap, 0.8f);
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(cacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file.getPath();
    }

    private static Bitmap scale(Bitmap bitmap, float factor) {
        int width = Math.max(1, (int) (bitmap.getWidth() * factor));
        int height = Math.max(1, (int) (bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The re-encoded JPEG carries no EXIF, so apply the camera's orientation to the pixels. */
    private static Bitmap rotateUpright(Bitmap bitmap, String path) {
        int degrees;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private File cacheDir() throws IOException {
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Can't create " + dir);
        return dir;
    }
}
