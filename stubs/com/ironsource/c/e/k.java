// Stand-in for the ironSource SDK's reward placement (not the real one): its name and reward.
package com.ironsource.c.e;

public class k {

    private final String name;
    private final String rewardName;
    private final int rewardAmount;

    public k(String name, String rewardName, int rewardAmount) {
        this.name = name;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return name + ": " + rewardAmount + " " + rewardName;
    }
}
