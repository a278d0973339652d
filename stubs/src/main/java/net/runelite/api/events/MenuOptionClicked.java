// Stand-in for the host's menu click event.
package net.runelite.api.events;

import lombok.Value;

@Value
public class MenuOptionClicked {
    int itemId;
}
