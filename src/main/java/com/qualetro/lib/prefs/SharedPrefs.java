/*
 * Wraps one SharedPreferences file named after the package and opened in private mode. A single
 * Editor is created on the first put or remove and then kept. Deferred puts and removes pile up on
 * it until commitChanges, and the immediate put methods commit everything staged so far, not only
 * their own key. A null context leaves prefs unset, after which reads return false or the default
 * and writes do nothing.
 */
package com.qualetro.lib.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 存入数据时若不使用 apply()、commit()，则不起作用。
 * 获取数据时若 key 不存在，则返回默认值（避免产生 NullPointerException ）。
 *
 * 如有重复调用存入方法、最后调用 commitChanges() 的需要，应调用 putXXXDeferred()。
 * （putType() 相当于 putTypeDeferred(...).commitChanges()）
 *
 * 默认以 App 包名为 Preference 名称。
 */
public class SharedPrefs {
    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    // 不支持多进程，不要在调用之前尝试使用 getXXX()。
    public SharedPrefs(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE); // 参数 mode 取 0 与取 MODE_PRIVATE 相同（已弃用 MODE_MULTI_PROCESS）。
        }
    }

    /**
     * Returns false when nothing was ever staged. From API 9, apply writes asynchronously and true
     * is returned without a disk result; below that, commit's result is returned.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean commitChanges() {
        if (editor == null) {
            return false;
        }

        if (ApiLevel.sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply(); // Apply() 异步，更快。
            return true;
        } else {
            return editor.commit(); // commit() 直接同步更新，带返回值。
        }
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs != null
                && key != null && prefs.getBoolean(key, defValue);
    }

    public SharedPrefs putBooleanDeferred(String key, boolean value) {
        if (prefs == null || key == null) {
            return this;
        }

        // The editor is kept after commits, so every later put reuses it and shares its staged
        // changes.
        if (editor == null) {
            editor = prefs.edit();
        }

        editor.putBoolean(key, value);

        return this;
    }

    public boolean putBoolean(String key, boolean value) {
        if (prefs == null || key == null) {
            return false;
        }

        if (editor == null) {
            editor = prefs.edit();
        }

        editor.putBoolean(key, value);

        // Commits every change staged on the shared editor, including earlier deferred puts and
        // removes.
        return commitChanges();
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0);
    }

    public long getLongOrDefault(String key, long defValue) {
        // Falls back to defValue when prefs or the key is null.
        return prefs != null
                && key != null ? prefs.getLong(key, defValue) : defValue;
    }

    public boolean putLong(String key, long value) {
        if (prefs == null || key == null) {
            return false;
        }

        if (editor == null) {
            editor = prefs.edit();
        }

        editor.putLong(key, value);

        return commitChanges();
    }

    public SharedPrefs remove(String key) {
        if (prefs == null || key == null) {
            return this;
        }

        if (editor == null) {
            editor = prefs.edit();
        }

        editor.remove(key);

        return this;
    }
}
