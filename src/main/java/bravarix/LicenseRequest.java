package bravarix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

abstract class LicenseRequest {

  /* GLOBAL CONSTANTS */

  protected static final Logger LOG = LoggerFactory.getLogger("sc.license.activation");

  /* SETTINGS */

  private static final String serverUrl =
      Settings.getString(
          "licenseServer.url", "https://activation.vendor.example/v1/"); // license server endpoint

  /** Builds a final endpoint URL from base server URL. */
  public static URL buildUrl(String endpoint) {
    try {
      final String serverUrlWithSlash =
          !serverUrl.endsWith("/") ? (serverUrl + "/") : serverUrl; // force '/' suffix
      return new URL(serverUrlWithSlash + endpoint);
    } catch (MalformedURLException e) {
      LOG.error(e.getMessage());
      // fall back to the default server
    }
    try {
      return new URL("https://activation.vendor.example/v1/" + endpoint);
    } catch (MalformedURLException e2) {
      throw new BaseException();
    }
  }

  /**
   * Creates a POST {@link HttpURLConnection} for the given request URL.
   */
  @NotNull
  protected static HttpURLConnection openConnection(
      @NotNull URL url,
      @NotNull String contentType)
      throws IOException {

    final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setRequestMethod("POST");

    connection.setDoInput(true);
    connection.setDoOutput(true);

    connection.setConnectTimeout(Settings.getInt("licensing.request.timeout", 0, Integer.MAX_VALUE, 10000));

    connection.addRequestProperty("Content-Type", contentType);

    return connection;
  }

  /* IMPL */

  protected LicenseRequest() {
  }

  protected abstract Object parseResponse(byte[] responseData)
      throws IOException, JsonException, LicenseException;

  /**
   * Sends the given content as a POST request to the given URL and parses the response.
   *
   * <p>May throw {@link EvaluationException} with {@link EvaluationErrorKind#denied} when the
   * request was rejected with status 403.
   *
   * @param url target URL to perform request to.
   * @param content request content data (JSON).
   */
  protected final Object sendRequest(@NotNull URL url, @NotNull String content)
      throws LicenseException {

    LOG.info("Sending licensing request to " + url);

    try {
      final HttpURLConnection connection = openConnection(url, "application/json");

      try (OutputStream stream = connection.getOutputStream()) {
        stream.write(content.getBytes(StandardCharsets.UTF_8));
        stream.flush();

        // read response if accepted (no exception thrown), might internally throw 'IOException'
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream responseStream = connection.getInputStream()) {
          FileOps.copy(responseStream, data);
        }

        // try to parse handshake response
        return parseResponse(data.toByteArray());

      } catch (IOException ex) {
        String message = ex.getMessage();
        LOG.error("Licensing request denied:" + message);
        if (message == null) {
          message = "Unspecified error";
        }

        // tries to obtain error response
        int statusCode = 0;
        try {
          statusCode = connection.getResponseCode();
        } catch (IOException e) {
          // skip, unable to retrieve response code
        }

        // status codes reported as evaluation errors
        if ((statusCode == 403)
            || (statusCode == 500)
            || (statusCode == 400)) {
          // 403 becomes a 'denied' exception
          if (statusCode == 403) {
            throw new EvaluationException(message, EvaluationErrorKind.denied);
          } else {
            throw new EvaluationException(message, EvaluationErrorKind.other);
          }
        } else {
          // throw original exception
          throw ex;
        }

      } finally {
        connection.disconnect();
      }

    } catch (IOException ex) {
      LOG.error("Licensing request failed: " + ex.getMessage());
      final String base64request =
          new String(
              Base64.getEncoder().encode(content.getBytes(StandardCharsets.UTF_8)),
              StandardCharsets.UTF_8);
      final String resolution = ColorFallback.orDefault(ex.getMessage(), "no further details");
      throw new EvaluationInputException(resolution, base64request);
    } catch (JsonException ex) {
      throw new LicenseException(ex);
    }
  }

  /* TOOLS */

  /**
   * Checks the first id entry with the given name against the expected value.
   *
   * @param fieldName name of desired field entry.
   * @param expected expected value corresponding to it.
   * @param fingerprint fingerprint whose ids are checked.
   * @return true if identified field exists and has given expected value.
   */
  protected final boolean hasMatchingField(
      String fieldName, String expected, MachineFingerprint fingerprint) {

    for (MachineIdEntry entry : (List<MachineIdEntry>) fingerprint.getIds()) {
      if (entry.name.equals(fieldName)) {
        return Objects.equals(expected, entry.value);
      }
    }

    return false;
  }

  protected static String getPlatformName() {
    if (Platform.isWindows()) {
      return "windows";
    }

    if (Platform.isMac()) {
      return "macos";
    }

    if (Platform.isLinux()) {
      return "linux";
    }

    return "other";
  }

  public final Object decodeRequest(@NotNull String base64request) throws LicenseException {
    try {
      // decode base64 request and deserialize
      return parseResponse(Base64.getDecoder().decode(base64request.getBytes(StandardCharsets.UTF_8)));

    } catch (IllegalArgumentException ex) {
      throw new LicenseException("invalid request encoding");
    } catch (IOException ex) {
      throw new LicenseException("invalid request JSON");
    } catch (JsonException ex) {
      throw new LicenseException("invalid request data");
    }
  }
}
