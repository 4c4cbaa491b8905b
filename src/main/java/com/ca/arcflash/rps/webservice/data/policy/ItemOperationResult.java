/*
 * Outcome of an operation on one item: the item's id and an int result code, which reads 0 when
 * unset.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public class ItemOperationResult {
    private String itemId;
    private int resultCode;
    public String getItemId() { return itemId; }
    public void setItemId(String value) { this.itemId = value; }
    public int getResultCode() { return resultCode; }
    public void setResultCode(int value) { this.resultCode = value; }
}
