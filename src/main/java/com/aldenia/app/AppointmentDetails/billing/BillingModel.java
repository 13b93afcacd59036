/*
 * Holds one billing entry as plain fields, filled all at once by the constructor and read or
 * changed through getters and setters. BillingAdapter reads the procedure name, status, planned
 * date, cost, tax and discount from it. It treats tax as a percentage and cost and discount as
 * absolute amounts. The model itself performs no validation or calculation.
 */
package com.aldenia.app.AppointmentDetails.billing;

public class BillingModel {

  String billingId;
  String billingProcedureName;
  /**
   * Used by the adapter as a percent rate: 18 means 18% of cost minus discount, not a currency
   * amount.
   */
  float billingTax;
    float billingDiscount;
    float billingCost;
     String billingStatus;
    /**
     * Stored as given; the adapter computes its displayed total from cost, tax and discount
     * instead of reading this field.
     */
    float billingTotalAmount;
     String billingPlannedDate;
     String billingCreatedDate;
    /**
     * paidAmount and billingAmount are int while the other amounts are float, so fractional values
     * must be converted before they are passed in.
     */
    int paidAmount;
    float pastDues;
    float totalPastDues;
    float balanceAmount;
    int billingAmount;

  /**
   * The argument order is tax, discount, cost. All three are float, so passing them in the wrong
   * order still compiles but silently corrupts the totals and tax amounts the adapter computes.
   */
  public BillingModel(String billingId, String billingProcedureName, float billingTax, float billingDiscount, float billingCost, String billingStatus, float billingTotalAmount, String billingPlannedDate, String billingCreatedDate, int paidAmount, float pastDues, float totalPastDues, float balanceAmount,int billingAmount) {
    this.billingId = billingId;
    this.billingProcedureName = billingProcedureName;
    this.billingTax = billingTax;
    this.billingDiscount = billingDiscount;
    this.billingCost = billingCost;
    this.billingStatus = billingStatus;
    this.billingTotalAmount = billingTotalAmount;
    this.billingPlannedDate = billingPlannedDate;
    this.billingCreatedDate = billingCreatedDate;
    this.paidAmount = paidAmount;
    this.pastDues = pastDues;
    this.totalPastDues = totalPastDues;
    this.balanceAmount = balanceAmount;
    this.billingAmount = billingAmount;
  }

  public String getBillingId() {
    return billingId;
  }

  public void setBillingId(String billingId) {
    this.billingId = billingId;
  }

  public String getBillingProcedureName() {
    return billingProcedureName;
  }

  public void setBillingProcedureName(String billingProcedureName) {
    this.billingProcedureName = billingProcedureName;
  }

  public float getBillingTax() {
    return billingTax;
  }

  public void setBillingTax(float billingTax) {
    this.billingTax = billingTax;
  }

  public float getBillingDiscount() {
    return billingDiscount;
  }

  public void setBillingDiscount(float billingDiscount) {
    this.billingDiscount = billingDiscount;
  }

  public float getBillingCost() {
    return billingCost;
  }

  public void setBillingCost(float billingCost) {
    this.billingCost = billingCost;
  }

  public String getBillingStatus() {
    return billingStatus;
  }

  public void setBillingStatus(String billingStatus) {
    this.billingStatus = billingStatus;
  }

  public float getBillingTotalAmount() {
    return billingTotalAmount;
  }

  public void setBillingTotalAmount(float billingTotalAmount) {
    this.billingTotalAmount = billingTotalAmount;
  }

  public String getBillingPlannedDate() {
    return billingPlannedDate;
  }

  public void setBillingPlannedDate(String billingPlannedDate) {
    this.billingPlannedDate = billingPlannedDate;
  }

  public String getBillingCreatedDate() {
    return billingCreatedDate;
  }

  public void setBillingCreatedDate(String billingCreatedDate) {
    this.billingCreatedDate = billingCreatedDate;
  }

  public int getPaidAmount() {
    return paidAmount;
  }

  public void setPaidAmount(int paidAmount) {
    this.paidAmount = paidAmount;
  }

  public float getPastDues() {
    return pastDues;
  }

  public void setPastDues(float pastDues) {
    this.pastDues = pastDues;
  }

  public float getTotalPastDues() {
    return totalPastDues;
  }

  public void setTotalPastDues(float totalPastDues) {
    this.totalPastDues = totalPastDues;
  }

  public float getBalanceAmount() {
    return balanceAmount;
  }

  public void setBalanceAmount(float balanceAmount) {
    this.balanceAmount = balanceAmount;
  }

  public int getBillingAmount() {
    return billingAmount;
  }

  public void setBillingAmount(int billingAmount) {
    this.billingAmount = billingAmount;
  }
}
