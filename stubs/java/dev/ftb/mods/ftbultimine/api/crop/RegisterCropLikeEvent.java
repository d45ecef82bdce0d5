// Stand-in for FTB Ultimine's RegisterCropLikeEvent: listeners add crop-like handlers to the dispatcher FTB Ultimine fires them with.
package dev.ftb.mods.ftbultimine.api.crop;

import java.util.ArrayList;
import java.util.List;

public interface RegisterCropLikeEvent {
    Listeners REGISTER = new Listeners();

    void register(Dispatcher dispatcher);

    final class Listeners {
        private final List<RegisterCropLikeEvent> listeners = new ArrayList<>();

        public void register(RegisterCropLikeEvent listener) { listeners.add(listener); }
    }

    final class Dispatcher {
        public final List<CropLikeHandler> handlers = new ArrayList<>();

        public void registerHandler(CropLikeHandler handler) { handlers.add(handler); }
    }
}
