/*
 * Keeps one AMap location client running and writes each fix into shared preferences for other
 * code to read. startLocation lazily builds the client, attaches the option and listener, and then
 * calls startOnceLocation(false) for continuous updates. startOnceLocation changes the option and
 * restarts the client, so it needs a client that startLocation has already made. Every successful
 * callback overwrites the stored position, address, district and city codes, and motion values. An
 * error clears only the position, address and district code.
 */
package com.evnenix.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evnenix.MainApplication;
import com.evnenix.preference.BaseSettings;
import com.evnenix.preference.PreferenceHelper;

import java.io.InvalidClassException;
import java.util.Date;

public class LocationService {

    /**
     * Null until startLocation runs, then reused across later starts and stops.
     */
    private AMapLocationClient mLocationClient;
    /**
     * 实例
     */
    private static LocationService locationService;

    /**
     * 是否单次定位
     */
    private boolean isOnceLocation;

    /**
     * 回调监听时间
     */
    public static final int TIME_INTERVAL = 1000;

    /**
     * 声明定位回调监听器
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            sendLocation(aMapLocation);
        }
        // Each callback with error code 0 overwrites the stored fix. A null location is ignored
        // and leaves the stored values as they were.
        private void sendLocation(AMapLocation location) {
            if (null != location) {
                if(location.getErrorCode() == 0) {
                    try {
                        //保存定位方向
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_DIRECTION,location.getDescription());
                        //保存经纬度信息
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_LAT,String.valueOf(location.getLatitude()));
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_LNG,String.valueOf(location.getLongitude()));
                        //保存定位地址信息
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_ADDRESS,location.getAddress());
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_CODE,location.getAdCode());
                        // The stored time is the device clock when the callback ran, not the time
                        // carried by the fix.
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_TIME,(new Date().getTime()+""));
                        // Numbers are stored as text through string concatenation; for example, an
                        // accuracy of 12.5f is saved as "12.5".
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_ACCURACY,(location.getAccuracy()+""));
                        //方向角
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_BEARING,(location.getBearing()+""));
                        //保存海拔
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_ALTITUDE,(location.getAltitude()+""));
                        //保存当前速度
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_SPEED,(location.getSpeed()+""));

                        // Takes the first four digits of the district code and appends "00"; for
                        // example, 110105 becomes 110100. A code shorter than four characters
                        // stores an empty city code.
                        String cityCode = location.getAdCode().length() < 4 ? "" : location.getAdCode().substring(0,4)+"00";
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_CITY_CODE,cityCode);
                    } catch (InvalidClassException e) {
                        e.printStackTrace();
                    }
                }else{
                    // On error, only latitude, longitude, address and district code are blanked.
                    // Direction, time, accuracy, bearing, altitude, speed and city code keep their
                    // last values.
                    Log.e("AmapError","location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    try {
                        //保存经纬度信息
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_LAT,"");
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_LNG,"");
                        //保存定位地址信息
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_ADDRESS,"");
                        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_AD_CODE,"");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(location.getErrorCode() == 18 || location.getErrorCode() == 14 || location.getErrorCode() == 13 || location.getErrorCode() == 2) {
                    }else if(location.getErrorCode() == 12) {
                    }
                }
            }
        }
    };

    /**
     * 定位参数
     */
    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

    /**
     * Builds the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static LocationService getInstance() {
        if (locationService == null) {
            synchronized (LocationService.class) {
                if (locationService == null) {
                    locationService = new LocationService();
                }
            }
        }
        return locationService;
    }

    /**
     * setLocationProtocol is static on the AMap option class, so HTTP applies to every client in
     * the process, not just this one.
     */
    public LocationService() {
        // 使用http请求定位
        AMapLocationClientOption.setLocationProtocol(
                AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // Timeouts are in milliseconds: 2000 to wait for GPS before other sources, and 20000 for
        // network requests. setOnceLocation(false) here is the starting mode that
        // startOnceLocation can change later.
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) //设置定位模式为高精度模式
                .setInterval(TIME_INTERVAL) // 定位时间间隔
                .setGpsFirst(true)
                .setGpsFirstTimeout(2000L)
                .setHttpTimeOut(20000)
                .setNeedAddress(true) // 地址
                .setOnceLocation(false) // 是否单次定位
                .setOnceLocationLatest(false)
                .setSensorEnable(true) // 是否允许使用传感器
                .setKillProcess(false) // 是否在停止定位后杀死服务
                .setWifiScan(true)
                .setLocationCacheEnable(true) // 是否使用缓存定位
        ;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Any failure while building or starting the client is only printed, and the service stays
        // stopped.
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(MainApplication.getInstance());
            }
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            // 设置定位监听
            mLocationClient.setLocationListener(locationListener);

            // 进行连续定位
            startOnceLocation(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Stopping keeps the client and its option, so a later startLocation or startOnceLocation
        // reuses them.
        if (mLocationClient != null) {
            // 停止定位
            mLocationClient.stopLocation();
        }

    }

    /**
     * 按是否单次定位重新开始定位
     */
    public void startOnceLocation(boolean isOnceLocation) {
        // Must run after startLocation has created the client; otherwise mLocationClient is still
        // null.
        this.isOnceLocation = isOnceLocation;

        mLocationOption.setOnceLocation(isOnceLocation);

        // The interval is reset only for continuous mode. In single mode, the last interval is
        // left as it was.
        if (!isOnceLocation) {
            mLocationOption.setInterval(TIME_INTERVAL);
        }
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The client is stopped and started again so the changed option takes effect at once.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    /**
     * Reports the mode last passed to startOnceLocation. It is false before any call and after
     * startLocation.
     */
    public boolean isOnceLocation() {
        return isOnceLocation;
    }
    public static String currentCity;

}
