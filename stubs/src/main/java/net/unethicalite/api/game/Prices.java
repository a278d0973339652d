// Stand-in for the scripting API's item prices.
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public class Prices {
    public static int getItemPrice(int itemId) {
        return Static.getClient().prices.getOrDefault(itemId, 0);
    }
}
