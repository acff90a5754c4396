/*
 * Sends one local file plus optional text fields as a multipart POST. uploadFile checks the path
 * and hands off to upload on a new thread. upload writes the field parts and the file header,
 * streams the file in 8 KB chunks, then reads the reply. Each callback, initUpload, progress and
 * the final result, is posted through one Handler. NetworkManager supplies cookies before the
 * request and stores those from the reply.
 */
package com.evtelio.bike.util;

import android.os.Handler;
import android.os.Looper;

import com.evtelio.bike.network.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: a multipart/form-data POST of one file and text fields, on a worker thread, with the
 * server session cookie of NetworkManager. The listener is called on the main thread.
 */
public class UploadUtil {
    /** uploaded; the message is the response body */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    /** the file does not exist */
    private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /** the server refused it or the network failed */
    private static final int UPLOAD_SERVER_ERROR_CODE = 3;

    /**
     * Multipart headers and boundaries must end in CRLF.
     */
    private static final String LINE_END = "\r\n";
    private static UploadUtil instance;

    private OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper, so it can be built on any thread; every listener call goes through
     * it, in posting order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * @param filePath the file, sent under the form key fileKey
     * @param params   text fields sent with it
     */
    public void uploadFile(final String filePath, final String fileKey, final String url,
                           final Map<String, String> params) {
        // Read now, so the worker keeps the listener set at call time even if
        // setOnUploadProcessListener later replaces or clears it.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = filePath == null ? null : new File(filePath);
                // A null or missing path ends with code 2, and no connection is opened.
                if (file == null || !file.exists()) {
                    sendDone(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "file not exists");
                    return;
                }
                try {
                    upload(listener, file, fileKey, url, params);
                } catch (Exception e) {
                    CommonUtils.log("UploadUtil", "upload failed: " + e);
                    sendDone(listener, UPLOAD_SERVER_ERROR_CODE, "upload failed: " + e.getMessage());
                }
            }
        }).start();
    }

    private void upload(final OnUploadProcessListener listener, File file, String fileKey, String url,
                        Map<String, String> params) throws Exception {
        // A random UUID as boundary makes a clash with field values or file bytes unlikely.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 30 seconds to connect, and 30 seconds for each wait on a read.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Done while the request can still be changed, before any output stream is opened.
        NetworkManager.getInstance().addCookies(conn);

        ByteArrayOutputStream head = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Fields with a null value are left out, not sent empty.
                if (entry.getValue() == null) {
                    continue;
                }
                head.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
        }
        // Guessed from the file name, e.g. photo.jpg gives image/jpeg; names it cannot place fall
        // back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        head.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + LINE_END
                + LINE_END).getBytes("UTF-8"));
        // The CRLF ends the file part; the boundary with two trailing dashes closes the body.
        byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
        // Streams without buffering the whole body, so the length must equal exactly what is
        // written: e.g. 300 head bytes, a 10000-byte file and the 44-byte tail (CRLF, two dashes,
        // 36-character UUID, two dashes, CRLF) give 10344.
        conn.setFixedLengthStreamingMode(head.size() + file.length() + tail.length);

        OutputStream out = conn.getOutputStream();
        head.writeTo(out);
        // Posted after the head is written and before any file byte, so the total reaches the
        // listener before the first progress call.
        final int fileSize = (int) file.length();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.initUpload(fileSize);
                }
            }
        });
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int len;
        int uploaded = 0;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                uploaded += len;
                // A fresh final copy for each chunk, since the runnable runs later while uploaded
                // keeps growing; a 20000-byte file reports 8192, 16384, then 20000.
                final int uploadSize = uploaded;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUploadProcess(uploadSize);
                        }
                    }
                });
            }
            out.write(tail);
            out.flush();
        } catch (Exception e) {
            // On a write failure the connection is dropped before rethrowing; uploadFile turns the
            // exception into code 3.
            conn.disconnect();
            throw e;
        } finally {
            // The file stream is closed whether the write succeeded or not.
            in.close();
        }
        out.close();

        // Blocks until the server answers the finished body.
        int status = conn.getResponseCode();
        // Cookies from the reply are stored even when the status is an error.
        NetworkManager.getInstance().saveCookies(conn);
        // Status 400 and up carries its body on the error stream, which can be null, hence the
        // check below.
        InputStream response = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (response != null) {
            while ((len = response.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            response.close();
        }
        conn.disconnect();
        // Only 200 counts as success; any other status, e.g. 201 or 302, is reported as code 3
        // with just the number, and the body is dropped.
        if (status == HttpURLConnection.HTTP_OK) {
            sendDone(listener, UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
        } else {
            sendDone(listener, UPLOAD_SERVER_ERROR_CODE, "upload failed: HTTP " + status);
        }
    }

    private void sendDone(final OnUploadProcessListener listener, final int responseCode, final String message) {
        // Going through the same Handler queues the result behind every progress update posted
        // earlier.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadDone(responseCode, message);
                }
            }
        });
    }

    public interface OnUploadProcessListener {
        /**
         * @param fileSize bytes of the file
         */
        void initUpload(int fileSize);

        /**
         * @param uploadSize bytes of the file sent so far
         */
        void onUploadProcess(int uploadSize);

        /**
         * @param responseCode 1 uploaded (message = response body), otherwise failed
         */
        void onUploadDone(int responseCode, String message);
    }
}
