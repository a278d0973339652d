// Stand-in for the host's skills.
package net.runelite.api;

public enum Skill {
    AGILITY,
    MAGIC,
    RUNECRAFT
}
