/*
 * Wraps a list of live weather entries, each holding one weather string. The list may be null or
 * empty, so reading the first entry's weather needs both checks before calling get(0).
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Live weather.
 */
public class WeatherBean implements Serializable {
    private List<LivesDTO> lives;

    public List<LivesDTO> getLives() {
        return lives;
    }

    public void setLives(List<LivesDTO> lives) {
        this.lives = lives;
    }

    public static class LivesDTO implements Serializable {
        private String weather;

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }
    }
}
