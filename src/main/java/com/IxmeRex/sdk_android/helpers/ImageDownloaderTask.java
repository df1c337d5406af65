package com.IxmeRex.sdk_android.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image from a URL on a background thread, decodes it into a Bitmap and sets it on
 * an ImageView. The view is held through a weak reference, so the task does not keep it alive, and
 * a view that has been collected is simply skipped. Anything other than a decoded image, such as
 * an exception, a non-200 response or a cancellation, clears the view's image. Only the first
 * execute argument is used.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;

    public ImageDownloaderTask(ImageView imageView) {
        this.imageViewReference = new WeakReference<>(imageView);
    }

    private Bitmap downloadBitmap(String link) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(link);
            urlConnection = (HttpURLConnection) url.openConnection();
            int responseCode = urlConnection.getResponseCode();
            // Only HTTP 200 is accepted; every other code falls through to return null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    // decodeStream returns null when the bytes are not a decodable image, which
                    // also clears the view.
                    return BitmapFactory.decodeStream(inputStream);
                }
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w("ImageDownloader", "Error durante il download da " + link);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task never shows its result, even if the download finished.
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // Clearing the drawable keeps a reused view from keeping an older image after
                    // a failure.
                    imageView.setImageDrawable(null);
                }
            }
        }
    }
}
