package so.laji.core;

public final class R {
    public static final class string {
        public static final int loading = 0x7f0a0038;
        public static final int NULL = 0x7f0a0000;
    }
}
