// Stand-in for cn.yyxx.support.permission.Permission (outside support library, in no registry): permission names.
package cn.yyxx.support.permission;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        private Group() {
        }
    }
}
