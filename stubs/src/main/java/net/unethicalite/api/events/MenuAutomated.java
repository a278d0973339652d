// Stand-in for the scripting API's automated menu action event.
package net.unethicalite.api.events;

import lombok.Value;

@Value
public class MenuAutomated {
    String target;
}
