// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Shared pieces of reply rows. */
final class Rows {
    private Rows() {
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** The area text shown for a member: the address given at registration, else the area's name. */
    static String area(Store store, Member m) {
        return !m.address.isEmpty() ? m.address : store.areaName(m.areaCd);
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

    /** History rows (getCrossingLogs, getVisitLogs): 0 userId, 1 nick, 2 age, 3 area, 4 intro, 5 datetime, 6 image, 7 sex. */
    static List<String> history(Store store, Req req, Member other, long time) {
        return new ArrayList<>(Arrays.asList(s(other.userId), other.nickName, age(store, other), area(store, other),
                other.selfIntroduction, Store.datetime(time), req.url(other.imagePath), s(Math.max(0, other.sexCd))));
    }
}
