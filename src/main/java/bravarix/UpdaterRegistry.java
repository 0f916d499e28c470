package bravarix;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Knows the program's build and its updater, and asks the update server whether a newer version is
 * out: the newest of the "release" channel, or of the "build" channel for the latest build.
 */
public final class UpdaterRegistry {
    /**
     * The product's side of the update check, created from the class name given to {@link #register}.
     */
    public interface Updater {
        /**
         * @return the address of the update server
         */
        @NotNull
        String getUpdateUrl();
    }

    private static BuildInfo buildInfo;
    private static Logger logger;
    private static String updaterClassName;

    private UpdaterRegistry() {
    }

    public static void register(@NotNull BuildInfo buildInfo, @NotNull Logger logger, @NotNull String className) {
        UpdaterRegistry.buildInfo = buildInfo;
        UpdaterRegistry.logger = logger;
        UpdaterRegistry.updaterClassName = className;
    }

    /**
     * Checks in the background and shows the answer; call on the SWT thread.
     *
     * @param latestBuild
     *            asks for the newest build rather than the newest release
     */
    public static void checkForUpdate(final boolean latestBuild, @NotNull final DialogParent parent) {
        final String title = "Check for Updates";
        final String current = ProductInfo.getName() + " " + buildInfo.getVersion() + " (build " + buildInfo.getBuildNumber() + ")";
        final Thread thread = new Thread(() -> {
            try {
                Dialogs.showInfo("dgUpdateCheck", title, current, check(latestBuild), false, parent);
            } catch (IOException e) {
                logger.warn("Update check failed", e);
                Dialogs.showError("dgUpdateCheckFailed", title, "The update server could not be reached.",
                        getUpdater().getUpdateUrl() + "\n" + e, false, parent);
            }
        }, "Update check");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Asks the update server for the newest version of the channel.
     *
     * @return the text telling whether that is newer than this build, with its download address
     * @throws IOException
     *             if the server could not be reached or gave no answer
     */
    @NotNull
    static String check(final boolean latestBuild) throws IOException {
        final String channel = latestBuild ? "build" : "release";
        final String updateUrl = getUpdater().getUpdateUrl();
        logger.info("Asking " + updateUrl + " for the newest version of channel " + channel);

        final JSONObject newest;
        final HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl + "?channel=" + channel).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("The server answered " + code + " " + connection.getResponseMessage());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                newest = (JSONObject) new JSONParser().parse(reader);
            } catch (ParseException | ClassCastException e) {
                throw new IOException("Unexpected answer from the server", e);
            }
        } finally {
            connection.disconnect();
        }

        final String version = String.valueOf(newest.get("version"));
        final String build = String.valueOf(newest.get("build"));
        if (!isNewer(version, build, String.valueOf(buildInfo.getVersion()), String.valueOf(buildInfo.getBuildNumber()))) {
            return "You are using the newest " + (latestBuild ? "build." : "version.");
        }
        return "A newer " + (latestBuild ? "build" : "version") + " is available: " + ProductInfo.getName() + " " + version
               + " (build " + build + ").\n\nDownload it from " + newest.get("url");
    }

    /**
     * @return whether {@code version} and {@code build} are newer than the current ones: a higher
     *         version, or the same version with a higher build
     */
    static boolean isNewer(@NotNull String version, @NotNull String build, @NotNull String currentVersion, @NotNull String currentBuild) {
        final int result = VersionUtil.compare(version, currentVersion);
        return result > 0 || result == 0 && VersionUtil.compare(build, currentBuild) > 0;
    }

    @NotNull
    private static Updater getUpdater() {
        try {
            return (Updater) Class.forName(updaterClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new BaseException(e);
        }
    }
}
