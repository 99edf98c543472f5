/*
 * Serializable holder of the wallet data; the change list starts null, not empty, until
 * setWalletChangeLogs fills it, so callers check it before iterating.
 */
package com.teldania.golf.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * The wallet: its balance and the latest balance changes.
 */
public class MeWallet implements Serializable {

    private double balance;
    private List<WalletChangeLog> walletChangeLogs;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<WalletChangeLog> getWalletChangeLogs() {
        return walletChangeLogs;
    }

    public void setWalletChangeLogs(List<WalletChangeLog> walletChangeLogs) {
        this.walletChangeLogs = walletChangeLogs;
    }
}
