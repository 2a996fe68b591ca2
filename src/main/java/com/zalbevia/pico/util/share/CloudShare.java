package com.zalbevia.pico.util.share;

/**
 * Names shared with the share service: what kind of content a share link holds.
 */
public final class CloudShare {

    private CloudShare() {
    }

    /**
     * These keys are the "type" values on the wire. fetchShared matches replies by them, so
     * changing one stops existing shares from being read.
     */
    public enum ShareType {
        Colors,
        Collection;

        /** The value of the "type" field in the share service's JSON. */
        public String getKey() {
            switch (this) {
                case Colors:
                    return "colors";
                case Collection:
                    return "collection";
                default:
                    // Reached only by a constant added without a key here.
                    throw new RuntimeException("Unhandled share type: " + this);
            }
        }

        /** Returns null for a type this version does not know. */
        public static ShareType fromKey(String key) {
            // A null or unknown key matches nothing and gives null.
            for (ShareType type : values()) {
                if (type.getKey().equals(key)) {
                    return type;
                }
            }
            return null;
        }
    }
}
