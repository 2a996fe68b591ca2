package com.zalbevia.pico.util.share;

/**
 * What a share link held: a {@link SharedColorSet} for {@link CloudShare.ShareType#Colors}, a
 * {@link NamedCollection} for {@link CloudShare.ShareType#Collection}.
 */
public final class ShareResult {
    public final CloudShare.ShareType type;
    /**
     * Callers cast payload according to type. fetchShared always sets the two together.
     */
    public final Object payload;

    public ShareResult(CloudShare.ShareType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
