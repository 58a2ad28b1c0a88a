/*
 * Sends form-encoded and multipart POST requests to the backend and reports the device's network
 * state. post and upload each build a request body, take a connection configured by open, write
 * the body, then hand the connection to read, which returns the response text and disconnects. Any
 * exception on that path is caught and turned into "". isConnected and getNetworkType instead use
 * the Context held by the instance to query ConnectivityManager.
 */
package wallet.pay.smart.paywallet.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Requests to the backend server and the network state. The request methods block, so they are
 * called from background threads; they return the response body, or "" on any failure.
 */
public final class ApiClient {

    /**
     * Milliseconds, applied both to connecting and to each read, so a stalled server makes a
     * request fail after 15 s and return "".
     */
    private static final int TIMEOUT = 15000;

    /**
     * Used only by the network-state methods; the static request methods need no instance.
     */
    Context context;

    public ApiClient(Context context) {

        this.context = context;

    }

    /**
     * Form POST: keys and values are parallel lists, sent UTF-8 URL-encoded.
     */
    public static String post(String url, ArrayList<String> keys, ArrayList<String> values) {

        try {

            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&', so keys.get(i) goes with values.get(i); values must be at
            // least as long as keys or get throws, which ends up as "". For example, keys [a, b]
            // with values ["x y", null] give "a=x+y&b=".
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(values.get(i) == null ? "" : values.get(i), "UTF-8"));
            }

            // Because the body is built first, an encoding failure returns "" before any
            // connection is opened.
            HttpURLConnection connection = open(url);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Writing the output stream sends the request; the response status is only read
            // afterwards in read.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return read(connection);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Multipart POST of the fields, plus the file at filePath as a JPEG under fileField. No file
     * part is sent when filePath is "".
     */
    public static String upload(String url, String filePath, ArrayList<String> keys, ArrayList<String> values, String fileField) {

        try {

            // The time suffix changes the boundary on each call. Field values and file bytes must
            // not contain this text, or the server would split the parts there.
            String boundary = "PayWalletBoundary" + System.currentTimeMillis();
            HttpURLConnection connection = open(url);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();

            for (int i = 0; i < keys.size(); i++) {
                // Each field part is a boundary line, a Content-Disposition naming the key, a
                // blank line, the value and CRLF; a null value is sent empty.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keys.get(i) + "\"\r\n\r\n"
                        + (values.get(i) == null ? "" : values.get(i)) + "\r\n").getBytes("UTF-8"));
            }

            // Both null and "" skip the file part, so the request carries only the fields.
            if (filePath != null && !filePath.equals("")) {
                File file = new File(filePath);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                // The file is streamed in 8 KB chunks rather than read whole; a missing file
                // throws here and the method returns "".
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }

            // The closing delimiter ends in two dashes and is written whether or not a file part
            // was sent.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return read(connection);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Shared by both request methods. setDoOutput(true) is what lets callers write a body, and
     * caching is off so every POST reaches the server.
     */
    private static HttpURLConnection open(String url) throws Exception {

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        return connection;

    }

    private static String read(HttpURLConnection connection) throws Exception {

        try {

            // Status 400 and above gives "" just as an exception does, so callers cannot tell a
            // server error from a network failure by the return value.
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are collected first and decoded once, so a UTF-8 character split across
            // two reads still decodes correctly.
            return body.toString("UTF-8");

        } finally {
            // Runs on every exit, including the early "" for an error status and any exception
            // thrown while reading, which then reaches the catch in post or upload.
            connection.disconnect();
        }

    }

    public boolean isConnected() {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();

    }

    /**
     * "1" on WiFi; "2" otherwise (mobile data).
     */
    public String getNetworkType() {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no network also gives "2", as does any type other than WiFi.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) ? "1" : "2";

    }

}
