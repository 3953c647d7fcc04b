package app.table;

/**
 * Holds a number made from two seeds and a salt; {@link #update} mixes a third number into it.
 * It computes numbers only.
 */
public final class Store {
    private final long seed;

    private Store(long seed) {
        this.seed = seed;
    }

    public static Store join(long first, long second, Object salt) {
        return new Store(first * 31 + second + (salt == null ? 0 : salt.hashCode()));
    }

    public long update(long value) {
        return Long.rotateLeft(seed, 17) ^ value;
    }
}
