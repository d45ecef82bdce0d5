// Stand-in for Jade's ITooltip: tooltip lines, each a list of tagged elements.
package snownee.jade.api;

import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ui.IElement;

public interface ITooltip {
    void add(int index, List<IElement> line);

    void add(List<IElement> line);

    void add(IElement element);

    void add(Component text);

    void add(Component text, ResourceLocation tag);

    void remove(ResourceLocation tag);

    boolean replace(ResourceLocation tag, UnaryOperator<List<List<IElement>>> replacer);
}
