/*
 * Exception that records an HTTP response code and header map on top of an HttpIoException for the
 * request.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Thrown for an HTTP response code, carrying the response headers.
 */
public final class HttpResponseException extends HttpIoException {
  public final int responseCode;
  public final Map<String, List<String>> headers;

  public HttpResponseException(

      int responseCode,
      RequestSpec dataSpec,
      Map<String, List<String>> headers) {
    // The fixed value 2004 goes to the superclass; a code of 404 yields the message "Response
    // code: 404".
    super(
        2004,
        dataSpec,
        "Response code: " + responseCode);
    this.responseCode = responseCode;
    this.headers = headers;
  }
}
