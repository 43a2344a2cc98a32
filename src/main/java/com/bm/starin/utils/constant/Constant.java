/*
 * Shared constants for the app: selectable product sizes, courier display names paired with their
 * codes, storage directory paths, error identifiers and keys for stored flags and passed values.
 * Every member is static final, so values are fixed when the class loads and other classes read
 * them directly.
 */
package com.bm.starin.utils.constant;

public class Constant {
    public static final String PRODUCT_SIZES[] = {
            "M", "L", "XL", "XXL", "XXXL"
    };

    /**
     * Display names aligned by index with kuaidis. Both arrays hold 13 entries, so the name at
     * index i belongs to the code at index i. Any entry added, removed or reordered in one array
     * must be mirrored in the other.
     */
    public static final String[] kuaidiName = {"圆通速递 ", "中通快递", "韵达快递", "顺丰速运", "宅急送", "申通快递", "天天快递", "百世汇通",
            "快捷快递", "优速快递", "国通快递", "中国邮政", "全峰快递"};
    public static final String[] kuaidis = {"yuantong", "zhongtong", "yunda", "shunfeng", "zhaijisong", "shentong", "tiantian", "huitongkuaidi", "kuaijiesudi", "youshuwuliu", "guotongkuaidi", "youzhengguonei", "quanfengkuaidi"};

    /**
     * 崩溃日志存放的路径
     */
    public static final String CRASH_ERROR_FILE_PATH = "/starin/crash/";
    /**
     * JSON数据缓存的路径
     */
    public static final String JSON_DATA_CACHE_PATH = "/starin/jsonCache/";
    /**
     * 用户信息缓存路径
     */
    public static final String USER_CACHE_PATH = "/starin/userCache/";

    /**
     * Volley框架图片缓存路径
     */
    public static final String VOLLEY_CACHE_PATH = "/starin/Cache/";

    /**
     * 下载文件存放路径
     */
    public static final String DOWNLOAD_FILE_PATH = "/starin/download/";

    /**
     * 有关上传图片的路径
     */
    public static final String UPLOAD_PICTURE_PATH = "/starin/upload/";

    /**
     * Error identifiers are plain strings, and some values differ from their constant names:
     * DATA_REQUEST_ERROR holds "app_request_error". Compare against the constant, not against a
     * string spelled from its name.
     */
    public static final String URL_ERROR = "url_error";

    public static final String NAME_PASSWORD_ERROR = "name_password_error";

    public static final String PARAM_ERROR = "param_error";

    public static final String DATA_REQUEST_ERROR = "app_request_error";

    public static final String DATA_ACCESS_ERROR = "data_access_error";

    public static final String SERVER_ERROR = "server_error";

    public static final String UNKNOW_ERROR = "unknow_error";

    /**
     * Same value as SharedPreferencesConstant.USER_INFO, so both constants name one key.
     */
    public static final String USER_INFO = "user_info";

    public static final String IS_LOGIN = "is_login";

    public static final String INTENT_IS_STYLIST = "is_stylist";

    public static final String INTENT_CURRENT_USER = "current_user";

    public static final String IS_FIRST = "IS_FIRST";

    public static final String IS_FIRST_KEY = "IS_FIRST_KEY";

    public static final String LOG_NAME = "appdev";
}
