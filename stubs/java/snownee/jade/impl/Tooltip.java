// Stand-in for Jade's Tooltip: the lines of one tooltip, with tag-based remove and replace.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ITooltip;
import snownee.jade.api.ui.IElement;

public final class Tooltip implements ITooltip {
    public final List<List<IElement>> lines = new ArrayList<>();

    public void add(int index, List<IElement> line) { lines.add(index, new ArrayList<>(line)); }

    public void add(List<IElement> line) { add(lines.size(), line); }

    public void add(IElement element) { add(List.of(element)); }

    public void add(Component text) { add(Element.HELPER.text(text)); }

    public void add(Component text, ResourceLocation tag) { add(Element.HELPER.text(text).tag(tag)); }

    public void remove(ResourceLocation tag) {
        lines.forEach(line -> line.removeIf(e -> tag.equals(e.getTag())));
        lines.removeIf(List::isEmpty);
    }

    public boolean replace(ResourceLocation tag, UnaryOperator<List<List<IElement>>> replacer) {
        int first = -1;
        List<List<IElement>> tagged = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            List<IElement> hits = lines.get(i).stream().filter(e -> tag.equals(e.getTag())).toList();
            if (hits.isEmpty()) continue;
            if (first < 0) first = i;
            tagged.add(new ArrayList<>(hits));
        }
        if (first < 0) return false;
        List<List<IElement>> replacement = replacer.apply(tagged);
        remove(tag);
        int at = first;
        for (List<IElement> line : replacement) add(at++, line);
        return true;
    }

    /** Each line as plain text, for the host's `[tooltip]` output. */
    public List<String> strings() {
        return lines.stream().map(line -> String.join("", line.stream().map(IElement::text).toList()).trim()).toList();
    }
}
