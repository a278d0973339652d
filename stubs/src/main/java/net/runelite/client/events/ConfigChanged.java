// Stand-in for the host's config change event.
package net.runelite.client.events;

public class ConfigChanged {
}
