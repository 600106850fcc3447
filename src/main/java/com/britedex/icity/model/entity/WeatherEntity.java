/*
 * Read-only weather snapshot; temperature is display text rather than a number, and the icon is an
 * address to load.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：天气
 */
public class WeatherEntity {

    private String temperature;
    private String weather;
    private String weatherIconUrl;

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherIconUrl() {
        return weatherIconUrl;
    }
}
