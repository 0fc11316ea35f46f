// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.InternalNetworking;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * one built request and its three builders (GET, POST with a byte body, multipart upload). The
 * call runs asynchronously through OkHttp and every answer is delivered on the main thread. Header
 * and text-part values that are null are left out, since HTTP cannot carry them.
 */
public class ANRequest {

    private final String url;
    private final Priority priority;
    private final Object tag;
    private final List<String[]> headers;
    private final RequestBody body;

    private ANRequest(String url, Priority priority, Object tag, List<String[]> headers, RequestBody body) {
        this.url = url;
        this.priority = priority;
        this.tag = tag;
        this.headers = headers;
        this.body = body;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * Only the HTTP call uses what this stub keeps, and it never cancels a call by tag, while the
     * library's AndroidNetworking.cancel stops the requests that carry a given tag.
     */
    public Object getTag() {
        return tag;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        Request.Builder builder = new Request.Builder().url(url);
        for (String[] header : headers) {
            if (header[1] != null) {
                builder.addHeader(header[0], header[1]);
            }
        }
        if (body != null) {
            builder.post(body);
        }
        InternalNetworking.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, connectionError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, connectionError(e));
                    return;
                }
                if (response.code() >= 400) {
                    ANError error = new ANError(response.message());
                    error.setErrorCode(response.code());
                    error.setErrorBody(text);
                    error.setErrorDetail("responseFromServerError");
                    deliverError(listener, error);
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    ANError error = new ANError(e);
                    error.setErrorBody(text);
                    error.setErrorDetail("parseError");
                    deliverError(listener, error);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(json));
            }
        });
    }

    private static ANError connectionError(IOException e) {
        ANError error = new ANError(e);
        error.setErrorDetail("connectionError");
        return error;
    }

    private static void deliverError(JSONObjectRequestListener listener, ANError error) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }

    /**
     * Only .jpg, .jpeg, .png and .pdf get their own type here, and every other file goes as
     * application/octet-stream, while the library looks the type up from the file name in the
     * platform's table.
     */
    private static MediaType guessFileType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return MediaType.parse("image/jpeg");
        } else if (name.endsWith(".png")) {
            return MediaType.parse("image/png");
        } else if (name.endsWith(".pdf")) {
            return MediaType.parse("application/pdf");
        }
        return MediaType.parse("application/octet-stream");
    }

    /** GET request: headers, priority and tag. */
    public static class GetRequestBuilder {

        private final String url;
        private Priority priority = Priority.MEDIUM;
        private Object tag;
        private final List<String[]> headers = new ArrayList<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, priority, tag, headers, null);
        }
    }

    /** POST request with a byte body sent under the given content type (application/json if none). */
    public static class PostRequestBuilder {

        private final String url;
        private Priority priority = Priority.MEDIUM;
        private Object tag;
        private final List<String[]> headers = new ArrayList<>();
        private byte[] bytes;
        private String contentType;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ANRequest build() {
            MediaType type = MediaType.parse(contentType == null ? "application/json" : contentType);
            RequestBody body = RequestBody.create(type, bytes == null ? new byte[0] : bytes);
            return new ANRequest(url, priority, tag, headers, body);
        }
    }

    /**
     * Multipart upload: text parts, and file parts named after their files with a content type
     * guessed from the extension. A file list adds one part per file under the same name; a null
     * list adds nothing.
     */
    public static class MultiPartBuilder {

        private final String url;
        private Priority priority = Priority.MEDIUM;
        private Object tag;
        private final List<String[]> headers = new ArrayList<>();
        private final List<Object[]> parts = new ArrayList<>();
        private String contentType;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public MultiPartBuilder addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.add(new Object[]{key, value});
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            parts.add(new Object[]{key, file});
            return this;
        }

        public MultiPartBuilder addMultipartFileList(String key, List<File> files) {
            if (files != null) {
                for (File file : files) {
                    parts.add(new Object[]{key, file});
                }
            }
            return this;
        }

        public MultiPartBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ANRequest build() {
            MediaType type = contentType == null ? null : MediaType.parse(contentType);
            MultipartBody.Builder body = new MultipartBody.Builder()
                    .setType(type != null && "multipart".equals(type.type()) ? type : MultipartBody.FORM);
            for (Object[] part : parts) {
                String key = (String) part[0];
                if (part[1] instanceof File) {
                    File file = (File) part[1];
                    body.addFormDataPart(key, file.getName(), RequestBody.create(guessFileType(file), file));
                } else if (part[1] != null) {
                    body.addFormDataPart(key, (String) part[1]);
                }
            }
            return new ANRequest(url, priority, tag, headers, body.build());
        }
    }
}
