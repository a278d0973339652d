// Stand-in for the scripting API's spell books.
package net.unethicalite.api.magic;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.Skill;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.game.Skills;
import net.unethicalite.client.Static;

public enum SpellBook {
    STANDARD,
    LUNAR;

    public static SpellBook getCurrent() {
        return Static.getClient().spellBook;
    }

    @RequiredArgsConstructor
    public enum Lunar implements Spell {
        NPC_CONTACT(67, WidgetInfo.SPELL_NPC_CONTACT);

        private final int level;
        @Getter
        private final WidgetInfo widget;

        @Override
        public boolean canCast() {
            // Only the spell book and Magic level count here; the real check also needs the runes.
            return getCurrent() == LUNAR && Skills.getLevel(Skill.MAGIC) >= level;
        }
    }
}
