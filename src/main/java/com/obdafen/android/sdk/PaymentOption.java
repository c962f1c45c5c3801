/*
 * Holds one payment option from the gateway's answer as plain strings. NetBankingListAdapter reads
 * the logo URL and the method name from it.
 */
package com.obdafen.android.sdk;

/**
 * One payment option of the gateway's answer (a bank, a card type).
 */
class PaymentOption {

    /**
     * Every field is null until its setter runs, and nothing here checks the values.
     */
    private String paymentMethod;
    private String cardBrand;
    private String code;
    private String emi;
    private String logo;

    protected String getPaymentMethod() {
        return paymentMethod;
    }

    protected void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    protected String getCardBrand() {
        return cardBrand;
    }

    protected void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    protected String getCode() {
        return code;
    }

    protected void setCode(String code) {
        this.code = code;
    }

    protected void setEmi(String emi) {
        this.emi = emi;
    }

    protected String getLogo() {
        return logo;
    }

    protected void setLogo(String logo) {
        this.logo = logo;
    }

}
