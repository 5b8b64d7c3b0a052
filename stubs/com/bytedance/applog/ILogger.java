// Stand-in for com.bytedance.applog.ILogger (Ocean Engine RangersAppLog, not on Maven Central): where the SDK's log lines go.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
