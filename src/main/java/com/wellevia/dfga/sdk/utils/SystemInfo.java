/*
 * Reads package details from PackageManager and process limits and usage from the Linux /proc
 * filesystem. Failures are caught where they occur and replaced with a fallback such as an empty
 * PackageInfo, an empty version name, version code 0, an empty thread set or the string "NULL", so
 * callers get a value rather than an exception. The /proc readers return raw field text and do not
 * convert it to numbers.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class SystemInfo {

    /**
     * 获取包名和版本信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            // Flags 0 requests only the basic package fields.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is a blank PackageInfo with default fields, so callers never receive
            // null from this method.
            pi = new PackageInfo();
        }
        return pi;
    }

    /**
     * 获取version name属性
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName is normalized to "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取version code的值
     */
    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28, getLongVersionCode also carries the major version in its upper 32 bits;
            // older releases only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 返回appVersionName_appVersionCode拼接的字符串
     */
    public static String getVersionNameAndCode(Context context) {
        StringBuilder sb = new StringBuilder();
        // For example, name "1.2.0" and code 15 give "1.2.0_15", and if both lookups fail the
        // result is "_0".
        sb.append(getVersionName(context)).append("_").append(getVersionCode(context));
        return sb.toString();
    }

    public static Set<Thread> getAllThreads() {
        Set<Thread> threads = new HashSet<>();
        try {
            // This is a snapshot of the threads that are alive at the moment of the call.
            threads = Thread.getAllStackTraces().keySet();
        }catch (Exception e){
            e.printStackTrace();
        }
        return threads;
    }

    public static String getMaxOpenFiles() {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + Process.myPid() + "/limits", "r")) {
            String line;

            while ((line = reader.readLine()) != null) {
                if (line.contains("Max open files")) {
                    // A line such as "Max open files  1024  4096  files" splits into Max, open,
                    // files, 1024, and so on, so parts[3] is the soft limit "1024".
                    String[] parts = line.split("\\s+");
                    return parts[3];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    public static String getMaxThreads() {
        // The first line of this file holds the system-wide maximum thread count.
        try (RandomAccessFile file = new RandomAccessFile("/proc/sys/kernel/threads-max", "r")) {
            String line;
            if ((line = file.readLine()) != null) {
                return line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    public static String getOpenFileCount() {
        File fdDir = new File("/proc/" + Process.myPid() + "/fd");
        File[] files = fdDir.listFiles();
        // The result is the number of entries in the process's fd directory, or "NULL" if the
        // directory cannot be listed.
        return String.valueOf(files == null ? "NULL" : files.length);
    }

    public static String getVmSize() {
        return readStatusValue("VmSize");
    }

    public static String getThreadCount() {
        return readStatusValue("Threads");
    }

    private static String readStatusValue(String key) {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + Process.myPid() + "/status", "r")) {
            String line;
            while ((line = reader.readLine()) != null) {
                // This matches the first line that contains the key anywhere, not only at its
                // start.
                if (line.contains(key)) {
                    // For "VmSize:\t 123456 kB", the part after the colon is returned untrimmed,
                    // including leading whitespace and the unit.
                    return line.trim().split(":")[1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "NULL";
    }
}
