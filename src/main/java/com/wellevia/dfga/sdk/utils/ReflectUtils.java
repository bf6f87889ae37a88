package com.wellevia.dfga.sdk.utils;

public class ReflectUtils {

    /**
     * Calls a static method by name. Returns null when the class or method is missing or the call
     * throws.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            return null;
        }
    }
}
