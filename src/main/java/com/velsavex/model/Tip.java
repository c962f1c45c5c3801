package com.velsavex.model;

/**
 * A research tip: its name (HTML) and time.
 */
public class Tip {
    private String name;
    private String time;

    public Tip(String name, String time) {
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
