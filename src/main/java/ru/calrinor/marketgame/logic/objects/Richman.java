/*
 * Holds a public profile record. The constructor parses the capital string with new BigDecimal, so
 * a non-numeric string throws NumberFormatException.
 */
package ru.calrinor.marketgame.logic.objects;

import java.math.BigDecimal;

public class Richman {
    public String name;
    public String avatar;
    public String countryKey;
    public String description;
    public BigDecimal capital;

    public Richman(String name, String countryKey, String capital, String description, String avatar){
        this.name = name;
        this.avatar = avatar;
        this.countryKey = countryKey;
        this.description = description;
        this.capital = new BigDecimal(capital);
    }
}
