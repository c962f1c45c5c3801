package com.velsavex.model;

/**
 * A recommendation: its name (HTML) and time.
 */
public class RecommendedItem {
    private String name;
    private String time;

    public RecommendedItem(String name, String time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
