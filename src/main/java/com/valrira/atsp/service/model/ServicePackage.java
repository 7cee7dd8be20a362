package com.valrira.atsp.service.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A service package (bundle) of the store: its name and texts, its price option and the image
 * shown for it. A cart holds the packages chosen.
 */
public class ServicePackage implements Serializable {
    private int bundleId;
    private String bundleName;
    private String shortDescription;
    private String bundleDescription;
    private String photoSrc;
    private transient Bitmap image;
    private String sku;
    private String category;
    private String subcategory;
    private int daysLeftForPromo;
    private String price;
    private String priceText;
    private int priceOptionId;
    private String currency;
    private String timePeriodType;
    private int discountPercentage;
    private boolean scheduledPurchase;
    private boolean selected;
    private String footnote;
    private int quantity;
    private String termLength;
    private String labelKey;
    private String planCode;
    private int dailyCount;
    private boolean yearHidden;

    public ServicePackage(int bundleId, String bundleName) {
        this.bundleId = bundleId;
        this.bundleName = bundleName;
    }

    public int getBundleId() { return bundleId; }
    public int getPackageId() { return bundleId; }
    public String getName() { return bundleName; }
    public String getTitle() { return bundleName; }
    public void setTitle(String title) { this.bundleName = title; }
    public void setDisplayName(String displayName) { this.bundleName = displayName; }
    public int getId() { return bundleId; }
    public String getShortDescription() { return shortDescription; }
    public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
    public String getSubtitle() { return shortDescription; }
    public void setSubtitle(String subtitle) { this.shortDescription = subtitle; }
    public String getBundleDescription() { return bundleDescription; }
    public void setBundleDescription(String bundleDescription) { this.bundleDescription = bundleDescription; }
    public String getDescription() { return bundleDescription; }
    public String getDetail() { return bundleDescription; }
    public void setDetail(String detail) { this.bundleDescription = detail; }
    public String getPhotoSrc() { return photoSrc; }
    public void setPhotoSrc(String photoSrc) { this.photoSrc = photoSrc; }
    public String getImageUrl() { return photoSrc; }
    public void setImageUrl(String imageUrl) { this.photoSrc = imageUrl; }
    public Bitmap getImage() { return image; }
    public void setImage(Bitmap image) { this.image = image; }
    public String getSku() { return sku; }
    public void setSku(String sku) { this.sku = sku; }
    /** The store's product code of the package is its SKU. */
    public String getProductCode() { return sku; }
    public void setProductCode(String productCode) { this.sku = productCode; }
    public String getCategory() { return category; }
    /** SERVICE or MOBILITY_SERVICE: the package type the package was listed under. */
    public String getServiceType() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getSubcategory() { return subcategory; }
    public void setSubcategory(String subcategory) { this.subcategory = subcategory; }
    public int getDaysLeftForPromo() { return daysLeftForPromo; }
    public void setDaysLeftForPromo(int daysLeftForPromo) { this.daysLeftForPromo = daysLeftForPromo; }
    public int getDaysLeft() { return daysLeftForPromo; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }

    /**
     * The price with its currency, e.g. "9.99 USD"; empty without a price.
     */
    public String getPriceText() {
        if (priceText != null) {
            return priceText;
        }
        if (price == null || price.isEmpty()) {
            return "";
        }
        return currency == null || currency.isEmpty() ? price : price + " " + currency;
    }

    public void setPriceText(String priceText) { this.priceText = priceText; }
    public int getPriceOptionId() { return priceOptionId; }
    public void setPriceOptionId(int priceOptionId) { this.priceOptionId = priceOptionId; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getTimePeriodType() { return timePeriodType; }
    public void setTimePeriodType(String timePeriodType) { this.timePeriodType = timePeriodType; }
    public String getBillingPeriod() { return timePeriodType; }
    public void setBillingPeriod(String billingPeriod) { this.timePeriodType = billingPeriod; }

    /**
     * The amount shown as the package's price label: the price, unless a footnote was set.
     */
    public String getFootnote() { return footnote != null ? footnote : price; }
    public void setFootnote(String footnote) { this.footnote = footnote; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getTermLength() { return termLength; }
    public void setTermLength(String termLength) { this.termLength = termLength; }
    public String getLabelKey() { return labelKey; }
    public void setLabelKey(String labelKey) { this.labelKey = labelKey; }
    public String getPlanCode() { return planCode; }
    public void setPlanCode(String planCode) { this.planCode = planCode; }
    public int getDailyCount() { return dailyCount; }
    public void setDailyCount(int dailyCount) { this.dailyCount = dailyCount; }
    public boolean isYearHidden() { return yearHidden; }
    public void setYearHidden(boolean yearHidden) { this.yearHidden = yearHidden; }

    /**
     * Billed again each period (monthly or yearly) rather than once.
     */
    public boolean isRecurring() {
        return "MONTHLY".equalsIgnoreCase(timePeriodType) || "YEARLY".equalsIgnoreCase(timePeriodType);
    }

    public int getDiscountPercentage() { return discountPercentage; }
    public void setDiscountPercentage(int discountPercentage) { this.discountPercentage = discountPercentage; }
    public boolean getScheduledPurchase() { return scheduledPurchase; }
    public void setScheduledPurchase(boolean scheduledPurchase) { this.scheduledPurchase = scheduledPurchase; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
