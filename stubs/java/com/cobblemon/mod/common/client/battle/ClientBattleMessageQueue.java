// Stand-in for Cobblemon's ClientBattleMessageQueue: the battle's message lines, handed to subscribers as they arrive.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.FormattedCharSequence;

public class ClientBattleMessageQueue {
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private final List<Consumer<FormattedCharSequence>> subscribers = new ArrayList<>();

    public void add(List<FormattedCharSequence> newLines) {
        for (FormattedCharSequence l : newLines) {
            lines.add(l);
            for (Consumer<FormattedCharSequence> s : List.copyOf(subscribers)) s.accept(l);
        }
    }
    // A new subscriber first receives every line so far.
    public void subscribe(Consumer<FormattedCharSequence> subscriber) { subscribers.add(subscriber); lines.forEach(subscriber); }
}
