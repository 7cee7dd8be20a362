package com.valrira.atsp.service.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The store cart: the packages chosen for a vehicle, the quantity of each, and the totals the
 * backend computes for the cart (its id comes back when the cart is created).
 */
public class PointEvaluator implements Serializable {
    private int cartId;
    private ArrayList<ServicePackage> packages;
    private Vehicle vehicle;
    private int quantity = 1;
    private double subtotal;
    private double discount;
    private double discountedSubtotal;
    private double tax;
    private double total;
    private double fees;
    private double shipping;
    private double taxRate;

    public PointEvaluator(int cartId, ArrayList packages, Vehicle vehicle) {
        this.cartId = cartId;
        this.packages = packages == null ? new ArrayList<ServicePackage>() : packages;
        this.vehicle = vehicle;
    }

    public int getCartId() { return cartId; }
    public void setCartId(int cartId) { this.cartId = cartId; }
    public ArrayList<ServicePackage> getPackages() { return packages; }
    public void setPackages(ArrayList<ServicePackage> packages) { this.packages = packages; }
    public Vehicle getVehicle() { return vehicle; }
    public void setVehicle(Vehicle vehicle) { this.vehicle = vehicle; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public double getSubtotal() { return subtotal; }
    public void setSubtotal(double subtotal) { this.subtotal = subtotal; }
    public double getDiscount() { return discount; }
    public void setDiscount(double discount) { this.discount = discount; }
    public double getDiscountedSubtotal() { return discountedSubtotal; }
    public void setDiscountedSubtotal(double discountedSubtotal) { this.discountedSubtotal = discountedSubtotal; }
    public double getTax() { return tax; }
    public void setTax(double tax) { this.tax = tax; }
    public double getTotal() { return total; }
    public void setTotal(double total) { this.total = total; }
    public double getFees() { return fees; }
    public void setFees(double fees) { this.fees = fees; }
    public double getShipping() { return shipping; }
    public void setShipping(double shipping) { this.shipping = shipping; }
    public double getTaxRate() { return taxRate; }
    public void setTaxRate(double taxRate) { this.taxRate = taxRate; }
}
