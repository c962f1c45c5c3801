package com.velsavex.model;

/**
 * A plan on sale: its name and price.
 */
public class Plan {
    private String plan;
    private String price;

    public Plan(String plan, String price) {
        this.plan = plan;
        this.price = price;
    }

    public String getPlan() {
        return plan;
    }

    public String getPrice() {
        return price;
    }
}
