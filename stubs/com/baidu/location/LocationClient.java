/**
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry). It plays
 * the device: the fix it reports is the system property "baidu.location" =
 * "lat,lng,province,city,district" (default "23.1291,113.2644,广东省,广州市,天河区"), as a
 * network fix (locType 161). A property that can't be read gives a TypeServerError fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device. start() reports a fix to every registered listener on the main thread,
 * and again every scanSpan milliseconds when the option's scanSpan is 1000 or more, until stop().
 * requestLocation() asks for one more fix while started.
 */
public class LocationClient {

    /** The fix used when the "baidu.location" property is not set. */
    public static final String DEFAULT_LOCATION = "23.1291,113.2644,广东省,广州市,天河区";

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.getScanSpan() >= 1000) {
                mHandler.postDelayed(this, mOption.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? option : new LocationClientOption();
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Starts locating; the first fix follows on the main thread. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    /** Stops locating; fixes not yet delivered are dropped. */
    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    /** Asks for a fix now; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
        return 0;
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        String value = System.getProperty("baidu.location", DEFAULT_LOCATION);
        String[] parts = value.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setLocType(BDLocation.TypeServerError);
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        if (mOption.isNeedAddress()) {
            location.setProvince(part(parts, 2));
            location.setCity(part(parts, 3));
            location.setDistrict(part(parts, 4));
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : null;
    }
}
