/*
 * Holds one stored card of the account as plain strings, each field with its own getter and
 * setter.
 */
package com.obdafen.android.sdk;

/**
 * A card the gateway has stored for the account.
 */
final class StoredCardItem {

    /**
     * Every field is null until its setter runs.
     */
    private String cardNumber;
    private String logo;
    private String brand;
    private String id;
    private String name;
    /**
     * This is the name of the extra form field for this card's CVV. WebViewActivity posts the CVV
     * under such a name whenever PaymentParams holds a non-empty one.
     */
    private String cvvFieldName;

    protected String getCardNumber() {
        return cardNumber;
    }

    protected void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    protected String getLogo() {
        return logo;
    }

    protected void setLogo(String logo) {
        this.logo = logo;
    }

    protected String getBrand() {
        return brand;
    }

    protected void setBrand(String brand) {
        this.brand = brand;
    }

    protected String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    protected String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected String getCvvFieldName() {
        return cvvFieldName;
    }

    protected void setCvvFieldName(String cvvFieldName) {
        this.cvvFieldName = cvvFieldName;
    }

}
