/*
 * Configures java.util.logging from a properties resource chosen by output target, color and debug
 * flags, and keeps a shared warning counter. setup resets the LogManager, stores the target and
 * debug flag, and loads the configuration. setDebug and setInfo call setup first, then set the
 * main logger and the matching root handler to FINEST or INFO. setLevel depends on that order,
 * because it reads the target stored by setup.
 */
package org.zalnovex.logging;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;

public class Log
{
    public static final String MAIN_LOGGER = "main";

    private static Logger logger = Logger.getLogger(MAIN_LOGGER);
    private static boolean debugMode = false;
    /**
     * Raised by incWarnings and reported by reminderWarnings; only resetWarnings sets it back to
     * zero.
     */
    private static int nrOfWarnings = 0;

    public enum LogType
    {
        Console, File
    }

    /**
     * Null until setup runs; setLevel throws IllegalStateException in that case.
     */
    private static Log.LogType loggerType;

    public static void setup(LogType logType, boolean activateColor, boolean debug) throws ZalnoVexException
    {
        // Clears all handlers and levels first, so configurations never stack across repeated
        // calls.
        LogManager.getLogManager().reset();

        InputStream in = null;

        String filename = "logging";

        /* En fonction de l'origine de logs, ouvre le fichier de configuration approprié */
        switch (logType)
        {
            case File:
                filename += "_file";
                System.out.println(Messages.getString("Log.OUTPUT_TO_FILE"));
                break;

            // Console adds _color only when asked; the File target ignores activateColor.
            case Console:
                if (activateColor)
                {
                    filename += "_color";
                }
                break;
        }

        loggerType = logType;

        /* LogLevel, on doit activer le niveau de log detaillé ? */
        if (debug)
        {
            filename += "_debug";
            debugMode = true;
        }
        else
        {
            debugMode = false;
        }

        // For example, Console with color and debug gives logging_color_debug.properties, and File
        // without debug gives logging_file.properties.
        filename += ".properties";

        /* Ouverture fichier de configuration des logs */
        in = Log.class.getResourceAsStream(filename);

        // The name has no leading slash, so it resolves inside this class's package. When the
        // resource is absent, only a message is printed and the reset configuration stays in
        // place.
        if (in == null)
        {
            System.out.println("Error intializing logger ...");
        }
        else
        {
            // try-with-resources closes the stream even when readConfiguration fails.
            try (InputStream configuration = in)
            {
                if (debug)
                    System.out.println("Reading logging properties in " + filename);
                LogManager.getLogManager().readConfiguration(configuration);
            }
            catch (IOException e)
            {
                System.out.println("IOException intializing logger ...");
                e.printStackTrace();
            }
        }

    }

    public static void setDebug(LogType logType, boolean activateColor) throws ZalnoVexException
    {
        setup(logType, activateColor, true);
        Logger.getLogger(MAIN_LOGGER).setLevel(Level.FINEST);
        // The root handler's level is lowered too, because a handler at a coarser level would
        // still drop FINEST records.
        setLevel(Level.FINEST);
    }

    public static int getNrOfWarnings()
    {
        return nrOfWarnings;
    }

    public static void resetWarnings()
    {
        nrOfWarnings = 0;
    }

    public static void incWarnings()
    {
        nrOfWarnings += 1;
    }

    public static void reminderWarnings()
    {
        if (getNrOfWarnings() > 0)
        {
            // Logs the count through the GenerateSong.WARNINGS_RAISED message at INFO, and only
            // when at least one warning was counted.
            logger.info(MessageFormat.format(Messages.getString("GenerateSong.WARNINGS_RAISED"),
                    getNrOfWarnings()));
        }
    }

    public static void setInfo(LogType logType, boolean activateColor) throws ZalnoVexException
    {
        setup(logType, activateColor, false);
        Logger.getLogger(MAIN_LOGGER).setLevel(Level.INFO);
        setLevel(Level.INFO);
    }

    public static void setLevel(Level level)
    {
        // The empty name is the root logger. Only its first ConsoleHandler or FileHandler,
        // matching the stored target, gets the new level.
        Logger topLogger = Logger.getLogger("");

        if (loggerType == LogType.Console)
        {
            // Handler for console
            Handler consoleHandler = null;
            // see if there is already a console handler
            for (Handler handler : topLogger.getHandlers())
            {
                if (handler instanceof ConsoleHandler)
                {
                    // found the console handler
                    consoleHandler = handler;
                    break;
                }
            }
            consoleHandler.setLevel(level);
        }
        else if (loggerType == LogType.File)
        {
            Handler fileHandler = null;
            for (Handler handler : topLogger.getHandlers())
            {
                if (handler instanceof FileHandler)
                {
                    // found the file handler
                    fileHandler = handler;
                    break;
                }
            }
            fileHandler.setLevel(level);
        }
        else
        {
            throw new IllegalStateException("Unknown logger type !");
        }
    }

    public static boolean isDebugMode()
    {
        return debugMode;
    }

}
