// Stand-in for the host's game tick event.
package net.runelite.api.events;

public class GameTick {
}
