/*
 * Wraps the XLog library. init places the log root under the app's files directory and configures
 * XLog to print to logcat, the console, and date-named files under root/log, removing files last
 * modified more than three days ago. The d and i overloads are gated by GameConst.LogFlag. The e
 * overloads are not gated, and they also send a text form of the error to JSBridge.onSendError.
 * init must run before any logging, since initLog reads root.
 */
package Util;

import JSBridge.JSBridge;

import android.content.Context;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;

public class YxLogger {
    private static boolean isConsoleTest;

    private static File root;
    private static File mResourceFile;

    public static void init(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is the fallback.
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null) {
            filesDir = context.getFilesDir();
        }
        root = new File(filesDir, GameConst.ResourceRoot);
        initLog();

        // testConsole logs only when the app is a debuggable build.
        isConsoleTest = YxUtil.isDebug(context);
    }

    public static String TAG = "Yxzy";

    private static void initLog() {
        LogConfiguration logConfiguration = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)
                .tag("Yxzy")
                .build();
        Printer androidPrinter = new AndroidPrinter(true);         //设置日志打印出Android控制台
        Printer consolePrinter = new ConsolePrinter();
        String path = root.getPath() + "/log/";
        Printer filePrinter = new FilePrinter
                .Builder(path)                                  //设置文件路径
                .fileNameGenerator(new DateFileNameGenerator()) //设置文件名
                .cleanStrategy(new FileLastModifiedCleanStrategy(3L * 24 * 60 * 60 * 1000))    //设置清理文件策略 3天后清理
                .build();
        XLog.init(logConfiguration, androidPrinter, consolePrinter, filePrinter);
    }

    public static void testConsole(String message) {
        if (isConsoleTest) {
            XLog.d(message);
        }
    }


    public static void d(String tag, Object object) {
        if (!GameConst.LogFlag) return;
        XLog.tag(tag).d(object);
    }

    public static void d(String message) {
        if (!GameConst.LogFlag) return;
        XLog.d(message);
    }

    public static void i(String tag, Object object) {
        if (!GameConst.LogFlag) return;
        XLog.tag(tag).i(object);
    }

    public static void i(String message) {
        if (!GameConst.LogFlag) return;
        XLog.i(message);
    }

    /**
     * value must be a non-null Exception. The message sent to the bridge is the stack frames joined
     * without separators, plus the cause's message if there is one.
     */
    public static void e(String tag, Object value) {
        String message = "";
        if (value.getClass().isPrimitive()) {
            message += value;
        } else {
            Exception e = (Exception) value;
            StackTraceElement[] traces = e.getStackTrace();
            String frames = "";
            if (traces != null)
                for (int i = 0; i < traces.length; i++) {
                    frames += traces[i].toString();
                }
            message += frames;
            Throwable cause = e.getCause();
            if (cause != null) {
                String causeInfo = cause.getMessage();
                message += "\nCause:" + causeInfo;
            }
        }
        // The bridge receives the text before XLog logs the original value.
        JSBridge.onSendError(tag, message);
        XLog.tag(tag).e(value);
    }

    /**
     * Unlike the tagged overload, a String value is passed through unchanged; any other value must
     * be an Exception. For example, an exception with three frames and cause message "timeout"
     * yields the three frame strings joined, then a newline and "Cause:timeout".
     */
    public static void e(Object value) {
        String message = "";
        if (value.getClass().isPrimitive() || value instanceof String) {
            message += value;
        } else {
            Exception e = (Exception) value;
            StackTraceElement[] traces = e.getStackTrace();
            String frames = "";
            if (traces != null)
                for (int i = 0; i < traces.length; i++) {
                    frames += traces[i].toString();
                }
            message += frames;
            Throwable cause = e.getCause();
            if (cause != null) {
                String causeInfo = cause.getMessage();
                message += "\nCause:" + causeInfo;
            }
        }
        JSBridge.onSendError(message);
        XLog.e(value);
    }


}
