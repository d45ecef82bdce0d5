/*
 * Packs a map waypoint's five texts, colour and optional tracking id into a compact text token and
 * back. encode writes each text as a presence flag followed by its modified-UTF-8 form, then the
 * colour, then a flag and two longs for the UUID, and Base64-encodes the bytes. decode reads the
 * same fields in the same order, so the two methods must change together.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

/**
 * A JourneyMap waypoint as carried in chat markers and waypoint packets.
 */
public record JourneyMapLinkPayload(String waypointPayload, String waypointName, String biomeName, String dimensionName, String coordinates, int waypointColor, UUID trackingId) {
    /**
     * Each text is cut to 400 characters, so the encoded form stays within 8192 characters:
     * 5 * 400 * 3 bytes plus headers is under 6144 bytes before Base64.
     */
    private static final int MAX_TEXT_LENGTH = 400;

    public JourneyMapLinkPayload(String waypointPayload, String waypointName, String biomeName, String dimensionName, String coordinates, int waypointColor) {
        // Builds a payload with no tracking id, which encode writes as a single false flag.
        this(waypointPayload, waypointName, biomeName, dimensionName, coordinates, waypointColor, null);
    }

    /**
     * URL-safe unpadded Base64 of the fields, so it never contains ">>", spaces or '/'.
     */
    public String encode() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (String text : new String[]{waypointPayload, waypointName, biomeName, dimensionName, coordinates}) {
                out.writeBoolean(text != null);
                // A null text is written as a false flag alone, so decode gives it back as null
                // rather than as an empty string; writeUTF throws for an encoded form over 65535
                // bytes, which the 400-character cut keeps out of reach.
                if (text != null) out.writeUTF(text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) : text);
            }
            out.writeInt(waypointColor);
            out.writeBoolean(trackingId != null);
            if (trackingId != null) {
                out.writeLong(trackingId.getMostSignificantBits());
                out.writeLong(trackingId.getLeastSignificantBits());
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        // With every text null and no tracking id the stream is 10 bytes (five flags, four colour
        // bytes, one flag), which becomes 14 Base64 characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
    }

    public static JourneyMapLinkPayload decode(String encoded) {
        if (encoded == null || encoded.isBlank()) {
            throw new IllegalArgumentException("Empty JourneyMap payload");
        }
        // An illegal Base64 character makes the decoder throw IllegalArgumentException directly;
        // truncated input makes a read throw EOFException, which the catch below turns into the
        // malformed-payload error.
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(encoded.trim())))) {
            String[] texts = new String[5];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = in.readBoolean() ? in.readUTF() : null;
            }
            int color = in.readInt();
            UUID trackingId = in.readBoolean() ? new UUID(in.readLong(), in.readLong()) : null;
            // Any byte left after the last field rejects the input, so a token with extra data
            // appended does not decode.
            if (in.read() != -1) {
                throw new IllegalArgumentException("Trailing data in JourneyMap payload");
            }
            return new JourneyMapLinkPayload(texts[0], texts[1], texts[2], texts[3], texts[4], color, trackingId);
        } catch (IOException exception) {
            throw new IllegalArgumentException("Malformed JourneyMap payload", exception);
        }
    }
}
