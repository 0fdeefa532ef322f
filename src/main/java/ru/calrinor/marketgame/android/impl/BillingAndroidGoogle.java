/*
 * Wraps the gdx-pay Google Billing purchase manager behind the game's Billing interface. The
 * constructor binds the manager to the activity, and install registers the fixed offer catalogue
 * together with the observer that receives purchase and restore results. After install, purchase,
 * restorePurchases and getPrice forward to the manager, but only once it reports installed().
 * Before that they show a toast, do nothing, or return "N/A".
 */
package ru.calrinor.marketgame.android.impl;

import android.app.Activity;
import android.widget.Toast;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import ru.calrinor.marketgame.Billing;

public class BillingAndroidGoogle implements Billing {

    /**
     * Created once in the constructor. Every public method checks installed() before relying on
     * it.
     */
    private PurchaseManagerGoogleBilling purchaseManagerGoogleBilling;
    private final Activity activity;

    public BillingAndroidGoogle(Activity activity) {
        this.activity = activity;
        purchaseManagerGoogleBilling = new PurchaseManagerGoogleBilling(activity);
    }

    /**
     * Must be called before purchase, restorePurchases or getPrice do anything useful. The true
     * flag passed to the manager's install asks it to fetch offer information automatically, which
     * getPrice later reads.
     */
    public void install(PurchaseObserver observer) {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        // Define offers
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("ru.calrinor.marketgame.no_ads"));
        // Entitlements are owned once bought. Each identifier here is the exact string callers
        // pass to purchase and getPrice.
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("ru.calrinor.marketgame.daily_dollars"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("ru.calrinor.marketgame.daily_percent"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("ru.calrinor.marketgame.unlocked_all"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("ru.calrinor.marketgame.mission_big_bonus"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("ru.calrinor.marketgame.mission_no_penalty"));

        // Consumable offers can be bought again after each purchase. The bundles, coins, donations
        // and the single offer further down are registered the same way.
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.10k"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.50k"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.250k"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.1m"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.10m"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.100m"));

        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.10c"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.25c_new"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.100c"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.500c"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.2500c"));

        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.donate1"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.donate2"));

        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.25b"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.100b"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.500b"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.2500b"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.10kb"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.50kb"));

        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.set_50k_25c_100b"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.set_250k_100c_500b"));
        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.set_1m_500c_2500b"));

        config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ru.calrinor.marketgame.offer1"));

        // Install PurchaseObserver and PurchaseManagerConfig
        purchaseManagerGoogleBilling.install(observer, config, true);
    }

    @Override
    public void purchase(String identifier) {
        // The purchase result is not returned here; it arrives asynchronously through the observer
        // given to install.
        if (purchaseManagerGoogleBilling.installed()) {
            purchaseManagerGoogleBilling.purchase(identifier);
        }
        else {
            // Before install completes, nothing is bought and the user only sees this toast.
            showToast("Purchase when PurchaseManager is not ready");
        }
    }

    @Override
    public boolean consume(String identifier) {
        // Reports readiness only: false with a toast before install completes, true afterwards,
        // without calling the manager.
        if (!purchaseManagerGoogleBilling.installed()) {
            showToast("Consume when PurchaseManager is not ready");
            return false;
        }
        return true;
    }

    @Override
    public void restorePurchases() {
        // Unlike purchase, this returns silently when not ready. Restored purchases are delivered
        // to the observer given to install.
        if (!purchaseManagerGoogleBilling.installed()) {
            return;
        }
        purchaseManagerGoogleBilling.purchaseRestore();
    }

    @Override
    public String getPrice(String identifier) {
        // The same "N/A" string is used before install and for missing information, so callers can
        // display the result directly.
        if (!purchaseManagerGoogleBilling.installed()) {
            return "N/A";
        }

        Information information = purchaseManagerGoogleBilling.getInformation(identifier);
        // The null check and the UNAVAILABLE sentinel both cover identifiers the manager has no
        // store data for. Otherwise the store's localized price string is returned.
        if (information == null || information.equals(Information.UNAVAILABLE)) {
            return "N/A";
        } else {
            return information.getLocalPricing();
        }
    }

    @Override
    public boolean serviceAvailable() {
        // Always true, whether or not install has finished.
        return true;
    }
    /**
     * Posts to the UI thread, so the toast is created there whichever thread calls purchase or
     * consume.
     */
    private void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Releases the underlying billing manager.
     */
    public void dispose() {
        purchaseManagerGoogleBilling.dispose();
    }
}
