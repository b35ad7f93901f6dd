package com.ralvetec.commons;

/**
 * 配置项读取: the JVM's system properties, e.g. -Dclient.profile=test
 */
public class BaseKeyValue {

    public static Object get(String key) {
        return System.getProperty(key);
    }
}
