/*
 * Builds log lines of the form timestamp, space, [level label]tag: msg, newline, reusing one
 * StringBuffer. format refreshes the cached timestamp at most about once a second and rewrites
 * that prefix into the buffer. formatLine then trims the previous line off and appends the new
 * one.
 */
package com.meldalor.zap.format;

import android.text.TextUtils;

import com.meldalor.zap.entity.Level;
import com.meldalor.zap.util.LevelNames;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimestampLogFormatter {

    private SimpleDateFormat dateFormat;
    private StringBuffer buffer;
    private Date lastTime = null;
    private String timestamp = "";
    /**
     * Length of the buffer after the timestamp and its trailing space; with the default pattern
     * this is 19 + 1 = 20.
     */
    private int prefixLength = 0;

    public TimestampLogFormatter() {
        this("yyyy-MM-dd HH:mm:ss");
    }

    public TimestampLogFormatter(String format) {
        dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        buffer = new StringBuffer();
        Calendar.getInstance().set(Calendar.SECOND, 0);
        lastTime = Calendar.getInstance().getTime();
    }

    /**
     * Synchronized because every call shares and mutates the one buffer. On the first call
     * timestamp is empty, which forces a refresh.
     */
    public synchronized String format(Level level, String tag, String msg) {
        if (System.currentTimeMillis() - lastTime.getTime() > 1000 || TextUtils.isEmpty(timestamp)) {
            lastTime.setTime(System.currentTimeMillis());
            timestamp = dateFormat.format(lastTime);
            writePrefix();
        }
        return formatLine(level, tag, msg);
    }

    private void writePrefix() {
        if (buffer == null) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        prefixLength = buffer.append(timestamp).append(" ").length();
    }

    private String formatLine(Level level, String tag, String msg) {
        if (buffer == null) {
            return "";
        }
        // 删除尾部内容
        int len = buffer.length();
        // Drops the last line but keeps the prefix, so only the message part is rebuilt on each
        // call.
        if (len > prefixLength) {
            buffer.delete(prefixLength, buffer.length());
        }
        // Append
        return buffer.append("[")
                .append(LevelNames.getLabel(level))
                .append("]")
                .append(tag)
                .append(": ")
                .append(msg)
                .append("\n")
                .toString();
    }
}
