// Stand-in for Cobblemon's FloatingState: the animation state of a model drawn outside the world (its aspects).
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.HashSet;
import java.util.Set;

public class FloatingState {
    private Set<String> currentAspects = new HashSet<>();
    public Set<String> getCurrentAspects() { return currentAspects; }
    public void setCurrentAspects(Set<String> aspects) { currentAspects = aspects; }
}
