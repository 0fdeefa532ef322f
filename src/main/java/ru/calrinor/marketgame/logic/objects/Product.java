/*
 * Simulates one item's price. initialize seeds trendCost from baseCost and replays 100 turns to
 * fill the cost history. Each getTurn records a cost, moves the trend and ages the boosts.
 * setupForces must run before getForce, because forces is transient and serializers skip it.
 */
package ru.calrinor.marketgame.logic.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;
import java.util.Iterator;

public class Product {
    private BigDecimal baseCost;
    private OrderedMap<String, Integer> production;
    private transient ObjectMap<String, Double> forces;
    private Array<BigDecimal> costs;
    private Array<BoostProduction> boosts;
    private float trend;
    private BigDecimal trendCost;
    private boolean unlocked;

    /**
     * Each replayed turn saves trendCost before moving it, leaving 100 history entries, which
     * getDiff needs.
     */
    public void initialize() {
        trendCost = new BigDecimal(baseCost.toString());
        costs = new Array<>();
        trend = 0f;
        for (int i = 0; i < 100; i++) {
            getTurn(trendCost);
        }
    }

    /**
     * Divides each amount by the total, so {A: 3, B: 1} becomes A 0.75 and B 0.25.
     */
    public void setupForces() {
        forces = new ObjectMap<>();
        double d = 0;
        for (String key : production.keys()) {
            forces.put(key, (double) production.get(key));
            d += production.get(key);
        }
        for (String key : forces.keys()) {
            forces.put(key, forces.get(key) / d);
        }
    }

    public void addBoost(int bars, String countryKey, int period) {
        getBoosts().add(new BoostProduction(bars, countryKey, period));
    }

    public Array<BoostProduction> getBoosts() {
        if (boosts == null) {
            boosts = new Array<>();
        }
        return boosts;
    }

    /**
     * Counts matching boosts, not their bars; with includeFirstDay false, it skips boosts added
     * since the last getTurn.
     */
    public int getBoostValue(String countryKey, boolean includeFirstDay) {
        int v = 0;
        for (BoostProduction boost : getBoosts()) {
            if (!includeFirstDay && boost.isFirstDay()) {
                continue;
            }
            if (boost.getCountryKey().equals(countryKey)) {
                v++;
            }
        }

        return v;
    }

    public BigDecimal getTrendCost() {
        return trendCost;
    }

    public void unlock() {
        unlocked = true;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void getTurn(BigDecimal cost) {
        saveCost(cost);
        trendUpdate();
        Iterator<BoostProduction> i = getBoosts().iterator();
        while (i.hasNext()) {
            BoostProduction boost = i.next();
            boost.turn();
            if (boost.isExpired()) {
                i.remove();
            }
        }
    }

    /**
     * r is forced to 1 below a quarter of baseCost and to -1 above five times it; otherwise it is
     * -1, 0 or 1. trend weights its old value 9 to 1, and the price moves by trend percent: trend
     * 0 with r 1 gives 0.1, a factor of 1.001.
     */
    private void trendUpdate() {
        float r;
        if (trendCost.doubleValue() < baseCost.doubleValue() * 0.25) {
            r = 1;
        } else if (trendCost.doubleValue() > baseCost.doubleValue() * 5) {
            r = -1;
        } else {
            r = MathUtils.random(-1, 1);
        }
        trend = (trend * 9 + r) / 10;
        trendCost = new BigDecimal(trendCost.doubleValue() * (trend / 100 + 1)).setScale(4, BigDecimal.ROUND_HALF_UP);
    }

    private void saveCost(BigDecimal cost) {
        costs.add(cost);
        if (costs.size > 100) {
            costs.removeIndex(0);
        }
    }

    public Array<String> getCountries() {
        return production.orderedKeys();
    }

    public boolean isProducedBy(String countryKey) {
        return production.containsKey(countryKey);
    }

    /**
     * Unlisted keys, and the other-countries key itself, get the other-countries share divided by
     * 30.
     */
    public double getForce(String countryKey) {
        if (forces.containsKey(countryKey) && !countryKey.equals("other countries")) {
            return forces.get(countryKey);
        } else {
            return forces.get("other countries") / 30;
        }
    }

    /**
     * MathUtils.random(n) includes n, so size - 2 can pick any key except the last one in order.
     */
    public String getRandomCountry() {
        return production.orderedKeys().get(MathUtils.random(production.orderedKeys().size - 2));
    }

    public BigDecimal getCost() {
        return costs.get(costs.size - 1);
    }

    public BigDecimal getDiff() {
        return costs.get(costs.size - 1).subtract(costs.get(costs.size - 2));
    }

    /**
     * Ratio rounded to three decimals: a cost of 100 after 98 gives 2 / 100 = 0.020.
     */
    public BigDecimal getDiffPercent() {
        return getDiff().divide(getCost(), 3, BigDecimal.ROUND_HALF_UP);
    }

    public Array<BigDecimal> getCosts() {
        return costs;
    }

}
