/*
 * Static holder for start-up results. Start-up code stores the settings folder, the startup
 * context and the bug-report settings through the setters, and later code reads them through the
 * getters. Each getter returns null until its setter has run, and a second set replaces the value.
 */
package bravarix;

import java.nio.file.Path;

/**
 * What the start-up learns about the running program, for the parts that need it later.
 */
public final class ProgramContext {
    private static Path settingsDirectory;
    private static StartupContext startupContext;
    private static BugReportSettings bugReportSettings;

    private ProgramContext() {
    }

    public static void setSettingsDirectory(Path directory) {
        settingsDirectory = directory;
    }

    public static Path getSettingsDirectory() {
        return settingsDirectory;
    }

    public static void setStartupContext(StartupContext context) {
        startupContext = context;
    }

    public static StartupContext getStartupContext() {
        return startupContext;
    }

    public static void setBugReportSettings(BugReportSettings settings) {
        bugReportSettings = settings;
    }

    public static BugReportSettings getBugReportSettings() {
        return bugReportSettings;
    }
}
