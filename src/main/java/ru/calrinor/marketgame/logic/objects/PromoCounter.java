/*
 * Countdown that fires every max + 1 calls: each isReady decrements, and a call at zero returns
 * true and reloads max. disable sets -1, which stays false until setMax.
 */
package ru.calrinor.marketgame.logic.objects;

public class PromoCounter {
    int max;
    int value;
    String key;

    public PromoCounter(){}

    public PromoCounter(String key){
        this.key = key;
    }


    public boolean isReady(){
        switch (value){
            case -1:{
                return false;
            }
            case 0:{
                value = max;
                return true;
            }
            default:{
                value--;
                return false;
            }
        }
    }

    public void setMax(int max) {
        this.max = max;
        this.value = this.max;
    }

    public void disable() {
        this.value = -1;
    }
}
