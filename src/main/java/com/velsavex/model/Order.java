package com.velsavex.model;

/**
 * One bought plan of a user, as the API server lists it.
 */
public class Order {
    private String name;
    private String validity;
    private String price;

    public String getName() {
        return name;
    }

    public String getValidity() {
        return validity;
    }

    public String getPrice() {
        return price;
    }
}
