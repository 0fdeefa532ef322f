/*
 * Keeps a local record of store purchases as one JSON list in libGDX Preferences, read once in the
 * constructor and rewritten whole on every save. Store transactions enter through addTransaction
 * or restoreTransactions, which merge them into the list and persist it, while contain reports
 * whether an id is held as purchased. Consumable ids can hold one entry per purchase time; other
 * ids are updated in place.
 */
package ru.calrinor.marketgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

import ru.calrinor.marketgame.logic.objects.GdxPurchase;

public class PurchasesManager {

    /**
     * Название массива хранения продуктов
     */
    private static final String purchases_pref_key = "PurGdxPay";
    /**
     * Сериализирует элементы, для хранения в настройках
     */
    private Json json = new Json();
    /**
     * Массив хранения списка айтемов
     */
    private ArrayList<GdxPurchase> purchases;
    private Preferences prefs;

    /**
     * A null Preferences falls back to a separate preferences file, and the list is read at once
     * so every method can rely on it being non-null.
     */
    public PurchasesManager(Preferences p) {
        if (p == null) prefs = Gdx.app.getPreferences("Pur");
        else prefs = p;
        loadTransactions();
    }

    /**
     * Загрузка массива хранения списка покупок
     */
    private void loadTransactions() {
        purchases = json.fromJson(ArrayList.class, prefs.getString(purchases_pref_key));
        // A null result from the parser becomes an empty list, so later code never checks for
        // null.
        if (purchases == null) purchases = new ArrayList<GdxPurchase>();
    }

    /**
     * Сохраняет массив хранения списка покупок
     */
    public void saveTransactions() {
        // flush writes the preferences out right away, so a recorded purchase survives the app
        // closing just after.
        prefs.putString(purchases_pref_key, json.toJson(purchases)).flush();
    }

    /**
     * Восстановление транзакций
     * Найти элемент в списке покупок, если нет - добавить, если есть - обновить его состояние
     * @param p - Транзакции
     */
    public void restoreTransactions(Transaction[] p) {
        for (Transaction current_transaction : p) {
            boolean contain = false;
            for (int j = 0; j < purchases.size(); j++) {
                GdxPurchase gdx_purchase = purchases.get(j);
                if (gdx_purchase.getId().equals(current_transaction.getIdentifier())) {
                    if (isConsumable(current_transaction.getIdentifier())) {
                        // A consumable matches only an entry with the same purchase time or the
                        // placeholder time 0: a stored entry at 0 absorbs a restored purchase at
                        // 1000, then a restore at 2000 no longer matches and is appended as its
                        // own entry.
                        if (gdx_purchase.getPurchaseTime() == current_transaction.getPurchaseTime().getTime() ||
                                gdx_purchase.getPurchaseTime() == 0) {
                            contain = true;
                            gdx_purchase.setPurchased(current_transaction.isPurchased());
                            gdx_purchase.setPurchaseTime(current_transaction.getPurchaseTime().getTime());
                            break;
                        }
                    } else {
                        // Non-consumables keep one entry per id, so the first entry with that id
                        // takes the latest state and time.
                        contain = true;
                        gdx_purchase.setPurchased(current_transaction.isPurchased());
                        gdx_purchase.setPurchaseTime(current_transaction.getPurchaseTime().getTime());
                        break;
                    }
                }
            }
            if (!contain) {
                purchases.add(new GdxPurchase(
                        current_transaction.getIdentifier(),
                        current_transaction.getPurchaseTime().getTime(),
                        current_transaction.isPurchased()));
            }
        }
        // Saved once after all transactions are merged rather than per item.
        saveTransactions();
    }

    /**
     * Проверка является ли покупка однократной
     * @param id - Id товара
     * @return true - если продукт является однократным
     */
    public boolean isConsumable(String id) {
        // Only these exact ids count as consumable; restoreTransactions treats every other id as a
        // one-time product.
        if (
                id.equals("ru.calrinor.marketgame.10k") ||
                id.equals("ru.calrinor.marketgame.50k") ||
                id.equals("ru.calrinor.marketgame.250k") ||
                id.equals("ru.calrinor.marketgame.1m") ||
                id.equals("ru.calrinor.marketgame.10m") ||
                id.equals("ru.calrinor.marketgame.100m") ||
                id.equals("ru.calrinor.marketgame.10c") ||
                id.equals("ru.calrinor.marketgame.25c_new") ||
                id.equals("ru.calrinor.marketgame.100c") ||
                id.equals("ru.calrinor.marketgame.500c") ||
                id.equals("ru.calrinor.marketgame.2500c") ||
                id.equals("ru.calrinor.marketgame.25b") ||
                id.equals("ru.calrinor.marketgame.100b") ||
                id.equals("ru.calrinor.marketgame.500b") ||
                id.equals("ru.calrinor.marketgame.2500b") ||
                id.equals("ru.calrinor.marketgame.10kb") ||
                id.equals("ru.calrinor.marketgame.50kb") ||
                id.equals("ru.calrinor.marketgame.set_50k_25c_100b") || //set
                id.equals("ru.calrinor.marketgame.set_250k_100c_500b") ||
                id.equals("ru.calrinor.marketgame.set_1m_500c_2500b") ||
                id.equals("ru.calrinor.marketgame.donate1") ||
                id.equals("ru.calrinor.marketgame.donate2") ||
                id.equals("ru.calrinor.marketgame.offer1")
                ) return true;
        return false;
    }

    /**
     * Проверка, приобретен ли уже указанный товар
     * @param id - Id проверяемого товара
     * @return true - если товар уже куплен
     */
    public boolean contain(String id) {
        // Only entries marked purchased count, so an unpurchased entry with the same id does not
        // make this true.
        for (GdxPurchase p : purchases)
            if (p.isPurchased() && p.getId().equals(id)) return true;
        return false;
    }

    /**
     * Добавление новой транзакции
     * @param p - Новая транзакция
     */
    public void addTransaction(Transaction p) {
        // Appends without looking for an existing entry with the same id, then saves.
        purchases.add(new GdxPurchase(p.getIdentifier(), p.getPurchaseTime().getTime(), p.isPurchased()));
        saveTransactions();
    }

    /**
     * Добавление старой покупки
     * @param id - Id товара
     */
    public void addOldPurchase(String id) {
        // Purchase time 0 lets restoreTransactions later merge a real transaction for a consumable
        // id into this entry instead of adding a second one.
        GdxPurchase g = new GdxPurchase(id, 0, true);
        g.consume();
        purchases.add(g);
        saveTransactions();
    }

    /**
     * Добавление новых покупок для отладки
     */
    public void debugAddNoAdsAndUnlock() {
        // Not saved here; these entries reach storage only when a later call saves the list.
        purchases.add(new GdxPurchase("ru.calrinor.marketgame.no_ads", 0, true));
        purchases.add(new GdxPurchase("ru.calrinor.marketgame.unlocked_all", 0, true));
    }

    /**
     * Возвращает массив покупок
     * @return Массив покупок
     */
    public ArrayList<GdxPurchase> getPurchases() {
        // Returns the live list, so changes made by the caller are written out by the next save.
        return purchases;
    }

    public boolean forceUpdate(){
        // getInteger gives 0 for an absent key, so the first call stores 10 and returns true; each
        // later call returns false while 10 stays stored.
        if (prefs.getInteger("forceUpdate") != 10) {
            prefs.putInteger("forceUpdate", 10).flush();
            return true;
        }
        return false;
    }
}
