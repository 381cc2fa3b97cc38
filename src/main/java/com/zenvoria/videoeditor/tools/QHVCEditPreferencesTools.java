/*
 * Wraps one named SharedPreferences file for reading and writing strings, ints, booleans and
 * longs. Each call looks the file up by prefName in private mode, and writes use commit, so they
 * reach storage before returning. When built with a null context, every put does nothing and every
 * get returns its default.
 */
package com.zenvoria.videoeditor.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class QHVCEditPreferencesTools {

    private Context context;
    private String prefName;

    public QHVCEditPreferencesTools(Context context, String prefName) {
        if(context != null) {
            // Keeps the application context instead of the one passed in, so this object does not
            // hold on to the caller's context.
            this.context = context.getApplicationContext();
        }
        this.prefName = prefName;
    }

    public void putString(String key, String value) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getString(String key) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // Missing keys read as the empty string; getInt likewise reads them as 0.
            return sp.getString(key, "");
        }
        return "";
    }

    public void putInt(String key, int value) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public int getInt(String key) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            return sp.getInt(key, 0);
        }
        return 0;
    }

    public void putBoolean(String key, boolean value) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public void putLong(String key, long value) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Longs are stored as their decimal text, so getLong must be used to read them back.
            try {
                editor.putString(key, String.valueOf(value));
            } catch (Exception ex) {
                editor.putLong(key, value);
            }
            editor.commit();
        }
    }

    public long getLong(String key, long defaultValue) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            String str = null;
            // getString throws a ClassCastException when the key holds a non-string value, so a
            // value stored as a real long is read with getLong here instead.
            try {
                str = sp.getString(key, null);
            } catch (Exception ex) {
                return sp.getLong(key, defaultValue);
            }
            if (str == null) {
                return defaultValue;
            }
            // Parses the stored text: "42" returns 42, while "abc" throws, is printed, and yields
            // defaultValue.
            try {
                return Long.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
        return defaultValue;
    }
}
