/*
 * Queues Discord webhook notifications for spawns and captures and posts them from one background
 * daemon thread. enqueue checks config, builds the payload, applies per-event-type and per-species
 * cooldowns measured in game ticks, then hands the delivery to enqueuePayload. enqueuePayload
 * starts the worker if needed and appends to a bounded FIFO queue that drops its oldest entry when
 * full. The worker waits on LOCK, takes entries in order and calls send, which posts the JSON and
 * interprets the status code, re-queueing once on a short 429 delay. shutdown stops the worker,
 * discards pending entries and clears the cooldown state.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;

public final class DiscordWebhookNotifier {
    /**
     * One client is shared by every request; its 10-second connect timeout is separate from the
     * per-request timeout set in send.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    /**
     * LOCK guards QUEUE, workerThread and workerRunning and is the monitor the worker waits on;
     * cooldown checks use their own lock so they never wait behind queue operations.
     */
    private static final Object LOCK = new Object();
    private static final Object COOLDOWN_LOCK = new Object();
    private static final ArrayDeque<QueuedDiscordDelivery> QUEUE = new ArrayDeque<>();
    /**
     * Keys are "eventType|speciesId" and values are the game tick of the last accepted
     * notification; entries are removed only by shutdown.
     */
    private static final Map<String, Long> LAST_BY_SPECIES = new HashMap<>();
    /**
     * Keyed by "spawn" or "capture", so the two event kinds are throttled independently.
     */
    private static final Map<String, Long> LAST_BY_EVENT_TYPE = new HashMap<>();

    /**
     * Wall-clock time of the last overflow warning; it is read and written only under LOCK,
     * through enqueuePayload.
     */
    private static long lastOverflowLogAtMillis;
    private static Thread workerThread;
    /**
     * Cleared by shutdown so the worker returns once woken, and set again by ensureWorkerThread
     * before a new worker starts.
     */
    private static boolean workerRunning;

    private DiscordWebhookNotifier() {
    }

    /**
     * A cooldown of zero or less disables that check. Example: with discordCooldownTicks 200 and
     * the last spawn at tick 1000, a spawn at tick 1150 is dropped (1000 + 200 > 1150), while one
     * at tick 1200 passes.
     */
    public static void enqueue(CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        if (!config.discordEnabled || !config.shouldSendDiscordFor(context.profile())) {
            return;
        }

        // A null payload means nothing is sent, and no cooldown is consumed.
        DiscordWebhookPayload payload = DiscordWebhookPayloadBuilder.build(config, context);
        if (payload == null) {
            return;
        }

        long currentTick = context.gameTime();
        String eventType = context.isCaptureAnnouncement() ? "capture" : "spawn";
        String speciesCooldownKey = eventType + "|" + context.speciesId();
        // Both checks and both updates happen under one lock, so two threads cannot pass the same
        // cooldown together. A rejected event never moves either timestamp forward.
        synchronized (COOLDOWN_LOCK) {
            Long lastEventTick = LAST_BY_EVENT_TYPE.get(eventType);
            if (config.discordCooldownTicks > 0L && lastEventTick != null && lastEventTick + config.discordCooldownTicks > currentTick) {
                return;
            }

            Long lastSpeciesTick = LAST_BY_SPECIES.get(speciesCooldownKey);
            if (config.discordSameSpeciesCooldownTicks > 0L
                    && lastSpeciesTick != null
                    && lastSpeciesTick + config.discordSameSpeciesCooldownTicks > currentTick) {
                return;
            }

            LAST_BY_EVENT_TYPE.put(eventType, currentTick);
            LAST_BY_SPECIES.put(speciesCooldownKey, currentTick);
        }

        // New deliveries start with zero attempts, which leaves them one 429 retry.
        enqueuePayload(new QueuedDiscordDelivery(payload, 0), config.discordQueueCapacity);
    }

    /**
     * The queue is cleared before the worker is notified, so it sees a stopped flag and an empty
     * queue and returns. The interrupt cuts short a wait or an in-flight request, and the join
     * waits at most 500 ms. A later enqueue starts a fresh worker.
     */
    public static void shutdown() {
        int droppedMessages;
        Thread threadToJoin;
        synchronized (LOCK) {
            workerRunning = false;
            droppedMessages = QUEUE.size();
            QUEUE.clear();
            threadToJoin = workerThread;
            workerThread = null;
            LOCK.notifyAll();
        }
        synchronized (COOLDOWN_LOCK) {
            LAST_BY_SPECIES.clear();
            LAST_BY_EVENT_TYPE.clear();
        }

        if (threadToJoin != null) {
            threadToJoin.interrupt();
            try {
                threadToJoin.join(500L);
            } catch (InterruptedException exception) {
                // Restores the caller's interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }

        if (droppedMessages > 0) {
            CobblemonQoLSuite.log("Discarded " + droppedMessages + " pending Discord spawn notification webhook message(s) during shutdown.");
        }
    }

    /**
     * Capacity is clamped to at least 1. When the queue is full, the oldest entry goes first: with
     * capacity 3 and A, B, C queued, adding D leaves B, C, D.
     */
    private static void enqueuePayload(QueuedDiscordDelivery delivery, int queueCapacity) {
        synchronized (LOCK) {
            ensureWorkerThread();

            int capacity = Math.max(1, queueCapacity);
            if (QUEUE.size() >= capacity) {
                QUEUE.pollFirst();
                warnQueueOverflow();
            }

            QUEUE.addLast(delivery);
            LOCK.notifyAll();
        }
    }

    /**
     * Must be called while holding LOCK. It replaces a thread that has died, and it sets
     * workerRunning before start so the new thread does not exit at once.
     */
    private static void ensureWorkerThread() {
        if (workerThread != null && workerThread.isAlive()) {
            return;
        }

        workerRunning = true;
        workerThread = new Thread(DiscordWebhookNotifier::runWorker, "cqs-discord-webhook");
        // As a daemon thread, the worker does not keep the JVM alive on exit.
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * Only the take from the queue happens under LOCK; send runs outside it, so callers of enqueue
     * are never blocked by HTTP traffic.
     */
    private static void runWorker() {
        while (true) {
            QueuedDiscordDelivery delivery;
            synchronized (LOCK) {
                while (workerRunning && QUEUE.isEmpty()) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException exception) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                // Exits only when stopped and drained; while entries remain they are still taken,
                // even after workerRunning is cleared.
                if (!workerRunning && QUEUE.isEmpty()) {
                    return;
                }

                delivery = QUEUE.pollFirst();
            }

            if (delivery == null) {
                continue;
            }

            try {
                send(delivery);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception exception) {
                CobblemonQoLSuite.log("Discord webhook request failed for the configured spawn notification webhook.");
            }
        }
    }

    /**
     * A malformed URL is logged and dropped without a request. The request timeout is at least 1
     * second. Only 204 counts as success, so any other status code, including 200, reaches one of
     * the logging branches below.
     */
    private static void send(QueuedDiscordDelivery delivery) throws IOException, InterruptedException {
        URI webhookUri;

        try {
            webhookUri = URI.create(delivery.payload().webhookUrl().trim());
        } catch (IllegalArgumentException exception) {
            CobblemonQoLSuite.log("Discord webhook is invalid in spawn notification config; skipping Discord notification.");
            return;
        }

        HttpRequest request = HttpRequest.newBuilder(webhookUri)
                .timeout(Duration.ofSeconds(Math.max(1, delivery.payload().timeoutSeconds())))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(delivery.payload().body()))
                .build();

        HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        int statusCode = response.statusCode();

        if (statusCode == 204) {
            return;
        }

        // One retry is allowed, and only for a delay between 1 ms and 30 s. The sleep happens on
        // the worker, so it holds back every other delivery for that long. The retry then goes to
        // the tail of the queue, behind anything added meanwhile.
        if (statusCode == 429) {
            long retryDelayMillis = readRetryDelayMillis(response.body());
            if (delivery.attempts() < 1 && retryDelayMillis > 0L && retryDelayMillis <= 30000L) {
                Thread.sleep(retryDelayMillis);
                enqueuePayload(new QueuedDiscordDelivery(delivery.payload(), delivery.attempts() + 1), 1024);
                return;
            }

            CobblemonQoLSuite.log("Discord webhook rate limited a spawn notification request; the message was dropped safely.");
            return;
        }

        if (statusCode >= 400 && statusCode < 500) {
            CobblemonQoLSuite.log("Discord webhook rejected a spawn notification request due to webhook configuration or payload validation (HTTP "
                    + statusCode + ").");
            return;
        }

        if (statusCode >= 500) {
            CobblemonQoLSuite.log("Discord webhook endpoint was temporarily unavailable for a spawn notification request (HTTP "
                    + statusCode + ").");
            return;
        }

        CobblemonQoLSuite.log("Discord webhook request returned an unexpected response code (" + statusCode + ") for a spawn notification.");
    }

    /**
     * Reads the retry_after value in seconds and converts it to milliseconds, rounding up: 1.2004
     * s becomes 1201 ms. Unparsable JSON, a missing or non-numeric field, or a value of zero or
     * less all give 0, which send treats as not retryable.
     */
    private static long readRetryDelayMillis(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return 0L;
            }

            JsonObject object = element.getAsJsonObject();
            JsonElement retryAfter = object.get("retry_after");
            if (retryAfter == null || !retryAfter.isJsonPrimitive()) {
                return 0L;
            }

            double seconds = retryAfter.getAsDouble();
            if (seconds <= 0.0D) {
                return 0L;
            }

            return (long) Math.ceil(seconds * 1000.0D);
        } catch (Exception exception) {
            return 0L;
        }
    }

    /**
     * Logs at most one overflow warning per 10 seconds, however many entries are dropped.
     */
    private static void warnQueueOverflow() {
        long now = System.currentTimeMillis();
        if (lastOverflowLogAtMillis + 10_000L > now) {
            return;
        }

        lastOverflowLogAtMillis = now;
        CobblemonQoLSuite.log("Discord spawn notification queue overflowed; the oldest pending webhook message was dropped safely.");
    }

    /**
     * attempts counts earlier 429 retries of the same payload.
     */
    private record QueuedDiscordDelivery(DiscordWebhookPayload payload, int attempts) {
    }
}
