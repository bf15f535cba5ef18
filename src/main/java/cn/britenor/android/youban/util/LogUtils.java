/*
 * Routes every log call through the Logger library behind one static isDebug flag, so a disabled
 * build logs nothing. init must run first: it sets the flag and configures Logger's tag, method
 * count and level; until then isDebug is false and each method returns without logging.
 */
package cn.britenor.android.youban.util;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * 日志工具类
 * <p/>
 * <pre>
 * verbose 显示详细日志,不能用于生产环境 v();
 * debug 显示细节日志,不能用于生产环境 d();
 * info 显示关键日志 i();
 * warn 显示警告日志,不能用于生产环境w();
 * wtf 显示如果出现这条日志,那么应用程序一定崩溃 wtf();
 * error 显示错误日志 e();
 * </pre>
 */
public class LogUtils {

    public static String tag = "youbanlog";

    /**
     * Gates this class's own methods; when disabled, Logger's level is also set to NONE, so both
     * layers are off.
     */
    public static boolean isDebug = false;

    /**
     * 初始化日志系统
     */
    public static void init(boolean debugEnabled) {
        init(debugEnabled, "");
    }

    /**
     * 初始化
     *
     * @param customTag 自定义tag
     */
    public static void init(boolean debugEnabled, String customTag) {
        isDebug = debugEnabled;
        // A null or empty custom tag falls back to youbanlog; each entry shows three stack frames
        // and no thread info.
        Logger.init(StringUtils.isEmpty(customTag) ? tag : customTag).setMethodCount(3).hideThreadInfo()
                .setLogLevel(debugEnabled ? LogLevel.FULL : LogLevel.NONE);
    }

    public static void verbose(String msg) {
        if (isDebug) {
            Logger.v(msg);
        }
    }

    public static void debug(String msg) {
        if (isDebug) {
            Logger.d(msg);
        }
    }

    public static void info(String msg) {
        if (isDebug) {
            Logger.i(msg);
        }
    }

    public static void warn(String msg) {
        if (isDebug) {
            Logger.w(msg);
        }
    }

    public static void wtf(String msg) {
        if (isDebug) {
            Logger.wtf(msg);
        }
    }

    public static void error(String msg) {
        if (isDebug) {
            Logger.e(msg);
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (isDebug) {
            Logger.e(throwable, "");
        }
    }

    public static void logThrowableWithMessage(String msg, Throwable throwable) {
        if (isDebug) {
            Logger.e(throwable, msg);
        }
    }

    public static void json(String json) {
        if (isDebug) {
            Logger.json(json);
        }
    }

    public static void logObject(Object object) {
        if (isDebug) {
            // Serialises the object to JSON with fastjson before logging it at debug level.
            Logger.d(JsonUtils.toJson(object));
        }
    }
}
