/*
 * Sends one file and optional text fields as a multipart/form-data POST over HttpURLConnection and
 * reports the outcome through a listener. upload builds the whole body with MultipartEntityBuilder
 * first, so its length is known. It then streams the body through a counting FilterOutputStream
 * that reports progress against that length. The response body, or the error body for status 400
 * and above, is read as UTF-8 and passed to onFinish with the headers; an IOException at any step
 * leads to onFinish(-1, message, empty map) instead.
 */
package com.tellevel.server.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：以 multipart/form-data 把文件（字段 importFile）和其它参数一起 POST 到 url。
 * Blocking: callers run it on their own thread.
 */
public class FileUploader {

    /**
     * 文件字段名
     */
    private static final String FILE_FIELD = "importFile";

    /**
     * Connect and read timeout in milliseconds (30 s).
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * 上传进度与结果回调（在上传线程中调用）
     */
    public interface FileUploadListener {
        /**
         * @param transferredBytes 已写出的字节数
         * @param progress         已写出的比例，0 到 1
         */
        void onProgress(long transferredBytes, double progress);

        /**
         * @param responseCode    HTTP 状态码，连接失败时为 -1
         * @param responseMessage 响应正文，连接失败时为异常信息
         * @param headerFields    响应头，连接失败时为空
         */
        void onFinish(int responseCode, String responseMessage, Map<String, List<String>> headerFields);
    }

    /**
     * 上传文件
     *
     * @param url      上传地址
     * @param file     文件，字段名 importFile
     * @param params   其它文本字段（如 businessType），按原样作为字段名，可为 null
     * @param listener 回调，可为 null
     */
    public static void upload(String url, File file, Map<String, String> params, final FileUploadListener listener) {
        HttpURLConnection connection = null;
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("UTF-8"));
            // The file part is sent as application/octet-stream under the file's own name.
            builder.addBinaryBody(FILE_FIELD, file, ContentType.DEFAULT_BINARY, file.getName());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value becomes an empty field rather than being dropped, so the server
                    // still receives the key.
                    builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : entry.getValue(),
                            ContentType.create("text/plain", Charset.forName("UTF-8")));
                }
            }
            HttpEntity entity = builder.build();
            // A negative length means unknown. In that case fixed-length mode is not set and every
            // progress value is 0.
            final long total = entity.getContentLength();

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            if (total >= 0) {
                // Fixed-length mode sends the body to the socket as it is written instead of
                // buffering it all first, so the progress figures follow the network writes.
                connection.setFixedLengthStreamingMode((int) total);
            }

            // FilterOutputStream's own block write sends one byte at a time through write(int);
            // overriding both methods passes whole blocks to the underlying stream and counts
            // single bytes through the block method.
            OutputStream out = new FilterOutputStream(connection.getOutputStream()) {
                private long transferred = 0;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    transferred += len;
                    if (listener != null) {
                        // Example: after 24576 of 98304 bytes, progress is 0.25.
                        listener.onProgress(transferred, total > 0 ? (double) transferred / total : 0);
                    }
                }

                @Override
                public void write(int b) throws IOException {
                    write(new byte[]{(byte) b}, 0, 1);
                }
            };
            // Buffered, so progress is reported once per 8 KB block rather than per part header.
            OutputStream buffered = new BufferedOutputStream(out, 8192);
            entity.writeTo(buffered);
            // Closing the buffer flushes the last partial block, which reports the final progress,
            // and closes the connection's output stream before the response is read.
            buffered.close();

            int code = connection.getResponseCode();
            // getErrorStream can return null, for example when there is no error body; an empty
            // message is then passed on.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readAll(in);
            if (listener != null) {
                listener.onFinish(code, body, connection.getHeaderFields());
            }
        } catch (IOException e) {
            // Only IOException is caught; any other exception reaches the caller without onFinish
            // being called, though the finally block still disconnects.
            e.printStackTrace();
            if (listener != null) {
                listener.onFinish(-1, e.toString(), Collections.<String, List<String>>emptyMap());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end, decodes it as UTF-8 and closes it even when a read fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
