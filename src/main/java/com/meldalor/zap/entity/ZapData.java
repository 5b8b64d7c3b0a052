/*
 * Reusable log record holding a level, tag and message. Records are pooled in a static singly
 * linked free list threaded through next and guarded by sPoolLock. Callers get instances from
 * obtain and hand them back with recycle.
 */
package com.meldalor.zap.entity;

public class ZapData {
    public Level level = Level.NONE;
    public String tag = "";
    public String msg = "";

    private static final Object sPoolLock = new Object();
    private static ZapData sPool;
    private ZapData next = null;
    public static int sPoolSize;

    public ZapData() {
    }

    /**
     * Pops the list head when one exists, otherwise allocates; the new object is created outside
     * the lock.
     */
    public static ZapData obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                ZapData m = sPool;
                sPool = m.next;
                m.next = null;
                --sPoolSize;
                return m;
            }
        }

        return new ZapData();
    }

    public static ZapData obtain(Level level, String tag, String msg) {
        ZapData z = ZapData.obtain();
        z.level = level;
        z.tag = tag;
        z.msg = msg;
        return z;
    }

    public void recycle() {
        level = Level.NONE;
        tag = "";
        msg = "";

        synchronized(sPoolLock) {
            // Caps the pool at 50; a record recycled when the pool is full is simply not kept.
            if (sPoolSize < 50) {
                this.next = sPool;
                sPool = this;
                ++sPoolSize;
            }
        }
    }

    @Override
    public String toString() {
        return "ZapData{" +
                "level=" + level +
                ", tag='" + tag + '\'' +
                ", msg='" + msg + '\'' +
                ", next=" + next +
                '}';
    }
}
