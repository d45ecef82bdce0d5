/*
 * Tracks the current battle turn on the client by scanning battle message components. accept takes
 * a battle and its messages, and ensureBattle resets the counter when the battle id changes. Each
 * component tree is then walked recursively for the "cobblemon.battle.turn" translation key, and
 * its arguments are parsed into a turn number. snapshot lets the renderer read that counter. The
 * id and turn are static, so all callers share one counter.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.client.battle.ClientBattle;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class BattleHudState {
  private static UUID battleId;
  private static int turn;

  private BattleHudState() {
  }

  /**
   * With a null battle after a battle has been seen, the messages are dropped so they cannot
   * change the tracked turn; if no battle was ever seen they are still scanned.
   */
  public static void accept(ClientBattle battle, List<Component> messages) {
    if (battle != null) {
      ensureBattle(battle);
    } else if (battleId != null) {
      return;
    }
    if (messages == null) {
      return;
    }
    for (Component component : messages) {
      acceptComponent(component);
    }
  }

  /**
   * Also runs ensureBattle, so reading with a different battle clears the turn before returning
   * it.
   */
  static Snapshot snapshot(ClientBattle battle) {
    if (battle == null) {
      return new Snapshot(0);
    }
    ensureBattle(battle);
    return new Snapshot(turn);
  }

  /**
   * Recurses into translatable arguments and siblings, so a turn key nested anywhere in the tree
   * is found; a parse result of zero or less leaves the current turn unchanged.
   */
  private static void acceptComponent(Component component) {
    if (component.getContents() instanceof TranslatableContents translatable) {
      if ("cobblemon.battle.turn".equals(translatable.getKey())) {
        int parsed = parseTurn(translatable.getArgs());
        if (parsed > 0) {
          turn = parsed;
        }
      }
      for (Object argument : translatable.getArgs()) {
        if (argument instanceof Component nested) {
          acceptComponent(nested);
        }
      }
    }
    for (Component sibling : component.getSiblings()) {
      acceptComponent(sibling);
    }
  }

  /**
   * Returns the first argument that is a Number or whose text parses as an int, e.g. {"x", 5}
   * gives 5. It returns 0 when there are no arguments or none parse.
   */
  private static int parseTurn(Object[] arguments) {
    if (arguments == null) {
      return 0;
    }
    for (Object argument : arguments) {
      if (argument instanceof Number number) {
        return number.intValue();
      }
      if (argument instanceof Component component) {
        try {
          return Integer.parseInt(component.getString());
        } catch (NumberFormatException ignored) {
          // Keep scanning the arguments for another turn number.
        }
      } else if (argument != null) {
        try {
          return Integer.parseInt(argument.toString());
        } catch (NumberFormatException ignored) {
          // Not a number; try the next argument.
        }
      }
    }
    return 0;
  }

  private static void ensureBattle(ClientBattle battle) {
    UUID next = battle.getBattleId();
    // A different battle id starts a fresh count at zero.
    if (battleId == null || !Objects.equals(battleId, next)) {
      battleId = next;
      turn = 0;
    }
  }

  record Snapshot(int turn) {
  }
}
