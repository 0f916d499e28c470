package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Where and for which product the program sends its reports.
 */
public interface BugReportSettings {
    @NotNull
    String getStatisticsUrl();

    @NotNull
    String getCrashTraceUrl();

    @NotNull
    ProductDescriptor getProduct();

    @NotNull
    Executor getExecutor();

    boolean isDebug();
}
