/*
 * Holds the data for one row of the storefront list, whose kind is the ListFields value passed in
 * with a heading and caption at construction. The fields name, status, code, caption, type,
 * autoRenew and servicePackageSku can each be reached through two differently named accessors, and
 * the checks differ between them. Selection is stored as an int index rather than a flag, and the
 * selected checks read thresholds on it. Daily availability is likewise derived from a count.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.model;

import android.graphics.Bitmap;

import java.util.Date;

public class ListItemData {
    private Date startDate;
    private Date endDate;
    private Date createdDate;
    private Date purchaseDate;
    /**
     * Boxed, so getAutoRenew returns null until setAutoRenew or setSubscriptionAutoRenew is
     * called.
     */
    private Boolean autoRenew;
    private String extraInfo;
    private String servicePackageSku;
    /**
     * Written only by setVin, which rejects null and empty values.
     */
    private String vin;
    /**
     * Shared by setStatus, which rejects null and empty values, and setSubscriptionStatus, which
     * accepts anything. getStatus and getSubscriptionStatus read the same value.
     */
    private String status;
    private boolean active;
    private String description;
    private String imageUrl;
    /**
     * Kept beside imageUrl; neither value is derived from the other in this class.
     */
    private Bitmap image;
    private String subtitle;
    private String title;
    private int position;
    private int count;
    private String heading;
    private String caption;
    /**
     * Fixed at construction with no setter, and returned by both getType and getField.
     */
    private ListFields type;
    /**
     * Backs both the name accessors and the subscription-name accessors.
     */
    private String name;
    /**
     * -1 means no selection has been made. setSelected writes only 1 or 0, and values above 1
     * count as multi-selected.
     */
    private int selectedIndex= -1;
    private String note;
    private String reference;
    /**
     * Also holds the billing period, so setCode and setBillingPeriod overwrite each other.
     */
    private String code;
    /**
     * Boxed, so it stays null until setEnabled is called.
     */
    private Boolean enabled;
    private int id;
    private int packageId;
    private String productCode;
    private String planCode;
    private String labelKey;
    private String termLength;
    private String serviceCode;
    private String descriptionDates;
    private Date scheduledStartDate;
    /**
     * Example: 0 gives no daily free use, 1 is once daily, and 3 has a daily free use but is not
     * once daily.
     */
    private int dailyCount;
    private boolean yearHidden;
    private String subscriptionId;
    private String subscriptionProductCode;
    private String subscriptionPackageId;

    /**
     * Only heading, caption and type are set here. Every other field keeps its default: null, 0,
     * false, or -1 for selectedIndex.
     */
    public ListItemData(String heading, String caption,ListFields type ) {
        this.heading = heading;
        this.caption = caption;
        this.type = type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAutoRenew(Boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Sets the service package SKU.
     *
     * @param servicePackageSKU The service package SKU
     */
    public void setServicePackageSku(String servicePackageSKU) {
        // Both null and empty are rejected with IllegalArgumentException. setSku writes the same
        // field without this check.
        if (servicePackageSKU == null || servicePackageSKU.isEmpty()) {
            throw new IllegalArgumentException("'servicePackageSKU' argument is null");
        }

        this.servicePackageSku = servicePackageSKU;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        // Empty is rejected as well as null. setSubscriptionStatus writes the same field without
        // any check.
        if (status == null || status.isEmpty()) {
            throw new IllegalArgumentException("'status' argument is null or empty");
        }

        this.status = status;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /*
     * Sets the VIN.
     *
     * @param VIN The VIN
     */
    public void setVin(String VIN) {
        // Both null and empty are rejected with IllegalArgumentException.
        if (VIN == null || VIN.isEmpty()) {
            throw new IllegalArgumentException("'vin' argument is null");
        }

        this.vin = VIN;
    }
    public Date getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getNote() {
        return note;
    }

    public ListFields getType() {
        return type;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public Date getPurchaseDate() { return purchaseDate; }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public String getCode() {
        return code;
    }

    /**
     * Example: an index of 2 gives true, while the 1 that setSelected(true) writes gives false.
     */
    public boolean isMultiSelected() {
        return selectedIndex > 1 ? true : false;
    }

    /**
     * Any index of 1 or more counts as selected; the default -1 and the 0 from setSelected(false)
     * do not.
     */
    public boolean isSelected() {
        return selectedIndex > 0 ? true : false;
    }

    public boolean isActive() {
        return active;
    }

    public Boolean getAutoRenew() {
        return autoRenew;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    /**
     * Returns the same value as getType.
     */
    public ListFields getField() {
        return type;
    }

    /**
     * The caption given at construction: a package's price, a card's digits or a row's text.
     */
    public String getDetail() {
        return caption;
    }

    /**
     * Replaces any earlier index with 1 or 0, so a multi-selected row stops being multi-selected.
     */
    public void setSelected(boolean selected) {
        this.selectedIndex = selected ? 1 : 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    /**
     * Reads the field that setServicePackageSku and setSku both write.
     */
    public String getSku() {
        return servicePackageSku;
    }

    /**
     * Unlike setServicePackageSku, this accepts null and empty values.
     */
    public void setSku(String sku) {
        this.servicePackageSku = sku;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getTermLength() {
        return termLength;
    }

    public void setTermLength(String termLength) {
        this.termLength = termLength;
    }

    /**
     * MONTHLY or YEARLY; held as the row's code, which the package detail reads.
     */
    public String getBillingPeriod() {
        return code;
    }

    /**
     * Overwrites whatever setCode stored, because both setters share one field.
     */
    public void setBillingPeriod(String billingPeriod) {
        this.code = billingPeriod;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getDescriptionDates() {
        return descriptionDates;
    }

    public void setDescriptionDates(String descriptionDates) {
        this.descriptionDates = descriptionDates;
    }

    public Date getScheduledStartDate() {
        return scheduledStartDate;
    }

    public void setScheduledStartDate(Date scheduledStartDate) {
        this.scheduledStartDate = scheduledStartDate;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    /**
     * True for any positive count, including 1, so every once-daily row also has a daily free use.
     */
    public boolean hasDailyFree() {
        return dailyCount > 0;
    }

    public boolean isOnceDaily() {
        return dailyCount == 1;
    }

    public boolean isYearHidden() {
        return yearHidden;
    }

    public void setYearHidden(boolean yearHidden) {
        this.yearHidden = yearHidden;
    }

    /**
     * Reads the same field as getName.
     */
    public String getSubscriptionName() {
        return name;
    }

    /**
     * Overwrites whatever setName stored.
     */
    public void setSubscriptionName(String subscriptionName) {
        this.name = subscriptionName;
    }

    public String getSubscriptionStatus() {
        return status;
    }

    /**
     * Unlike setStatus, this accepts null or empty values.
     */
    public void setSubscriptionStatus(String subscriptionStatus) {
        this.status = subscriptionStatus;
    }

    /**
     * Writes the same field as setAutoRenew, boxing the primitive, so getAutoRenew is never null
     * after this call.
     */
    public void setSubscriptionAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setSubscriptionProductCode(String subscriptionProductCode) {
        this.subscriptionProductCode = subscriptionProductCode;
    }

    public void setSubscriptionPackageId(String subscriptionPackageId) {
        this.subscriptionPackageId = subscriptionPackageId;
    }
}
