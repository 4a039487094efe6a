/*
 * Interceptor that logs an exchange to an HttpLogger according to a Level: NONE forwards the
 * request untouched, other levels log a request line, and HEADERS or BODY also log each response
 * header. At BODY it also buffers the whole response body when shouldLogBody and isEncoded allow,
 * and samples it with isPlainText. The no-argument constructor uses HttpLogger.NO_OP, whose log
 * discards every message.
 */
package com.galvovex.product.core.network.httpclient;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class OkHttpLogInterceptor implements Interceptor {

  private final HttpLogger logger;

  public OkHttpLogInterceptor() {
    this(HttpLogger.NO_OP);
  }

  public OkHttpLogInterceptor(HttpLogger logger) {
    this.logger = logger;
  }

  /**
   * Log for okhttp logger, mostly just a wrapper for log()
   */
  public interface HttpLogger {
    /**
     * Just handle the log message
     */
    void log(String message);

    HttpLogger NO_OP = new HttpLogger() {
      @Override public void log(String message) {
      }
    };
  }

  /**
   * The logging level
   */
  public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
  }

  /**
   * NONE by default, so until setLevel is called intercept just forwards the request.
   */
  private Level level = Level.NONE;

  /**
   * Set level.
   *
   * @param level log level
   */
  public OkHttpLogInterceptor setLevel(Level level) {
    if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
    this.level = level;
    return this;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    // Read once into a local so one exchange sees a single level even if setLevel runs meanwhile.
    Level level = this.level;

    Request request = chain.request();
    if (level == Level.NONE) {
      return chain.proceed(request);
    }

    boolean logBody = level == Level.BODY;//打印请求体
    boolean logHeaders = logBody || level == Level.HEADERS;//打印请求头

    RequestBody requestBody = request.body();
    boolean hasRequestBody = requestBody != null;

    Connection connection = chain.connection();
    // Application interceptors get a null connection, so the line then reports HTTP_1_1, e.g. -->
    // GET followed by the URL and http/1.1.
    Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
    String requestStartMessage = "--> "+ request.method()
        + ' ' + request.url()
        + ' ' + protocol;

    // The size goes on the request line only when headers are not logged; a 120-byte body adds
    // (120-byte body), and an unknown length shows as -1.
    if (!logHeaders && hasRequestBody) {
      requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
    }
    logger.log(requestStartMessage);

    if (logHeaders) {
      if (hasRequestBody) {
        requestBody.contentType();
        requestBody.contentLength();
      }

      Headers headers = request.headers();
      for (int i = 0, count = headers.size(); i < count; i++) {
        String name = headers.name(i);
        if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(
            name)) {
        }
      }
    }


    // Only the downstream call is timed, so tookMs excludes the logging above.
    long startNs = System.nanoTime();
    Response response = chain.proceed(request);
    long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

    ResponseBody responseBody = response.body();
    long contentLength = responseBody.contentLength();
    if (contentLength != -1) {
      String bodySize = contentLength + "-byte";
    }

    if (logHeaders) {

      Headers headers = response.headers();
      for (int i = 0, count = headers.size(); i < count; i++) {
        logger.log(headers.name(i) + ": " + headers.value(i));
      }

      if (logBody && shouldLogBody(request, response) && !isEncoded(response.headers())) {
        // Requesting into the source's buffer leaves the bytes unconsumed, so the caller can still
        // read the full body afterwards.
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        okio.Buffer buffer = source.buffer();

        Charset charset = UTF8_CHARSET;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
          try {
            // An unsupported charset ends intercept early, returning the response as it is.
            charset = contentType.charset(UTF8_CHARSET);
          } catch (UnsupportedCharsetException e) {
            return response;
          }
        }
        if (isPlainText(buffer)) {
        }
      }
    }
    return response;
  }

  private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  /**
   * 判断响应是否有响应体
   *
   * @param request request
   * @param response response
   * @return boolean
   */
  public boolean shouldLogBody(Request request, Response response) {
    if (response.request().method().equals("HEAD")) {
      return false;//Head requests are only used to request headers.
    }
    int status = response.code();
    // Any status outside 1xx other than 204 or 304 counts as having a body: 200 and 404 return
    // true, while 101, 204 and 304 fall to the header checks below.
    if ((status < 100 || status >= 200) && status != 204
        && status != 304) {
      return true;
    } else if (parseContentLength(request.headers().get("Content-Length")) != -1L
        // 有响应体
        || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding")) /*块编码的响应*/) {
      return true;
    }
    return false;
  }

  /**
   * Missing or non-numeric values give -1: null and abc yield -1, 42 yields 42.
   */
  private long parseContentLength(String contentLength) {
    if (contentLength == null)
      return -1;
    try {
      return Long.parseLong(contentLength);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * Samples at most the first 64 bytes and 16 code points; any ISO control character or a cut-off
   * UTF-8 sequence returns false. A 10-byte body is copied whole, and a tab or newline in it
   * returns false.
   */
  static boolean isPlainText(okio.Buffer buffer) throws EOFException {
    try {
      okio.Buffer prefix = new okio.Buffer();
      long byteCount = buffer.size() < 64 ? buffer.size() : 64;
      buffer.copyTo(prefix, 0, byteCount);
      for (int i = 0; i < 16; i++) {
        if (prefix.exhausted()) {
          break;
        }
        int codePoint = prefix.readUtf8CodePoint();
        if (Character.isISOControl(codePoint)) {
          return false;
        }
      }
      return true;
    } catch (EOFException e) {
      return false; // Truncated UTF-8 sequence.
    }
  }

  /**
   * 内容是否经过编码（非 "identity"）
   *
   * @param headers headers
   * @return boolean
   */
  private boolean isEncoded(Headers headers) {
    // Absent or identity in any case means not encoded; gzip returns true, which keeps the body
    // from being buffered for logging.
    String contentEncoding = headers.get("Content-Encoding");
    return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
  }
}
