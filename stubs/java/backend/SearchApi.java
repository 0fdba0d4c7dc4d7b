// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Member search (list/map, thumbnails, provisional users' thumbnails) and point costs.
 * searchOrder (R.array.searchOrder): 0 = newest registration, 1 = last login, 2 = nearest. Searching with searchPoint > 0 is the paid
 * detailed search (action 1). The positions sent become the member's current position.
 */
final class SearchApi {
    private final Store store;

    SearchApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.rows("search", this::search);
        r.rows("thumbnailSearch", this::thumbnailSearch);
        r.rows("provisionalSearch", this::provisionalSearch);
        r.single("getActionPoint", this::getActionPoint);
        r.single("usePoint", this::usePoint);
    }

    /** Registered, unblocked members matching the filter, in the requested order measured from {@code center}. */
    private List<Member> find(Member me, Filter f, int order, double[] center) {
        long now = store.now();
        List<Member> found = new ArrayList<>();
        for (Member m : store.members()) {
            if (store.listable(me, m) && f.matchesMember(m, now)) found.add(m);
        }
        Comparator<Member> byLogin = (x, y) -> Long.compare(y.lastLoginAt, x.lastLoginAt);
        if (order == 2 && center != null) {
            found.sort(Comparator.comparingDouble((Member m) -> {
                double d = Member.distanceKm(center, m.position());
                return d < 0 ? Double.MAX_VALUE : d;
            }).thenComparing(byLogin));
        } else if (order == 0) {
            found.sort((x, y) -> Long.compare(y.createdAt, x.createdAt));
        } else {
            found.sort(byLogin);
        }
        return found;
    }

    /** Charges the detailed-search cost of {@code actionCd} when the app sends a point; false when short. */
    static boolean payForSearch(Store store, Member me, Req q, int actionCd) {
        return q.integer("searchPoint", 0) <= 0 || store.charge(me, store.cost(actionCd, me, null));
    }

    /** Rows of >= 10: id, nick, sex, image, intro, age, lat, lng, distance km, location-open flag. No paging. */
    private Reply search(Req q, Member me) {
        if (!payForSearch(store, me, q, 1)) return Reply.notEnoughPointsRow();
        double[] own = Member.parsePosition(q.str("lat1"), q.str("lng1"));
        store.updatePosition(me, own);
        if (own == null) own = me.position();
        double[] center = Member.parsePosition(q.str("lat2"), q.str("lng2"));
        boolean moved = center != null && own != null && Member.distanceKm(center, own) > 0.01;
        if (center == null) center = own;
        List<Member> found = find(me, Filter.from(q), moved ? 2 : q.integer("searchOrder", 0), center);
        List<List<String>> rows = new ArrayList<>();
        for (Member m : found) {
            if (rows.size() >= store.config.searchMax) break;
            double d = Member.distanceKm(own, m.position());
            boolean open = m.locationOpen() && m.position() != null;
            rows.add(Arrays.asList(Rows.s(m.userId), m.nickName, Rows.s(m.sexCd), q.url(m.imagePath),
                    m.selfIntroduction, Rows.age(store, m), open ? Rows.s(m.position()[0]) : "0.0",
                    open ? Rows.s(m.position()[1]) : "0.0", String.format(Locale.ROOT, "%.3f", Math.max(0, d)), Rows.flag(open)));
        }
        return Reply.rows(rows);
    }

    /** Pages (offset = page index) of rows: id, sex, thumbnail, exchange flag. */
    private Reply thumbnailSearch(Req q, Member me) {
        if (!payForSearch(store, me, q, 1)) return Reply.notEnoughPointsRow();
        double[] own = Member.parsePosition(q.str("latitude"), q.str("longitude"));
        store.updatePosition(me, own);
        List<Member> found = find(me, Filter.from(q), q.integer("searchOrder", 0), own != null ? own : me.position());
        List<List<String>> rows = new ArrayList<>();
        for (Member m : page(found, q.integer("offset", 0))) {
            rows.add(Arrays.asList(Rows.s(m.userId), Rows.s(m.sexCd), q.url(m.imagePath), Rows.flag(exchanged(me, m))));
        }
        return Reply.rows(rows);
    }

    /** For provisional users: nearest (else most recently active) members; rows thumbnail, exchange flag, id. */
    private Reply provisionalSearch(Req q, Member me) {
        double[] own = Member.parsePosition(q.str("latitude"), q.str("longitude"));
        store.updatePosition(me, own);
        double[] center = own != null ? own : me.position();
        List<Member> found = find(me, new Filter(), center != null ? 2 : 1, center);
        List<List<String>> rows = new ArrayList<>();
        for (Member m : page(found, q.integer("offset", 0))) {
            rows.add(Arrays.asList(q.url(m.imagePath), Rows.flag(exchanged(me, m)), Rows.s(m.userId)));
        }
        return Reply.rows(rows);
    }

    private List<Member> page(List<Member> all, int offset) {
        int size = store.config.thumbnailPageSize;
        int from = offset * size;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Whether the two have written to each other (both sent a message in one thread). */
    private boolean exchanged(Member me, Member m) {
        for (ChatThread t : store.threadsOf(me.userId)) {
            if (t.partnerOf(me.userId) == m.userId && t.sentBy(me.userId) > 0 && t.sentBy(m.userId) > 0) {
                return true;
            }
        }
        return false;
    }

    /** ["SUCCESS", cost]; with a target, what it costs toward that member (0 once paid for). */
    private Reply getActionPoint(Req q, Member me) {
        Member t = null;
        if (q.str("targetUserId") != null) {
            t = store.member(q.integer("targetUserId", 0));
            if (t == null) return Reply.memberGone();
        }
        return Reply.ok(store.cost(q.integer("actionCd", 0), me, t));
    }

    /** Pays for viewing a member's full image or movie (actions 4-7) once; ["SUCCESS", balance]. */
    private Reply usePoint(Req q, Member me) {
        int action = q.integer("actionCd", 0);
        Member t = store.member(q.integer("targetUserId", 0));
        if (t == null || store.blocked(me, t)) return Reply.memberGone();
        if (!store.charge(me, store.cost(action, me, t))) return Reply.notEnoughPoints();
        me.unlocks.add(action + ":" + t.userId);
        return Reply.ok(me.points);
    }
}
