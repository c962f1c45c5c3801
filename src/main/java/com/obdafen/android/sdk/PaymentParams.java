/*
 * Holds the payment in progress as a lazily created, process-wide singleton. The merchant app
 * fills the order and customer fields, and PaymentActivity resets the form fields and sets the
 * hash and session id. Payment forms set the card fields, and WebViewActivity reads everything to
 * build its post. Each String field starts non-null and each String setter here turns null into
 * "", so readers need no null checks. clearFormFields separates one payment from the next, and the
 * other fields carry over.
 */
package com.obdafen.android.sdk;

/**
 * The payment in hand: what the merchant app sets before it opens PaymentActivity, and what the
 * payment forms add. One instance per process. Strings are never null, since computeSecureHash
 * trims each value.
 */
public class PaymentParams {
    /**
     * The instance is created on the first getInstance call, so every screen reads and writes the
     * same fields for as long as the process lives.
     */
    private static PaymentParams instance;

    /**
     * The account id stays 0 until setAccountId runs. Both PaymentActivity and WebViewActivity
     * send it as a decimal string.
     */
    private int accountId;
    private String secureKey = "";
    private String secureHash = "";
    private String amount = "";
    private String totalAmount = "";
    private String currency = "";
    private String description = "";
    private String referenceNo = "";
    private String name = "";
    private String email = "";
    private String phone = "";
    private String firstName = "";
    private String address = "";
    private String city = "";
    private String postalCode = "";
    /**
     * channel, paymentMethod and paymentType are ints that default to 0, and WebViewActivity posts
     * them as decimal strings.
     */
    private int channel;
    /**
     * debugFlag starts as "0" rather than empty.
     */
    private String debugFlag = "0";
    private String sessionId = "";
    private int paymentMethod;
    private int paymentType;
    private String nameOnCard = "";
    private String cardNumber = "";
    private String expiry = "";
    private String cvv = "";
    private String cvvAvailable = "";
    private String cvvFieldName = "";
    private String cardBrand = "";
    private String storedCardId = "";
    private String saveCard = "";

    /**
     * The method is synchronized, so two threads calling it at once cannot each build their own
     * instance.
     */
    public static synchronized PaymentParams getInstance() {
        if (instance == null)
            instance = new PaymentParams();
        return instance;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getSecureKey() {
        return secureKey;
    }

    public void setSecureKey(String secureKey) {
        // Null becomes "", so the secure key can go straight into a hash call.
        this.secureKey = secureKey == null ? "" : secureKey;
    }

    public String getSecureHash() {
        return secureHash;
    }

    public void setSecureHash(String secureHash) {
        this.secureHash = secureHash == null ? "" : secureHash;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount == null ? "" : amount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount == null ? "" : totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "" : currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo == null ? "" : referenceNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public int getChannel() {
        return channel;
    }

    public String getDebugFlag() {
        return debugFlag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * WebViewActivity posts this value as payment_mode, while paymentType goes out as
     * payment_option.
     */
    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard == null ? "" : nameOnCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber == null ? "" : cardNumber;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry == null ? "" : expiry;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv == null ? "" : cvv;
    }

    public String getCvvAvailable() {
        return cvvAvailable;
    }

    public void setCvvAvailable(String cvvAvailable) {
        this.cvvAvailable = cvvAvailable == null ? "" : cvvAvailable;
    }

    public String getCvvFieldName() {
        return cvvFieldName;
    }

    public void setCvvFieldName(String cvvFieldName) {
        this.cvvFieldName = cvvFieldName == null ? "" : cvvFieldName;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand == null ? "" : cardBrand;
    }

    public void setStoredCardId(String storedCardId) {
        this.storedCardId = storedCardId == null ? "" : storedCardId;
    }

    public String getSaveCard() {
        return saveCard;
    }

    public void setSaveCard(String saveCard) {
        this.saveCard = saveCard == null ? "" : saveCard;
    }

    /** Clears what the payment forms set in an earlier payment; what the merchant app set stays. */
    public void clearFormFields() {
        cardNumber = "";
        nameOnCard = "";
        expiry = "";
        cvv = "";
        cvvAvailable = "";
        cvvFieldName = "";
        cardBrand = "";
        // storedCardId and cvvFieldName are reset together, so the extra CVV field of the last
        // payment's stored card is not posted again.
        storedCardId = "";
        saveCard = "";
        // totalAmount is reset here along with the card fields, so it is empty after
        // PaymentActivity opens unless it is set again.
        totalAmount = "";
    }

    /** The stored card chosen for this payment, as setStoredCardId set it. */
    public String getStoredCard() {
        return storedCardId;
    }

    /** The payment type that the chosen form set, as the gateway's payment_option. */
    public String getPaymentOption() {
        // The default paymentType 0 gives "0", and 3 gives "3".
        return String.valueOf(paymentType);
    }
}
