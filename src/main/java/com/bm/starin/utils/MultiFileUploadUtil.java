/*
 * Sends text fields and files to a URL in one blocking multipart POST on the calling thread. Each
 * part is written straight to the connection stream, followed by the closing boundary. Then the
 * status code decides between success with the body and a JSON failure message. The single shared
 * instance holds one listener. sendResult reads that listener once and posts the call to the main
 * thread, so the listener must be set before upload runs.
 */
package com.bm.starin.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 多文件上传: one multipart/form-data POST of the text params, then the files, each file part
 * named by its map key (an IdentityHashMap may hold the same key more than once; every entry is
 * sent). Callers run upload on ThreadPoolManager; the result reaches the listener on the main
 * thread.
 */
public class MultiFileUploadUtil {

    /** The server answered 200: message is the reply body. */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    /** No 200 answer: message is a JSON object whose "msg" says why. */
    private static final int UPLOAD_FAILED_CODE = 0;

    /**
     * Multipart framing needs CRLF line ends, with a blank line (two CRLFs) between a part's
     * headers and its body.
     */
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    private static MultiFileUploadUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUploadProcessListener onUploadProcessListener;

    private MultiFileUploadUtil() {
    }

    public static synchronized MultiFileUploadUtil getInstance() {
        if (instance == null) {
            instance = new MultiFileUploadUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void upload(String url, Map<String, String> params, Map<String, File> files) {
        // A fresh random boundary per request, so it is very unlikely to appear inside the file
        // bytes it separates.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Each text part is framed as --boundary, CRLF, Content-Disposition with the key, the
            // text/plain type, a blank line, the value and CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write((PREFIX + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            // File parts come after all text parts. Each carries the map key as the field name and
            // the file's own name as filename.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                out.write((PREFIX + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // If a file cannot be opened, the IOException jumps to the catch, and nothing
                // after it is sent.
                InputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
                // The CRLF after the raw file bytes ends the part before the next boundary line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing delimiter is the boundary with "--" on both sides, which marks the last
            // part.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // getResponseCode completes the request and blocks until the status line arrives.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                copy(in, body);
                in.close();
                // The body is collected whole and decoded as UTF-8 before it is handed over.
                sendResult(UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
            } else {
                // A non-200 status, such as 500, becomes the message {"msg":"HTTP 500"}.
                sendResult(UPLOAD_FAILED_CODE, failure("HTTP " + code));
            }
        } catch (IOException e) {
            // Connection, file and stream errors are all reported through the listener as a
            // failure; none of them is thrown to the caller.
            sendResult(UPLOAD_FAILED_CODE, failure(e.toString()));
        } finally {
            if (conn != null) {
                // Disconnect runs on success and on failure, and releases the connection.
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1, so large files are never held whole in
        // memory.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * The listeners parse every message as JSON, so a failure is told as {"msg": reason}.
     */
    private static String failure(String reason) {
        // JSONObject.quote escapes quotes and backslashes, so the result stays valid JSON. For
        // example, a reason with a " inside still yields one "msg" string.
        return "{\"msg\":" + JSONObject.quote(reason) + "}";
    }

    private void sendResult(final int responseCode, final String message) {
        // The listener is read once here, so the posted task calls the one that was set at send
        // time.
        final OnUploadProcessListener listener = onUploadProcessListener;
        // With no listener set, the result is dropped.
        if (listener == null) {
            return;
        }
        // The result goes to the main looper, so listeners can touch views directly.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadDone(responseCode, message);
            }
        });
    }

    /**
     * Receives each upload's outcome on the main thread.
     */
    public interface OnUploadProcessListener {
        /**
         * @param responseCode 1 when the server answered 200, then message is its reply body
         */
        void onUploadDone(int responseCode, String message);
    }
}
