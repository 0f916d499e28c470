package bravarix;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Sends bug reports (an exception with the product, version and build) to the bug-report server.
 */
public final class BugReporter {
    private static final Logger LOG = LoggerFactory.getLogger("bravarix.bugreport");

    private static BuildInfo product;
    private static String url;
    private static ErrorDescriber describer = ErrorDescriber.DEFAULT;
    private static Executor executor;
    private static boolean debug;

    private BugReporter() {
    }

    /**
     * @param describer
     *            describes the errors and, if it is an {@link AdditionalFieldsProvider}, adds its fields
     *            to each report; {@code null} for {@link ErrorDescriber#DEFAULT}
     * @param executor
     *            sends the reports
     * @param debug
     *            logs each report
     */
    public static void init(@NotNull BuildInfo product, @NotNull String url, @Nullable ErrorDescriber describer, @NotNull Executor executor, boolean debug) {
        BugReporter.product = product;
        BugReporter.url = url;
        BugReporter.describer = describer != null ? describer : ErrorDescriber.DEFAULT;
        BugReporter.executor = executor;
        BugReporter.debug = debug;
    }

    /**
     * @return whether {@link #init} was called, so reports can be sent
     */
    static boolean isInitialized() {
        return url != null;
    }

    static String getUrl() {
        return url;
    }

    static Executor getExecutor() {
        return executor;
    }

    @NotNull
    static String describe(@NotNull Throwable error) {
        final String description = describer.describe(error);
        return description != null ? description : error.getClass().getName();
    }

    /**
     * Sends a report of {@code error} and waits for the server's answer.
     *
     * @throws IOException
     *             if the server could not be reached or did not take the report
     */
    @SuppressWarnings("unchecked")
    public static void send(@NotNull Throwable error) throws IOException {
        final StringWriter stackTrace = new StringWriter();
        error.printStackTrace(new PrintWriter(stackTrace));

        final JSONObject report = new JSONObject();
        report.put("product", ProductInfo.getName());
        report.put("version", String.valueOf(product.getVersion()));
        report.put("build", String.valueOf(product.getBuildNumber()));
        report.put("message", describe(error));
        report.put("stackTrace", stackTrace.toString());
        if (describer instanceof AdditionalFieldsProvider) {
            final JSONObject fields = new JSONObject();
            for (NameEmailKey<String, String> field : ((AdditionalFieldsProvider) describer).getAdditionalFields()) {
                fields.put(field.first, field.second);
            }
            report.put("fields", fields);
        }
        final String text = report.toJSONString();
        if (debug) {
            LOG.info("Sending bug report to " + url + ": " + text);
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("The server answered " + code + " " + connection.getResponseMessage());
            }
            LOG.info("Bug report sent to " + url);
        } finally {
            connection.disconnect();
        }
    }
}
