/*
 * Passes exceptions to ErrorReporter, either directly through report or, once install has run, for
 * any thread's uncaught exception.
 */
package bravarix;

public class CrashReporter implements Thread.UncaughtExceptionHandler
{
    public static void install()
    {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    private static final ThreadLocal<Boolean> reporting = ThreadLocal.withInitial(() -> false);

    public static void report(Throwable t)
    {
        // A report started on a thread that is already reporting returns at once, so reporting
        // cannot recurse.
        if (reporting.get())
            return;
        reporting.set(true);
        try
        {
            ErrorReporter.reportException(t);
        }
        catch (Throwable ignored)
        {
            // failures while reporting are ignored
        }
        finally
        {
            // Cleared even when the reporter threw, so later reports on this thread still run.
            reporting.set(false);
        }
    }

    private CrashReporter()
    {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        report(e);
    }
}
