package android.support.v4.util;

/**
 * Stands in for the old Android support library's LruCache (support-v4, not served here), which
 * android-maps-utils 0.5 (KmlLayer's renderer) still names: the platform's LruCache does the work.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
