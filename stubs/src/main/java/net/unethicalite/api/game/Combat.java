// Stand-in for the scripting API's combat state.
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public class Combat {
    public static int getSpecEnergy() {
        return Static.getClient().specEnergy;
    }

    public static boolean isSpecEnabled() {
        return Static.getClient().specEnabled;
    }

    /**
     * This stub only logs, so isSpecEnabled keeps its old value, unlike the real toggle.
     */
    public static void toggleSpec() {
        Static.getClient().log("toggle special attack");
    }
}
