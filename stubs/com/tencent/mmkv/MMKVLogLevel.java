// Stand-in for com.tencent.mmkv.MMKVLogLevel (MMKV's AAR needs its native library, which has no Linux build): log levels.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
