package com.meldalor.zap.entity;

/**
 * Settings for ZapLogger, built with Config.Builder.
 */
public class Config {
    public final Level logcatLevel;
    public final boolean recordEnable;
    public final Level recordLevel;
    public final boolean compressEnable;
    /**
     * Record files older than this many days are deleted; 0 keeps them all.
     */
    public final int overdueDay;
    /**
     * One day's record file takes no more lines past this many MB; 0 is no cap.
     */
    public final int fileSizeLimitDay;

    private Config(Builder builder) {
        logcatLevel = builder.logcatLevel;
        recordEnable = builder.recordEnable;
        recordLevel = builder.recordLevel;
        compressEnable = builder.compressEnable;
        overdueDay = builder.overdueDay;
        fileSizeLimitDay = builder.fileSizeLimitDay;
    }

    public static class Builder {
        private Level logcatLevel = Level.DEBUG;
        private boolean recordEnable = false;
        private Level recordLevel = Level.DEBUG;
        private boolean compressEnable = false;
        private int overdueDay = 0;
        private int fileSizeLimitDay = 0;

        public Builder setLogcatLevel(Level logcatLevel) {
            this.logcatLevel = logcatLevel;
            return this;
        }

        public Builder setRecordEnable(boolean recordEnable) {
            this.recordEnable = recordEnable;
            return this;
        }

        public Builder setRecordLevel(Level recordLevel) {
            this.recordLevel = recordLevel;
            return this;
        }

        public Builder setCompressEnable(boolean compressEnable) {
            this.compressEnable = compressEnable;
            return this;
        }

        public Builder setOverdueDay(int overdueDay) {
            this.overdueDay = overdueDay;
            return this;
        }

        public Builder setFileSizeLimitDay(int fileSizeLimitDay) {
            this.fileSizeLimitDay = fileSizeLimitDay;
            return this;
        }

        public Config create() {
            return new Config(this);
        }
    }
}
