/*
 * Collects device, memory and package facts as strings, mostly into fresh HashMaps keyed by field
 * or flag name. Device data comes from Build, package data from the Application's PackageManager,
 * and the CPU count from sysfs with a runtime fallback. Lookups that can fail sit inside catch
 * blocks, so a failure leaves a key out or returns a fallback (false, an empty string, -1) instead
 * of throwing. SDK checks keep newer APIs and flags away from older releases.
 */
package de.rensalio.android.framework.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.rensalio.android.framework.util.log.XLog;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class SystemInfo {

    private SystemInfo() {

    }

    /**
     * Returns the Build fields under their field names, such as MODEL or VERSION.SDK_INT; numeric
     * fields are converted with toString so every value is a String.
     */
    public static Map<String, String> getBuildInfo() {
        final Map<String, String> result = new HashMap<String, String>();

        result.put("BOARD", Build.BOARD);
        result.put("BOOTLOADER", Build.BOOTLOADER);
        result.put("BRAND", Build.BRAND);
        result.put("CPU_ABI", Build.CPU_ABI);
        result.put("CPU_ABI2", Build.CPU_ABI2);
        result.put("DEVICE", Build.DEVICE);
        result.put("DISPLAY", Build.DISPLAY);
        result.put("FINGERPRINT", Build.FINGERPRINT);
        result.put("HARDWARE", Build.HARDWARE);
        result.put("HOST", Build.HOST);
        result.put("MANUFACTURER", Build.MANUFACTURER);
        result.put("MODEL", Build.MODEL);
        result.put("PRODUCT", Build.PRODUCT);
        result.put("TAGS", Build.TAGS);
        // Build.TIME is the build time in milliseconds since the epoch, stored here as its decimal
        // string.
        result.put("TIME", Long.toString(Build.TIME));
        result.put("TYPE", Build.TYPE);
        result.put("USER", Build.USER);

        // getRadioVersion() is used from API 15 on, since the test is strictly above
        // ICE_CREAM_SANDWICH (14); older releases read the static RADIO field under the same key.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result.put("RADIO", Build.getRadioVersion());
        } else {
            result.put("RADIO", Build.RADIO);
        }

        result.put("VERSION.CODENAME", Build.VERSION.CODENAME);
        result.put("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
        result.put("VERSION.RELEASE", Build.VERSION.RELEASE);
        result.put("VERSION.SDK_INT", Integer.toString(Build.VERSION.SDK_INT));

        return result;
    }

    /**
     * Reports heap limits and whether large heap is enabled; keys are added only when their data
     * can be obtained, so the map may be empty.
     */
    @SuppressLint("InlinedApi")
    public static Map<String, String> getMemoryInfo(Application app) {
        final Map<String, String> result = new HashMap<String, String>();
        // getSystemService may return null, in which case both heap entries are omitted.
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            // getMemoryClass() gives the per-app heap limit in megabytes, for example 192.
            result.put("heapSize", Integer.toString(am.getMemoryClass()));

            // getLargeMemoryClass() exists from API 11, hence the HONEYCOMB check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                result.put("largeHeapSize", Integer.toString(am.getLargeMemoryClass()));
            }
        }

        // The application-info lookup also runs only from API 11, the level where FLAG_LARGE_HEAP
        // is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final PackageManager pm = app.getPackageManager();

            if (pm != null) {
                ApplicationInfo ai = null;
                try {
                    // Flag 0 asks for no extra data; an unknown package or any other failure
                    // leaves ai null and largeHeapEnabled absent.
                    ai = pm.getApplicationInfo(app.getPackageName(), 0);
                } catch (Throwable t) {
                    // ignore
                }

                if (ai != null) {
                    // The FLAG_LARGE_HEAP bit of the app's flags becomes "true" or "false".
                    result.put("largeHeapEnabled",
                            Boolean.toString((ai.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0));
                }
            }
        }

        return result;
    }

    /**
     * Masks the application flags with FLAG_DEBUGGABLE and treats any non-zero result as
     * debuggable. If the lookup throws, debuggable stays 0 and the method returns false.
     */
    public static boolean isDebuggable(Application app) {

        int debuggable = 0;

        try {
            debuggable = app.getPackageManager().
                    getApplicationInfo(app.getPackageName(), 0).flags &=
                    ApplicationInfo.FLAG_DEBUGGABLE;
        } catch (Throwable t) {
            // ignore.
        }

        return (debuggable != 0);
    }

    /**
     * Maps the name of each listed ApplicationInfo flag to "true" or "false" for this app. A
     * missing PackageManager or a failed lookup gives an empty map.
     */
    @SuppressLint("InlinedApi")
    public static Map<String, String> getApplicationFlags(Application app) {
        final Map<String, String> result = new HashMap<String, String>();
        final PackageManager pm = app.getPackageManager();

        if (pm != null) {
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(app.getPackageName(), 0);
            } catch (Throwable t) {
                // ignore
            }

            if (ai != null) {
                // Each flag sits in its own try block, so a failure on one skips only that key
                // while the rest are still reported.
                try {
                    // Each value tests a single bit; for example, flags with FLAG_HAS_CODE set
                    // give "true" under that key regardless of other bits.
                    result.put("ApplicationInfo.FLAG_ALLOW_BACKUP", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_ALLOW_BACKUP) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_ALLOW_TASK_REPARENTING", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_ALLOW_TASK_REPARENTING) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_DEBUGGABLE", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_DEBUGGABLE) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_EXTERNAL_STORAGE", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_FACTORY_TEST", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_FACTORY_TEST) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_HAS_CODE", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_HAS_CODE) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                // Flags added in later releases are read only once SDK_INT reaches the level that
                // introduced them: JELLY_BEAN_MR1 is 17, HONEYCOMB_MR1 is 12 and HONEYCOMB is 11.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        result.put("ApplicationInfo.FLAG_INSTALLED", Boolean.toString((ai.flags &
                                ApplicationInfo.FLAG_INSTALLED) != 0));
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        result.put("ApplicationInfo.FLAG_IS_DATA_ONLY", Boolean.toString((ai.flags &
                                ApplicationInfo.FLAG_IS_DATA_ONLY) != 0));
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_KILL_AFTER_RESTORE", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_KILL_AFTER_RESTORE) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        result.put("ApplicationInfo.FLAG_LARGE_HEAP", Boolean.toString((ai.flags &
                                ApplicationInfo.FLAG_LARGE_HEAP) != 0));
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_PERSISTENT", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_PERSISTENT) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_RESIZEABLE_FOR_SCREENS", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_RESIZEABLE_FOR_SCREENS) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_RESTORE_ANY_VERSION", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_RESTORE_ANY_VERSION) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        result.put("ApplicationInfo.FLAG_STOPPED", Boolean.toString((ai.flags &
                                ApplicationInfo.FLAG_STOPPED) != 0));
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_SUPPORTS_LARGE_SCREENS", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_SUPPORTS_LARGE_SCREENS) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_SUPPORTS_NORMAL_SCREENS", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_SUPPORTS_NORMAL_SCREENS) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        result.put("ApplicationInfo.FLAG_SUPPORTS_RTL", Boolean.toString((ai.flags &
                                ApplicationInfo.FLAG_SUPPORTS_RTL) != 0));
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_SUPPORTS_SMALL_SCREENS", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_SUPPORTS_SMALL_SCREENS) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        result.put("ApplicationInfo.FLAG_SUPPORTS_XLARGE_SCREENS", Boolean.toString((ai.flags &
                                ApplicationInfo.FLAG_SUPPORTS_XLARGE_SCREENS) != 0));
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_SYSTEM", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_SYSTEM) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_TEST_ONLY", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_TEST_ONLY) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_UPDATED_SYSTEM_APP", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    result.put("ApplicationInfo.FLAG_VM_SAFE_MODE", Boolean.toString((ai.flags &
                            ApplicationInfo.FLAG_VM_SAFE_MODE) != 0));
                } catch (Throwable t) {
                    // ignore
                }
            }
        }

        // Which keys are present depends on the SDK level, growing to every listed flag on API 17
        // and above.
        return result;
    }

    /**
     * Returns the manifest versionName, or an empty string below API 11, without a PackageManager,
     * or when the lookup fails or returns no info.
     */
    public static String getVersionName(Application app) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            final PackageManager pm = app.getPackageManager();

            if (pm != null) {
                try {
                    final PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
                    if (pi != null) {
                        return pi.versionName;
                    }
                } catch (Throwable t) {
                    // ignore.
                }
            }
        }

        return "";
    }

    /**
     * Same lookup as getVersionName but returns versionCode, with -1 as the fallback in the same
     * cases.
     */
    public static int getVersionCode(Application app) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            final PackageManager pm = app.getPackageManager();

            if (pm != null) {
                try {
                    final PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
                    if (pi != null) {
                        return pi.versionCode;
                    }
                } catch (Throwable t) {
                    // ignore.
                }
            }
        }

        return -1;
    }

    /**
     * Counts CPU entries in sysfs, falling back to the runtime processor count when the listing
     * fails or finds nothing.
     */
    public static int getCpuCount() {
        int result = 0;

        try {
            class CpuFileFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches needs the whole name to match, so cpu0 and cpu12 count while
                    // entries such as cpufreq or cpuidle do not; cpu0 to cpu7 give 8.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFileFilter());
            // listFiles() returns null when the directory cannot be read. The resulting exception
            // is logged; then, as when no entry matches, the count falls back to
            // availableProcessors().
            result = files.length;
        } catch (Exception e) {
            // The exception is logged through XLog and otherwise swallowed, leaving result at 0.
            XLog.logException(e);
        }

        // Both an exception and zero matching entries leave result below 1, which triggers the
        // fallback.
        if (result < 1) {
            result = Runtime.getRuntime().availableProcessors();
        }

        return result;
    }
}
