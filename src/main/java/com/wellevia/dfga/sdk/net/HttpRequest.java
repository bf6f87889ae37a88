/*
 * Wraps one HttpURLConnection for a single GET, plain POST or multipart POST. The constructor
 * opens the connection and sets the method, and the chained setters add headers, a body and a
 * context. execute runs the request on the calling thread, while executeAsync runs it on a shared
 * pool and posts the result to the main thread. doRequest picks the path from the connection's
 * method and reads the body, using the error stream for codes of 400 or more. It returns "" on any
 * failure and disconnects afterwards, so each instance serves one request. Slow steps and failures
 * are sent to the event tracker.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.track.EventTracker;
import com.wellevia.dfga.sdk.utils.ErrorReporter;
import com.wellevia.dfga.sdk.utils.EventPropertyKeys;
import com.wellevia.dfga.sdk.utils.GzipUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpRequest {
    /**
     * With a SynchronousQueue, each task that no idle thread takes starts a new thread. Threads
     * beyond the two core ones exit after 60 s idle, and the pool is shared by every instance.
     */
    private static Executor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("DfgaHttp-Thread"));

    private Context context;
    private ResultCallback<String> callback;
    private HttpURLConnection connection;
    /**
     * Bound to the main looper, so callbacks and failure reports run on the UI thread.
     */
    private Handler mainHandler;
    private List<Pair<String, String>> fileParts = new ArrayList<>();
    private List<Pair<String, String>> formParts = new ArrayList<>();
    /**
     * A POST with no setBody call sends this empty body.
     */
    private String body = "";
    private boolean logEnabled = true;

    public HttpRequest(String urlString, HttpMethod method) {
        // If opening fails, connection stays null. The setters then ignore their calls and
        // doRequest returns "" without sending.
        try {
            mainHandler = new Handler(Looper.getMainLooper());
            connection = openConnection(urlString);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }

            connection.setUseCaches(false);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            LogUtils.logError(StringUtils.getStackTrace(e));
        }
    }

    public HttpRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public HttpRequest(String urlString, HttpMethod method, boolean gzipCompression) {
        this(urlString, method);
        // The delegated constructor swallows errors, so the connection may be null here.
        if (this.connection == null) {
            return;
        }
        if (gzipCompression) {
            this.connection.setRequestProperty("Content-Encoding", "gzip");
        }
        // The gzip flag also decides how the body is encoded, because writeBody reads back the
        // Content-Encoding header set above.
        this.connection.setRequestProperty("Content-Type", gzipCompression ? "application/x-gzip;charset=UTF-8;" : "application/x-www-form-urlencoded;charset=UTF-8;json");
    }

    /**
     * Adds another value for the header, whereas setHeader replaces any existing values.
     */
    public HttpRequest addHeader(String name, String value) {
        if (this.connection != null) {
            this.connection.addRequestProperty(name, value);
        }
        return this;
    }

    public HttpRequest setHeader(String name, String value) {
        if (this.connection != null) {
            this.connection.setRequestProperty(name, value);
        }
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Blocks the calling thread until the response has been read, and returns "" on failure.
     */
    public String execute() {
        String resResult = doRequest();
        LogUtils.logDebug("request raw content: " + resResult);
        return resResult;
    }

    /**
     * Kept in a field so that the failure path inside doRequest can reach the callback.
     */
    public void executeAsync(final ResultCallback<String> callback) {
        this.callback = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String resResult = doRequest();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread through mainHandler.
                        HttpRequest.this.callback.onSuccess(resResult);
                    }
                });
            }
        });
    }

    private String doRequest() {
        final long start = System.currentTimeMillis();
        String resultValue = "";
        if (this.connection == null) {
            return resultValue;
        }
        try {
            if (logEnabled) {
                LogUtils.logVerboseFormat("request %s sent:%s mBody:%s mMultipartPathList:%d, %d", this.connection.getRequestMethod(),
                        this.connection.getURL().toString(), this.body, this.fileParts.size(), this.formParts.size());
            }
            // The branch follows the method set in the constructor; any other method leaves the
            // result "".
            if (this.connection.getRequestMethod().equals("GET")) {
                resultValue = executeGet();
            } else if (this.connection.getRequestMethod().equals("POST")) {
                // Any form or file part switches to multipart; otherwise the raw body is written.
                if (this.fileParts.size() > 0 || this.formParts.size() > 0) {
                    resultValue = writeMultipart();
                } else {
                    resultValue = writeBody();
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            LogUtils.logWarn("dfga http error :" + ex.getMessage());
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (HttpRequest.this.callback != null) {
                        HttpRequest.this.callback.onFailure(ex);
                    }
                    if (HttpRequest.this.context != null) {
                        HttpRequest.this.reportFailure("request()", start, -1, HttpRequest.this.connection.getURL().toString(), "Failed to connect to the server", ex);
                    }
                }
            });
        } finally {
            // The connection is never reopened, so a second execute on the same instance cannot
            // send again.
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }

        return resultValue;
    }

    /**
     * The numeric code becomes the message text, and the exception's toString goes under
     * "stackTrace" in the parameters sent to reportToMonitor.
     */
    private void reportFailure(String method, long startTime, int code, String url, String msg, Exception ex) {
        String codeString = String.valueOf(code);
        if ("oversea".equals("app")) {
            float time = (System.currentTimeMillis() - startTime) / 1000;
            Map<String, String> errDetail = buildErrorMap(codeString, url, msg, time, ex);
            ErrorReporter.report(context, method, code, errDetail);
        } else {
            Map<String, String> subParamMap = new HashMap<>();
            subParamMap.put("stackTrace", ex.toString());
            reportToMonitor(codeString, subParamMap);
        }
    }

    /**
     * Logs each request header value on its own line and returns the whole map as text. It returns
     * "" when logging is off.
     */
    private String logRequestHeaders() {
        if (!logEnabled) {
            return "";
        }
        Map<String, List<String>> requestHeaders = connection.getRequestProperties();
        for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
            for (String value : entry.getValue()) {
                LogUtils.logInfoFormat("%s: %s", entry.getKey(), value);
            }
        }
        return String.valueOf(requestHeaders);
    }

    private String logResponseHeaders() {
        if (!logEnabled) {
            return "";
        }
        Map<String, List<String>> headers = connection.getHeaderFields();
        if (null != headers) {
            for (String key : headers.keySet()) {
                for (String value : connection.getHeaderFields().get(key)) {
                    LogUtils.logDebugFormat("%s: %s", key, value);
                }
            }
        }
        return String.valueOf(headers);
    }

    private String writeBody() throws IOException {
        // Headers are read before getOutputStream because URLConnection does not allow reading
        // request properties once it has connected.
        String requestHeaders = logRequestHeaders();
        long start = System.currentTimeMillis();
        OutputStream outputStream = this.connection.getOutputStream();
        // Opening the output stream connects, so this timing covers connection setup.
        trackLatency("getOutputStream", start);
        String encoding = this.connection.getRequestProperty("Content-Encoding");
        if (encoding != null && encoding.equals("gzip")) {
            outputStream.write(GzipUtils.gzipCompress(this.body));
        } else {
            outputStream.write(this.body.getBytes());
        }
        return readResponse(requestHeaders);
    }

    /**
     * Returns the body as UTF-8 text even for error codes, and returns "" when no stream is
     * available. A code other than 200, including other 2xx and 3xx codes, is reported when a
     * context is set. Example: a 404 returns the error-stream body and sends a report with code
     * 404.
     */
    private String readResponse(String requestHeaders) throws IOException {
        long start = System.currentTimeMillis();
        int code = this.connection.getResponseCode();
        trackLatency("getResponseCode", start);
        String resultString = "";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream input = null;
        // Servers send error bodies on the error stream; getInputStream would throw for these
        // codes.
        if (code >= 400) {
            input = this.connection.getErrorStream();
        } else {
            input = this.connection.getInputStream();
        }
        if (null == input) {
            LogUtils.logError("inputStream is null and code is " + code);
            return resultString;
        }
        byte[] buffer = new byte[2048];
        int len;
        while ((len = input.read(buffer, 0, 2048)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        logResponseHeaders();
        byte[] result = outputStream.toByteArray();
        resultString = new String(result, "utf8");
        String url = this.connection.getURL().toString();
        if (code != 200 && context != null) {
            // start here is the time just before getResponseCode, not the start of the request.
            reportFailure("getResult()", start, code, url, this.connection.getResponseMessage(), new Exception("Exception"));
        }
        LogUtils.logVerbose("httpCode = " + code + ", url = " + url);
        return resultString;
    }

    /**
     * Builds the error detail map from the code, URL, message, elapsed time and exception text.
     */
    private Map<String, String> buildErrorMap(String code, String url, String msg, float errTime, Exception ex) {
        Map<String, String> errMap = new HashMap<>();
        errMap.put(EventPropertyKeys.errorCode, code);
        errMap.put(EventPropertyKeys.errorUrl, url);
        errMap.put(EventPropertyKeys.errorMsg, msg);
        errMap.put(EventPropertyKeys.errorTime, String.valueOf(errTime));
        errMap.put(EventPropertyKeys.errorException, ex.toString());
        return errMap;
    }

    /**
     * A step taking 3000 ms or more is sent as error 2009 with the step name as message and the
     * URL, latency and CL-Eve header as parameters. Backslashes are removed from the header value.
     * Example: getResponseCode taking 3200 ms gives latency "3200".
     */
    private void trackLatency(String method, long start) {
        long latency = System.currentTimeMillis() - start;
        LogUtils.logDebug("trackHighLatencyRequest() method:" + method + ", latency:" + latency);
        if (latency >= 3000) {
            int taskId = PreferencesTools.getTaskId(context);
            String clEve = "";
            String urlString = "";
            if (this.connection != null) {
                clEve = this.connection.getRequestProperty("CL-Eve");
                urlString = this.connection.getURL().toString();
            }
            Map<String, String> errMap = new HashMap<>();
            if (!TextUtils.isEmpty(clEve)) {
                errMap.put("CL-Eve", clEve.replace("\\", ""));
            }
            errMap.put("url", urlString);
            errMap.put("latency", String.valueOf(latency));
            // 2009: 请求耗时过长
            EventTracker.getInstance().trackErrorEvent(context, taskId, String.valueOf(2009), method, errMap);
        }
    }

    /**
     * Sends a failure as an extended event with the CL-Eve header added. Requests with no URL, or
     * whose URL contains either log host, are only logged.
     */
    private void reportToMonitor(String msg, Map<String, String> subParamMap) {
        int taskId = PreferencesTools.getTaskId(context);
        String clEve = "";
        String urlString = "";
        if (this.connection != null) {
            clEve = this.connection.getRequestProperty("CL-Eve");
            urlString = this.connection.getURL().toString();
        }
        if (subParamMap == null) {
            subParamMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(clEve)) {
            subParamMap.put("CL-Eve", clEve.replace("\\", ""));
        }
        // contains("") is true, so while log1 is still empty (before configure), every URL matches
        // and nothing is tracked.
        if(TextUtils.isEmpty(urlString) || urlString.contains(DomainConfig.getLog1Host())
                || (!TextUtils.isEmpty(DomainConfig.getLog2Host()) && urlString.contains(DomainConfig.getLog2Host()))) {
            LogUtils.logError("monitor fail, url = " + urlString);
            return;
        }
        EventTracker.getInstance().trackExtendedEvent(context, taskId, urlString, msg,
                "", "", "", subParamMap, 2);
    }

    /**
     * Sets the multipart Content-Type with a fresh boundary before opening the stream, writes each
     * form part, and then writes the closing "--boundary--" delimiter.
     */
    private String writeMultipart() throws IOException {
        String boundary = newBoundary();
        boolean hasFile = ((this.fileParts.size() > 0 || this.formParts.size() > 0));
        if (hasFile) {
            this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream outputStream = new DataOutputStream(this.connection.getOutputStream());
            writeFormParts(boundary, outputStream);
            writeString(outputStream, "--" + boundary + "--");
            outputStream.flush();
        }
        String requestHeaders = logRequestHeaders();
        return readResponse(requestHeaders);
    }

    private String executeGet() throws IOException {
        String requestHeaders = logRequestHeaders();
        return readResponse(requestHeaders);
    }

    /**
     * Each part is written as "--boundary" CRLF, a Content-Disposition line with the field name, a
     * blank line, the value, and CRLF. The stream is flushed after every part.
     */
    private void writeFormParts(String boundary, DataOutputStream outputStream) throws IOException {
        final String lineEnd = "\r\n";
        int size = this.formParts.size();
        for (int i = 0; i < size; i++) {
            Pair<String, String> pair = this.formParts.get(i);
            String key = pair.first;
            String value = pair.second;
            writeString(outputStream, "--" + boundary + lineEnd);
            writeString(outputStream, "Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
            writeString(outputStream, lineEnd);
            writeString(outputStream, value);
            writeString(outputStream, lineEnd);
            outputStream.flush();
        }
    }

    public enum HttpMethod {
        POST, GET
    }

    /**
     * Timeouts of 5 s each for connect and read bound how long a request can hang. The constructor
     * then sets the method on this connection.
     */
    private HttpURLConnection openConnection(String urlString) throws IOException {
        HttpURLConnection connection;
        URL url = new URL(urlString);
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /**
     * 16 random bytes encode to 24 Base64 characters. NO_WRAP keeps a line break out of the header
     * value.
     */
    private static final String newBoundary() {
        Random r = new Random();
        byte[] buf = new byte[16];
        r.nextBytes(buf);
        return Base64.encodeToString(buf, Base64.NO_WRAP);
    }

    private void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    private void writeString(DataOutputStream outputStream, String str) throws IOException {
        // Writes the string as UTF-8 bytes, not in the platform charset.
        outputStream.write(str.getBytes("utf8"));
    }
}
