package com.valrira.atsp.service.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A vehicle's subscription to a service package: the package (sku, name, type, category), its
 * status (ACTIVE, PURCHASE_SCHEDULED, CANCELED, ...) and its dates.
 */
public class Subscription implements Serializable {
    private final String vin;
    private final String packageId;
    private String subscriptionId;
    private String productCode;
    private String packageName;
    private String packageType;
    private String name;
    private String category;
    private String type;
    private String status;
    private boolean trailExpired;
    private boolean autoRenew;
    private Date purchaseDate;
    private Date startDate;
    private Date expiryDate;
    private Date purchaseScheduledOn;
    private String purchaseChannel;

    public Subscription(String vin, String packageId) {
        this.vin = vin;
        this.packageId = packageId;
    }

    public String getVin() { return vin; }
    public String getPackageId() { return packageId; }
    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    public String getProductCode() { return productCode == null ? packageId : productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getPackageType() { return packageType; }
    public void setPackageType(String packageType) { this.packageType = packageType; }

    /**
     * The package's name, from either call that reads subscriptions; "" when neither gave one.
     */
    public String getName() {
        if (name != null) {
            return name;
        }
        return packageName == null ? "" : packageName;
    }

    public void setName(String name) { this.name = name; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getType() { return type == null ? packageType : type; }
    public void setType(String type) { this.type = type; }

    /**
     * The package's service type ("SERVICE", "MOBILITY_SERVICE", ...); "" when unknown.
     */
    public String getServiceType() {
        String value = getType();
        return value == null ? "" : value;
    }

    public String getStatus() { return status; }
    public String status() { return status; }
    public void setStatus(String status) { this.status = status; }
    public boolean isTrailExpired() { return trailExpired; }
    public void setTrailExpired(boolean trailExpired) { this.trailExpired = trailExpired; }
    public boolean getAutoRenew() { return autoRenew; }
    public void setAutoRenew(boolean autoRenew) { this.autoRenew = autoRenew; }
    public Date getPurchaseDate() { return purchaseDate; }
    public void setPurchaseDate(Date purchaseDate) { this.purchaseDate = purchaseDate; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getScheduledStartDate() { return purchaseScheduledOn; }
    public Date getExpiryDate() { return expiryDate; }
    public Date expiryDate() { return expiryDate; }
    public Date getEndDate() { return expiryDate; }
    public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }
    public Date getPurchaseScheduledOn() { return purchaseScheduledOn; }
    public void setPurchaseScheduledOn(Date purchaseScheduledOn) { this.purchaseScheduledOn = purchaseScheduledOn; }
    /** Where the subscription was bought, e.g. "Dealer" or the app. */
    public String getPurchaseChannel() { return purchaseChannel; }
    public void setPurchaseChannel(String purchaseChannel) { this.purchaseChannel = purchaseChannel; }
}
