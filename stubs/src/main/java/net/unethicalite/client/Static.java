// Stand-in for the scripting API's access to the client: the one stand-in client of this process.
package net.unethicalite.client;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.Client;

public class Static {
    @Getter
    @Setter
    private static Client client = new Client();
}
