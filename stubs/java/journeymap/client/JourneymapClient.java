// Stand-in for JourneyMap's JourneymapClient: the client singleton, enabled while the map runs.
package journeymap.client;

public class JourneymapClient {
    private static final JourneymapClient INSTANCE = new JourneymapClient();
    private boolean enabled = true;

    public static JourneymapClient getInstance() { return INSTANCE; }

    public boolean enabled() { return enabled; }
}
