package unnamed;

/**
 * Supplies a CacheStore through its single method, getCache.
 */
public interface CacheProvider {
    CacheStore getCache();
}
