// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidnetworking.internal.InternalNetworking;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * an ImageView that shows its default image, fetches the URL through the shared OkHttp client,
 * decodes it with BitmapFactory and shows it on the main thread, or shows the error image.
 */
public class ANImageView extends ImageView {

    private int defaultImageResId;
    private int errorImageResId;
    private String url;

    public ANImageView(Context context) {
        super(context);
    }

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    public void setImageUrl(final String url) {
        this.url = url;
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageDrawable(null);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            showResult(url, null);
            return;
        }
        InternalNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showResult(url, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        byte[] bytes = body.bytes();
                        // The whole image is decoded at its own size and nothing is cached here,
                        // while the library loads through its image loader with a memory cache and
                        // scales bitmaps to the view.
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    bitmap = null;
                }
                showResult(url, bitmap);
            }
        });
    }

    /** Shows the bitmap (or the error image when it is null), unless another URL was set since. */
    private void showResult(final String requestedUrl, final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.equals(requestedUrl, url)) {
                return;
            }
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else if (errorImageResId != 0) {
                setImageResource(errorImageResId);
            }
        });
    }
}
