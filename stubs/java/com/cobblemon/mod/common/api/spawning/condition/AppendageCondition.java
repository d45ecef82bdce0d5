// Stand-in for Cobblemon's AppendageCondition: extra spawn-condition parts that add-ons register; each is read from the same condition JSON.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;

public interface AppendageCondition {
    Companion Companion = new Companion();

    boolean fits(SpawnablePosition spawnablePosition);

    final class Companion {
        final List<Registration> registrations = new ArrayList<>();

        private Companion() {
        }

        /** The appendage is attached to each condition the matcher accepts whose JSON names one of the appendage's fields. */
        public void registerAppendage(Class<? extends AppendageCondition> type, Function1<SpawningCondition<?>, Boolean> matcher) {
            registrations.add(new Registration(type, matcher));
        }
    }

    record Registration(Class<? extends AppendageCondition> type, Function1<SpawningCondition<?>, Boolean> matcher) {
    }
}
