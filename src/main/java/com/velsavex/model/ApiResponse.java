package com.velsavex.model;

import java.util.List;

/**
 * One answer of the API server; Gson fills the fields from the JSON keys of the same names.
 */
public class ApiResponse {
    private String status;
    private String method;
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String otp;
    private String msg;
    private String errorMsg;
    private List<Order> orders;
    private List<Plan> plans;
    private List<NotificationItem> notifications;
    private List<RecommendedItem> recommended;
    private List<Tip> tips;
    private List<ProfitLossItem> profitLoss;

    public String getStatus() {
        return status;
    }

    public String getMethod() {
        return method;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOtp() {
        return otp;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public List<NotificationItem> getNotifications() {
        return notifications;
    }

    public List<RecommendedItem> getRecommended() {
        return recommended;
    }

    public List<Tip> getTips() {
        return tips;
    }

    public List<ProfitLossItem> getProfitLoss() {
        return profitLoss;
    }
}
