/*
 * Webhook URL, serialized JSON body and request timeout for one send.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

public record DiscordWebhookPayload(
        String webhookUrl,
        String body,
        int timeoutSeconds
) {
}
