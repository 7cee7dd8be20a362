/*
 * Gathers device facts: build properties, display metrics, CPU core count from sysfs, total memory
 * from /proc/meminfo, the os.version property and a root check. collectDeviceInfo calls the other
 * methods and merges everything into one JSONObject, with each value stored as a string. Memory,
 * core count and the merged object are cached in instance fields after the first call, so one
 * instance reports the same values for its lifetime.
 */
package com.lanviza.support;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.lanviza.LogTags;
import android.util.Log;

public class DeviceInfo {

    private static final String CPU_DIR_PATH = "/sys/devices/system/cpu/";
    private static final String MEMINFO_PATH = "/proc/meminfo";
    private static final String SUPERUSER_APK_PATH = "/system/app/Superuser.apk";
    private static final String OS_VERSION_PROPERTY = "os.version";
    private static final String TEST_KEYS_TAG = "test-keys";

    /**
     * -1 means not yet computed. Any value of zero or more is a cached result.
     */
    private int cachedCpuCores = -1;
    private int cachedMemoryKb = -1;
    private JSONObject cachedInfo;

    public int memorySizeKb() {
        try {
            if (cachedMemoryKb >= 0) {
                return cachedMemoryKb;
            }

            // Zero is cached before reading. If the file has no MemTotal line, or reading or
            // parsing throws, every later call returns 0 without reading again.
            cachedMemoryKb = 0;

            // matches() needs the whole line to fit, so "MemTotal:   3882236 kB" yields 3882236
            // and every other line is skipped.
            Pattern p = Pattern.compile("^MemTotal:\\s*(\\d+)\\s*kB");

            BufferedReader br = new BufferedReader(new FileReader(MEMINFO_PATH));
            String l = null;

            while ((l = br.readLine()) != null) {
                Matcher m = p.matcher(l);
                if (m.matches()) {
                    cachedMemoryKb = Integer.valueOf(m.group(1));
                    break;
                }
            }

            br.close();

            return cachedMemoryKb;
        } catch (Exception e) {
            Log.e(LogTags.TAG, "failed to get memory size");
        }

        return 0;
    }

    public int cpuCoreCount() {
        try {
            if (cachedCpuCores >= 0) {
                return cachedCpuCores;
            }

            // Counts directory entries named cpu plus one digit, so cpu0 to cpu3 give 4, while
            // entries such as cpufreq or cpuidle are not counted. If listFiles returns null, the
            // length access throws and the code falls through to cache 1.
            return (cachedCpuCores = new File(CPU_DIR_PATH).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return Pattern.matches("cpu[0-9]", name);
                }
            }).length);
        } catch (Exception e) {
        }

        cachedCpuCores = 1;
        return cachedCpuCores;
    }

    public String osVersion() {
        return System.getProperty(OS_VERSION_PROPERTY);
    }

    public boolean isRooted() {
        String tags = Build.TAGS;

        // Either a test-keys build tag or the presence of the Superuser package file counts as
        // rooted. Any Throwable from the file check counts as not found.
        if (tags != null && tags.contains(TEST_KEYS_TAG)) {
            return true;
        }

        try {
            if (new File(SUPERUSER_APK_PATH).exists()) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    public JSONObject collectDeviceInfo(Context context) {
        // The object is assigned before it is filled. An exception part way through therefore
        // leaves a partly filled object cached, and every later call returns it. The context is
        // read only on the first call.
        if (cachedInfo != null) {
            return cachedInfo;
        }

        try {
            cachedInfo = new JSONObject();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            cachedInfo.put("product", Build.PRODUCT);
            cachedInfo.put("deviceModel", Build.MODEL);
            cachedInfo.put("brand", Build.BRAND);
            cachedInfo.put("bootloader", Build.BOOTLOADER);
            cachedInfo.put("board", Build.BOARD);
            cachedInfo.put("deviceId", Build.ID);
            cachedInfo.put("device", Build.DEVICE);
            cachedInfo.put("display", Build.DISPLAY);
            cachedInfo.put("manufacturer", Build.MANUFACTURER);
            cachedInfo.put("osRelease", Build.VERSION.RELEASE);
            cachedInfo.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
            cachedInfo.put("screenWidth", String.valueOf(dm.widthPixels));
            cachedInfo.put("screenHeight", String.valueOf(dm.heightPixels));
            cachedInfo.put("screenDensity", String.valueOf(dm.densityDpi));
            cachedInfo.put("cpuCores", String.valueOf(cpuCoreCount()));
            cachedInfo.put("abi", Build.CPU_ABI);
            cachedInfo.put("abi2", Build.CPU_ABI2);
            cachedInfo.put("memorySize", String.valueOf(memorySizeKb()));
            cachedInfo.put("osVersion", osVersion());
            cachedInfo.put("isRoot", String.valueOf(isRooted()));
            cachedInfo.put("localeCountry", Locale.getDefault().getCountry());
            cachedInfo.put("localeLanguage", Locale.getDefault().getLanguage());
        } catch (Exception e) {
        }

        return cachedInfo;
    }
}
