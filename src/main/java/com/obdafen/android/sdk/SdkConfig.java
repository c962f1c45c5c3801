/*
 * Holds SDK settings in public static fields that are evaluated once, when the class is first
 * loaded. paymentOptionsUrl joins the base URL from the configuration resource bundle,
 * paymentPath, and the account id and secure hash that PaymentParams holds at that moment. Later
 * changes to paymentPath or PaymentParams do not alter it.
 */
package com.obdafen.android.sdk;

import java.util.ResourceBundle;

/**
 * A class to hold configurable parameters for the SDK.
 */
public class SdkConfig {
    public static String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    public static boolean debugMode = false;
    public static String paymentPath = "mobileApp/index.php";
    public static String defaultPaymentPath = "mobileApp/index.php";
    /**
     * getBundle throws MissingResourceException if the bundle cannot be found, which makes loading
     * this class fail.
     */
    public static ResourceBundle resourceBundle = ResourceBundle.getBundle("com.obdafen.android.sdk.configuration");
    public static int accountId =  PaymentParams.getInstance().getAccountId();
    public static String paymentOptionsUrl = resourceBundle.getString("GET_PAYMENT_OPTIONS_BASE_URL")+ paymentPath +
            "?account_id=" + PaymentParams.getInstance().getAccountId() +
            "&secureHash=" + PaymentParams.getInstance().getSecureHash()+
            "&action=getFields&";
}
