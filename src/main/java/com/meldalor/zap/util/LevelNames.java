package com.meldalor.zap.util;

import com.meldalor.zap.entity.Level;

public class LevelNames {

    public static String getLabel(Level level) {
        switch (level) {
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            default:
                return "";
        }
    }
}
