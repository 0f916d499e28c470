package bravarix;

public class CrashReporter implements Thread.UncaughtExceptionHandler
{
    public static void install()
    {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    private static boolean reporting;

    public static void report(Throwable t)
    {
        if (reporting)
            return;
        reporting = true;
        try
        {
            ErrorReporter.reportException(t);
        }
        catch (Throwable t1)
        {
            // failures while reporting are ignored
        }
        finally
        {
            reporting = false;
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
