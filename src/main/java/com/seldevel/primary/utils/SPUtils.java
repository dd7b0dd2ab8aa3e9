/*
 * Groups SharedPreferences access over several named files. "login" holds account and session
 * values. "video_source", "video_progress", "video_date", "sid", "mock_position" and "URL" hold
 * per-item study and download state, "data" backs the instance methods, and FILE_NAME backs the
 * generic put/get helpers. Static setters write through SharedPreferencesCompat.apply, which uses
 * the asynchronous apply and falls back to commit; the instance methods call commit directly and
 * wait for the write. Most getters pass their own default, so a missing key returns that default,
 * while getDownloadSet and the untyped get can return null.
 */
package com.seldevel.primary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * 描述：SharedPreferences工具类
 */

public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "HongRu";

    private SharedPreferences sp;
    /**
     * Created once per instance and reused, so every instance write goes through this one editor
     * and is flushed by commit.
     */
    private SharedPreferences.Editor editor;
    private Context mContext;

    /**
     * Throws, so only the Context constructor yields an instance; the static methods need none.
     */
    public SPUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public SPUtils(Context mContext) {
        this.mContext = mContext;
        // Instance methods use the "data" file, separate from "login" and FILE_NAME, so their keys
        // cannot clash with the static helpers.
        this.sp = this.mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    //自用
    public void setVideoMap(String name, String data) {
        // commit writes synchronously on the calling thread; a name never saved reads back from
        // getVideoMap as the empty string.
        editor.putString(name, data);
        editor.commit();
    }

    public String getVideoMap(String name) {
        return sp.getString(name, "");
    }

    public void saveDownloadSet(String key, Set<String> set) {
        editor.putStringSet(key, set);
        editor.commit();
    }

    public Set<String> getDownloadSet(String key) {
        // Returns null for a key never saved, so callers must check before iterating. The returned
        // set must not be changed in place, so copy it before editing and passing it back to
        // saveDownloadSet.
        return sp.getStringSet(key, null);
    }

    //保存登陆状态
    public static void setIsLogin(Context context, boolean isLogin) {
        // Each login setter opens its own editor and applies a single key, so several setters
        // called in a row are separate writes, not one atomic update.
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putBoolean("isLogin", isLogin);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取登陆状态
     *
     * @param context
     * @return
     */
    public static boolean getIsLogin(Context context) {
        // false when never set, so a fresh install reads as logged out.
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLogin", false);
    }

    //保存是否记住密码
    public static void setIsSavePass(Context context, boolean isLogin) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putBoolean("isSavePass", isLogin);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取是否记住密码
     *
     * @param context
     * @return
     */
    public static boolean getIsSavePass(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isSavePass", false);
    }

    /**
     * 保存登录账号
     *
     * @param context
     * @param name
     */
    public static void setUserAccount(Context context, String name) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("userAccount", name);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取登录账号
     *
     * @param context
     * @return
     */
    public static String getUserAccount(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userAccount", "");
    }

    /**
     * 保存新老用户
     *
     * @param context
     * @param name
     */
    public static void setUserNewOrOld(Context context, int name) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putInt("userState", name);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取新老用户
     *
     * @param context
     * @return
     */
    public static int getUserNewOrOld(Context context) {
        // 0 when no value has been stored.
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userState", 0);
    }

    /**
     * The login password of this run. The file keeps it only while the user chose to remember it (isSavePass).
     */
    private static String userPass;

    /**
     * 保存登录密码
     *
     * @param context
     * @param name
     */
    public static void setUserPass(Context context, String name) {
        // The memory copy is always set. The file gets the password only if isSavePass is already
        // true, otherwise the empty string overwrites any earlier one. Call setIsSavePass before
        // setUserPass, because in the other order this save follows the old flag.
        userPass = name;
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("userPass", getIsSavePass(context) ? name : "");
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取登录密码
     *
     * @param context
     * @return
     */
    public static String getUserPass(Context context) {
        // The memory copy wins while the process lives, even when the file holds the empty string.
        // After a restart userPass is null, so the stored value, or the empty string, is returned.
        return userPass != null ? userPass : context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userPass", "");
    }

    /**
     * 保存登录后的用户的ID
     *
     * @param context
     * @param id      用户id
     */
    public static void setUserID(Context context, int id) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putInt("userID", id);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取登录后保存的用户ID
     *
     * @param context
     * @return
     */
    public static int getUserID(Context context) {
        // -1 when no ID is stored, unlike the other int getters in this class, which return 0.
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userID", -1);
    }

    /**
     * 保存全局status
     *
     * @param context
     * @param status
     */
    public static void setStatus(Context context, int status) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putInt("status", status);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取登录后保存的status
     *
     * @param context
     * @return
     */
    public static int getStatus(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("status", 0);
    }

    /**
     * 保存登录后的用户的token
     *
     * @param context
     * @param token   用户token
     */
    public static void setUserToken(Context context, String token) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("token", token);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取登录后保存的用户的token
     *
     * @param context
     * @return
     */
    public static String getUserToken(Context context) {
        // Empty string when no token is stored.
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * 保存到期时间
     *
     * @param context
     * @param time    到期时间
     */
    public static void setEndTime(Context context, String time) {
        // Times are stored as caller-formatted strings; nothing in this class parses or compares
        // them.
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("end_time", time);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取到期时间
     *
     * @param context
     * @return
     */
    public static String getEndTime(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("end_time", "");
    }

    /**
     * 保存开始时间
     *
     * @param context
     * @param time    开始时间
     */
    public static void setInsertTime(Context context, String time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("insert_time", time);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取开始时间
     *
     * @param context
     * @return
     */
    public static String getInsertTime(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("insert_time", "");
    }

    /**
     * 保存cdkey
     *
     * @param context
     * @param time    cdkey
     */
    public static void setCdkey(Context context, String time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("cdkey", time);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取cdkey
     *
     * @param context
     * @return
     */
    public static String getCdkey(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("cdkey", "");
    }

    /**
     * 保存机器码
     *
     * @param context
     * @param code    机器码
     */
    public static void setMachineCode(Context context, String code) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("machine_code", code);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取机器码
     *
     * @param context
     * @return
     */
    public static String getMachineCode(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("machine_code", "");
    }


    /**
     * 保存用户头像
     *
     * @param context
     * @param url
     */
    public static void setUserPortrait(Context context, String url) {
        // Portrait and nickname are plain strings in "login"; getUserPortrait and getNickName
        // return the empty string when unset.
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("portrait", url);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public static String getNickName(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("nickname", "");
    }

    /**
     * 保存用户名
     *
     * @param context
     * @param nn
     */
    public static void setNickName(Context context, String nn) {
        SharedPreferences.Editor edit = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        edit.putString("nickname", nn);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取用户头像
     *
     * @param context
     * @return
     */
    public static String getUserPortrait(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("portrait", "");
    }

    /**
     * 保存视频源
     *
     * @param context
     * @param id
     */
    public static void setVideoSource(Context context, int id) {
        // "video_source" holds one int under a fixed key; getVideoSource returns 0 when none was
        // chosen.
        SharedPreferences.Editor edit = context.getSharedPreferences("video_source", android.content.Context.MODE_PRIVATE).edit();
        edit.putInt("videoSource", id);
        SharedPreferencesCompat.apply(edit);
    }

    public static int getVideoSource(Context context) {
        return context.getSharedPreferences("video_source", Context.MODE_PRIVATE).getInt("videoSource", 0);
    }

    /**
     * 用于保存课程进度的方法
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setVideoProgress(Context context, String key, String value) {
        // The caller picks the key, and the value is stored as text, so numeric progress must be
        // formatted before saving and parsed after getVideoProgress, which returns the empty
        // string when the key is absent.
        SharedPreferences.Editor edit = context.getSharedPreferences("video_progress", android.content.Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取课程进度
     *
     * @param context
     * @param key
     * @return
     */
    public static String getVideoProgress(Context context, String key) {
        return context.getSharedPreferences("video_progress", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 用于保存课程学习时间的方法
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setVideoDate(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("video_date", android.content.Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取课程学习时间
     *
     * @param context
     * @param key
     * @return
     */
    public static String getVideoDate(Context context, String key) {
        return context.getSharedPreferences("video_date", android.content.Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 保存某个模拟的时间
     *
     * @param context
     * @param sid
     * @param time
     */
    public static void setTimeLeft(Context context, int sid, long time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sid", android.content.Context.MODE_PRIVATE).edit();
        // The int sid becomes the key by string concatenation, so sid 12 is stored under "12".
        // getTimeLeft builds the same key and returns 0 when it is absent.
        edit.putLong(sid + "", time);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取时间
     *
     * @param context
     * @param sid
     * @return
     */
    public static long getTimeLeft(Context context, int sid) {
        return context.getSharedPreferences("sid", Context.MODE_PRIVATE).getLong(sid + "", 0);
    }

    /**
     * 保存模拟试卷Position
     * @param context
     * @param id
     * @param position
     */
    public static void setMockPosition(Context context, int id, int position) {
        SharedPreferences.Editor edit = context.getSharedPreferences("mock_position", android.content.Context.MODE_PRIVATE).edit();
        // Uses the same keying as setTimeLeft in its own file: id 7 is stored under "7", and
        // getMockPosition returns position 0 when unset.
        edit.putInt(id+"", position);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取模拟试卷Position
     * @param context
     * @param id
     * @return
     */
    public static int getMockPosition(Context context, int id) {
        return context.getSharedPreferences("mock_position", Context.MODE_PRIVATE).getInt(id+"", 0);
    }


    /**
     * 保存环境URL
     *
     * @param context
     * @param url
     * @param type
     */
    public static void setURL(Context context, String url, boolean type) {
        // Each URL is its own key mapped to a boolean. DownloadManager writes false when a
        // download goes pending and true when it completes, so the value records whether the last
        // download of that URL finished.
        SharedPreferences.Editor edit = context.getSharedPreferences("URL", android.content.Context.MODE_PRIVATE).edit();
        edit.putBoolean(url, type);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取环境URL
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAllURL(Context context) {
        // Each value in the map is a Boolean as written by setURL, keyed by URL.
        return context.getSharedPreferences("URL", Context.MODE_PRIVATE).getAll();
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        // Opens FILE_NAME with MODE_MULTI_PROCESS, while the other FILE_NAME methods use
        // MODE_PRIVATE. The object's runtime class picks the typed writer, and any other type is
        // saved as its toString text; for example, a Double 3.5 is stored as the string "3.5". A
        // null object throws NullPointerException at toString.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, android.content.Context.MODE_PRIVATE);

        // The default's runtime class picks the reader, so it must match what was stored. put(ctx,
        // "n", 5) then get(ctx, "n", 0) returns Integer 5, while get(ctx, "n", "") throws
        // ClassCastException because the stored value is an int. A Double or null default returns
        // null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;

        }
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes the key only from FILE_NAME; the same key in "login", "data" or any other file
        // is untouched.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties only FILE_NAME, so login, study and URL data survive it.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Typed shortcut over FILE_NAME. getKeyValueInteger returns 0 for an absent key, so a stored 0
     * cannot be told apart from no value without contains.
     */
    public static void setKeyValueInteger(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static int getKeyValueInteger(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the class initialises; it is null only if Editor has no public apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // A successful reflective apply returns at once and writes to disk in the background.
            // If the method is missing or the invoke throws, control falls through to commit,
            // which writes synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
