package com.evnenix.preference;

public enum BaseSettings {

    //app settings
    SETTINGS_FIRST_USE("first_use", true),
    /**
     * The type of each default value decides which value type savePreference accepts for that key;
     * a value of any other type is rejected with InvalidClassException.
     */
    SETTINGS_UPLOAD_INTERVAL("UPLOAD_INTERVAL", 10),//上传文件时长

    //权限检查
    SETTINGS_CHECK_PERMISSION("all_check_permission", 0L),//获取上次的权限检查时间，大于两天则触发
    LOCATION_CHECK_PERMISSION("location_check_permission", false),//定位权限检查
    AUDIO_CHECK_PERMISSION("audio_check_permission", false),//录取权限检查
    PHOTO_CHECK_PERMISSION("photo_check_permission", false),//拍照权限检查
    PHOTO_FILE_CHECK_PERMISSION("photo_file_check_permission", false),//照片存储权限检查
    //api settings
    SETTINGS_FETCH_INTERVAL("FETCH_INTERVAL", 3), //订单获取时长

    //常规设置
    SETTINGS_ORDER_TTS("order_tts", true),//订单语音
    SETTINGS_IS_NAV("is_nav", true),//导航状态
    SETTINGS_GRAB_STATUS("grab_status", false),//抢单状态

    DATA_DRIVER_TOKEN("driver-token", ""),
    //定位
    DATA_LOCATION_DIRECTION("location_direction", "0.0f"),
    DATA_LOCATION_LAT("location_lat", "0.0"),
    DATA_LOCATION_LNG("location_lng", "0.0"),
    DATA_LOCATION_ADDRESS("location_address", ""),
    DATA_LOCATION_AD_CODE("location_ad_code", ""),
    DATA_LOCATION_CITY_CODE("location_city_code", ""),
    DATA_LOCATION_AD_ALTITUDE("location_ad_altitude", ""),
    DATA_LOCATION_AD_SPEED("location_ad_speed", ""),
    DATA_LOCATION_AD_ACCURACY("location_ad_accuracy", ""),
    DATA_LOCATION_AD_TIME("location_ad_time", ""),
    DATA_LOCATION_AD_BEARING("location_ad_bearing", ""),
    //订单
    DATA_ORDER_ID("data_order_id", ""),
    IS_RECEIVE_DATA_ORDER("is_receive_data_order", false),//是否接受到订单
    IS_30_S("is_30_s", false),//是否接受到订单后30
    SEND_MESSAGE("send_message", ""),

    /**
     * The default is an Integer, so only int values can be saved here.
     */
    DATA_ORDER_STATUS("data_order_status", 0),//导航中还是点位配送完成

    ;

    private final String mId;
    private final Object mDefaultValue;

    private BaseSettings(final String id, final Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Get a setting object from its string id. Return null if there is none.
     *
     * @param id The setting id
     * @return The setting object Or null if there is no such a setting object
     */
    public static BaseSettings fromId(final String id) {
        // Scans in declaration order, so if two constants shared an id the first would win. A null
        // id matches nothing and yields null.
        for (BaseSettings setting : BaseSettings.values()) {
            if (setting.mId.equals(id)) {

                return setting;
            }
        }

        return null;
    }
}
