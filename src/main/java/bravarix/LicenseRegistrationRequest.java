/*
 * Sends a license registration as JSON over HTTP POST and turns the outcome into a TaskResult that
 * later shows a dialog. run writes the product, major version, email and name, accepts only a 204
 * No Content reply, and returns either a confirmation or an error result. The dialogs' option
 * callbacks report onSent or onFailed to the RegistrationListener. I/O failures become error
 * results instead of propagating.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

final class LicenseRegistrationRequest implements LicenseTask {
   private static final Logger LOG = LoggerFactory.getLogger("bravarix.license");
   private static final URL REGISTER_URL = EvaluationClient.buildUrl("register");
   private final String name;
   private final String email;
   private final RegistrationListener listener;
   private final HttpSettings httpSettings;
   private final ProxySettings proxy;

   public LicenseRegistrationRequest(@NotNull String name, @NotNull String email, @NotNull RegistrationListener listener, @NotNull HttpSettings httpSettings, @NotNull ProxySettings proxy) {
      this.name = name;
      this.email = email;
      this.listener = listener;
      this.httpSettings = httpSettings;
      this.proxy = proxy;
   }

   @Override
   public TaskResult run(@NotNull ProgressReporter progress, @NotNull TaskContext context) {
      LOG.info("Sending registration request to " + REGISTER_URL);

      try {
         // ConnectionTimeouts receives 20000 for both of its values, and the connection is opened
         // with the given HTTP and proxy settings.
         HttpURLConnection connection = (HttpURLConnection)ConnectionFactory.openConnection(REGISTER_URL, new ConnectionTimeouts(20000, 20000), this.httpSettings, this.proxy);
         connection.setRequestMethod("POST");
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.addRequestProperty("Content-Type", "application/json");

         try {
            ThreadUtils.sleepSeconds(1.0D);
            try (OutputStream os = connection.getOutputStream()) {
               os.write(buildRequestJson("BravaRix", ProductInfo.getInstance().getMajorVersion(), this.email, this.name).getBytes(StandardCharsets.UTF_8));
               os.flush();

               // For an HTTP error status, HttpURLConnection.getInputStream throws an IOException,
               // which lands in the inner catch below instead of reaching the status check.
               try (InputStream is = connection.getInputStream()) {
                  FileOps.consume(is);
                  // Only 204 counts as success; for example, a 200 reply with a body is consumed
                  // and still reported as unexpected.
                  if (connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                     return this.createErrorResult("Unexpected response from license server.");
                  }

                  progress.reportProgress(1L, 1L);
                  // The result is a lambda that runs later with a dialog parent, so
                  // listener.onSent fires only once the user answers the dialog.
                  return (parent) -> MessageDialogs.message("dgRegisterRequestLicenseSent", "License", "The license file has been sent to you by email.", "Once you have received the license, use Help|Register.\n\nIf you do not receive the license email in the next 5 minutes, please verify that it was not blocked by your spam filter or bounced by your email server.\n", false, parent).onOption((option) -> {
                     this.listener.onSent();
                  });
               } catch (IOException e) {
                  LOG.error("Registration request failed:" + e.getMessage());

                  try {
                     // getResponseCode can throw as well, in which case the message falls back to
                     // a generic one.
                     return this.createErrorResult("Server returned HTTP error " + connection.getResponseCode() + ".");
                  } catch (IOException e1) {
                     return this.createErrorResult("Unknown error.");
                  }
               }
            }
         } finally {
            // Runs on every path, including the successful return, so the connection is always
            // released.
            connection.disconnect();
         }
      } catch (IOException e) {
         LOG.error("Registration request failed:" + e.getMessage());
         // getMessage may be null, in which case createErrorResult leaves out the Details section.
         return this.createErrorResult(e.getMessage());
      }
   }

   @NotNull
   private TaskResult createErrorResult(@Nullable String details) {
      return (parent) -> {
         StringBuilder builder = new StringBuilder();
         // With null details the message begins directly with the manual registration hint.
         if (details != null) {
            builder.append("Details:\n\n");
            builder.append(details);
            builder.append("\n\n");
         }

         builder.append("Alternatively you can manually request a license from ");
         builder.append("https://www.vendor.example/app/register");
         builder.append(" and use this license file with Help|Register.");
         ErrorDialogs.showError("dgRegisterRequestLicenseError", "License", "Failed to request license.", builder.toString(), "Open Browser", "https://www.vendor.example/app/register", false, parent).onOption((option) -> {
            this.listener.onFailed();
         });
      };
   }

   /**
    * Builds JSON with four keys, indented by two spaces. An IOException from the writer is wrapped
    * in an unchecked BaseException, so run's catch blocks do not handle it.
    */
   private static String buildRequestJson(@NotNull String product, @NotNull String majorVersion, @NotNull String email, @NotNull String name) {
      try {
         JSONObject root = new JSONObject();
         root.put("Product", product);
         root.put("MajorVersion", majorVersion);
         root.put("Email", email);
         root.put("Name", name);
         StringWriter writer = new StringWriter();
         JsonWriter jsonWriter = new JsonWriter("  ", writer);
         jsonWriter.write(root);
         return writer.toString();
      } catch (IOException e) {
         throw new BaseException(e);
      }
   }
}
