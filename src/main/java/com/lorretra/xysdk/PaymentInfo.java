/*
 * Mutable holder of an order's product, amount and player-role details, filled one field at a time
 * through setters. Nothing checks the values: a string whose setter never runs stays null, and an
 * int stays 0.
 */
package com.lorretra.xysdk;

public class PaymentInfo {

    /**
     * Each setter overwrites its field as given, so null or empty text is stored unchanged.
     */
    private String productName, productBody, customInfo, roleId, roleLevel, roleName, serverId, serverName, vipLevel,
            tradeno, customAppId;
    /**
     * No unit is stated for amount or balance in this class; both are plain ints that default to
     * 0.
     */
    private int amount, balance;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setCustomAppId(String customAppId) {
        this.customAppId = customAppId;
    }
}
