/*
 * Builds request URLs as base address plus path; the system property, when set, replaces the
 * built-in base, and no separator is added.
 */
package com.britedex.icity.config;

/**
 * 服务器地址配置，可由系统属性 icity.server_url 指定
 */
public class ServerConfig {

    private static final String SERVER_URL = "http://icity-server.example:8088/icity/port2.3.2.php";

    public static String url(String path) {
        return System.getProperty("icity.server_url", SERVER_URL) + path;
    }
}
