// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.Locale;

/** Shared pieces of reply rows. */
final class Rows {
    private Rows() {
    }

    static String s(Object o) {
        return String.valueOf(o);
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static String age(Store store, Member m) {
        Integer a = m.age(store.now());
        return a == null ? "" : String.valueOf(a);
    }

    /** The distance between two members in km with one decimal, "" when unknown or the other hides location. */
    static String distance(Member me, Member other) {
        if (!other.locationOpen()) return "";
        double d = Member.distanceKm(me.position(), other.position());
        return d < 0 ? "" : String.format(Locale.ROOT, "%.1f", d);
    }
}
