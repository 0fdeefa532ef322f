// Stand-in for gdx-pay's Google Play billing (the billing service is not rebuilt): it answers as a
// store where nothing is paid: installed, no product information, every purchase cancelled, and a
// restore that finds nothing.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManagerGoogleBilling {

    private PurchaseObserver observer;

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    public boolean installed() {
        return observer != null;
    }

    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    public void purchase(String identifier) {
        observer.handlePurchaseCanceled();
    }

    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }

    public void dispose() {
        observer = null;
    }
}
