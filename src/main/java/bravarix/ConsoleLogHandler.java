/*
 * Sends java.util.logging records to the process console: each loggable record is formatted by the
 * handler's formatter and printed to one of the two standard streams, chosen by its level.
 */
package bravarix;

import java.io.PrintStream;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

// Writes records up to INFO to stdout and more severe ones to stderr
class ConsoleLogHandler extends Handler
{
    protected ConsoleLogHandler()
    {
    }

    @Override
    public void publish(LogRecord record)
    {
        if (!isLoggable(record))
            return;

        String msg;
        try
        {
            msg = getFormatter().format(record);
        }
        catch (Exception ex)
        {
            // A formatter exception goes to the ErrorManager as a format failure, and that record
            // is dropped.
            reportError(null, ex, ErrorManager.FORMAT_FAILURE);
            return;
        }

        // Levels are compared by number, so a custom level at or below INFO's 800 also goes to
        // stdout.
        PrintStream ps = (record.getLevel().intValue()) <= (Level.INFO.intValue()) ? System.out : System.err;
        ps.print(msg);
    }

    @Override
    public void flush()
    {
        System.out.flush();
        System.err.flush();
    }

    @Override
    public void close()
    {
        flush();
    }
}
