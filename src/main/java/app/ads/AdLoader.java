package app.ads;

/**
 * Something that loads an ad when consent allows it.
 */
public interface AdLoader {
    /**
     * Takes nothing and returns nothing, so any loading result stays with the implementation.
     */
    void loadAd();
}
