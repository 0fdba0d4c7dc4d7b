// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Own and other members' profiles, favourites, limit (free user), reports, blocks, visits and crossings. */
final class ProfileApi {
    private final Store store;

    ProfileApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.single("getLoginUserData", this::getLoginUserData);
        r.single("userRegist", this::userRegist);
        r.single("registProfileOpen", (q, me) -> {
            me.profileOpen = q.integer("openCd", 0); // an index into the app's profileOpenCds (0-2)
            return Reply.ok();
        });
        r.single("registProfile", this::registProfile);
        r.rows("getAvatars", this::getAvatars);
        r.single("getUserData", this::getUserData);
        r.single("favoriteRegist", this::favoriteRegist);
        r.single("favoriteRemove", this::favoriteRemove);
        r.rows("getFavorites", this::getFavorites);
        r.single("sendWarning", this::sendWarning);
        r.single("userBlock", this::userBlock);
        r.single("sendFreeUser", this::sendFreeUser);
        r.rows("getCrossingLogs", (q, me) -> history(q, me, me.crossings));
        r.rows("getVisitLogs", (q, me) -> history(q, me, me.visitors));
    }

    /**
     * 19 elements; [5] is the own userId, [17] the location-open flag (read by nothing), [18] the profile-open
     * setting (the app's OPEN_LOCATION); the rest as the app reads them.
     */
    private Reply getLoginUserData(Req q, Member me) {
        return Reply.ok(me.nickName, Math.max(0, me.sexCd), me.address, me.countryCd, me.userId,
                me.birthDate.isEmpty() ? "0000-00-00" : me.birthDate, me.mailAddress, me.password,
                me.selfIntroduction.isEmpty() ? " " : me.selfIntroduction, me.height,
                Math.max(0, me.params[0]), Math.max(0, me.params[1]), Math.max(0, me.params[2]),
                q.url(me.imagePath), q.url(me.moviePath), me.points, Rows.flag(me.locationOpen()), me.profileOpen);
    }

    private Reply userRegist(Req q, Member me) {
        String nick = q.text("nickName").trim();
        if (nick.isEmpty()) return Reply.failed("Please enter a nickname.");
        if (nick.length() > 20) return Reply.failed("The nickname is too long (20 characters at most).");
        String birth = q.text("birthDate").trim();
        if (birth.isEmpty()) return Reply.failed("Please enter your date of birth.");
        try {
            LocalDate.parse(birth);
        } catch (DateTimeParseException e) {
            return Reply.failed("The date of birth is not valid.");
        }
        String before = me.birthDate;
        me.birthDate = birth;
        Integer age = me.age(store.now());
        if (age == null || age < store.config.minimumAge) {
            me.birthDate = before;
            return Reply.failed("You must be " + store.config.minimumAge + " or older to use this service.");
        }
        me.nickName = nick;
        me.address = q.text("address");
        me.countryCd = q.text("countryCd");
        me.areaCd = store.areaOf(me.address);
        if (me.registState < 2) {
            me.registState = 2;
            me.lockLocation = 0;
            me.notification = 1;
            me.notificationSound = 1;
            me.crossingNotice = 1;
            me.profileOpen = 1;
        }
        if (!me.hasPosition) store.updatePosition(me, Member.parsePosition(q.str("latitude"), q.str("longitude")));
        return Reply.ok();
    }

    /** Multipart: the self-introduction comes Uri-encoded; "picture" or "movie" is the upload; avatarCd only once one is chosen. */
    private Reply registProfile(Req q, Member me) {
        int height = q.integer("height", 0);
        if (height != 0 && (height < 100 || height > 250)) return Reply.failed("The height is not valid.");
        Multipart.Part picture = q.file("picture");
        Multipart.Part movie = q.file("movie");
        me.selfIntroduction = q.encodedText("selfIntroduction").trim();
        me.height = height;
        if (q.str("avatarCd") != null) me.avatarCd = q.text("avatarCd");
        for (int i = 0; i < 5; i++) {
            Integer v = q.integer("param" + (i + 1));
            if (v != null) me.params[i] = v;
        }
        if (picture != null) me.imagePath = store.saveUpload(picture, "picture");
        if (movie != null) me.moviePath = store.saveUpload(movie, "movie");
        return Reply.ok();
    }

    private Reply getAvatars(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (Seed.Avatar a : store.avatars) rows.add(Arrays.asList(Rows.s(a.id), q.url(a.image)));
        return Reply.rows(rows);
    }

    /** 23 elements (board fields [18]-[22] "" for a plain profile); records a visit on the target. */
    private Reply getUserData(Req q, Member me) {
        Member t = store.member(q.integer("userId", 0));
        if (t == null || !t.registered() || store.blocked(me, t)) {
            return Reply.failed(Reply.MEMBER_GONE, "DUMMY");
        }
        BoardPost post = q.str("boardId") == null ? null : store.post(q.integer("boardId", 0));
        if (post != null && me != t) post.viewCount++;
        if (me != t) t.visitors.put(me.userId, store.now());
        String image = q.url(t.imagePath);
        boolean limit = me.freeUsers.contains(t.userId);
        List<String> v = new ArrayList<>(Arrays.asList(t.nickName, Rows.s(t.sexCd), t.address,
                t.birthDate, t.selfIntroduction.isEmpty() ? " " : t.selfIntroduction, t.height > 0 ? Rows.s(t.height) : "",
                param(t, 0), param(t, 1), param(t, 2), Rows.age(store, t), image, image, q.url(t.moviePath),
                Rows.flag(me.favourites.contains(t.userId)), Rows.flag(limit), Rows.flag(me.warnings.containsKey(t.userId)),
                Rows.distance(me, t)));
        if (post != null) {
            v.addAll(Arrays.asList(post.title, post.content, q.url(post.imagePath), q.url(post.imagePath), q.url(post.moviePath)));
        } else {
            v.addAll(Arrays.asList("", "", "", "", ""));
        }
        return Reply.ok(v.toArray());
    }

    private static String param(Member m, int i) {
        return m.params[i] < 0 ? "" : Rows.s(m.params[i]);
    }

    /** The other member for a relation call, or null when unknown or oneself. */
    private Member target(Req q, Member me) {
        Member t = store.member(q.integer("userId", 0));
        return t == null || t == me ? null : t;
    }

    private Reply favoriteRegist(Req q, Member me) {
        Member t = target(q, me);
        if (t == null || !store.listable(me, t)) return Reply.memberGone();
        me.favourites.add(t.userId);
        return Reply.ok();
    }

    private Reply favoriteRemove(Req q, Member me) {
        Member t = target(q, me);
        if (t == null || !me.favourites.remove(t.userId)) return Reply.failed("This member is not in your favorites.");
        return Reply.ok();
    }

    /** Rows 0 userId, 1 nick, 2 age, 3 area, 4 intro, 5 image, 6 sex; newest favourite first. */
    private Reply getFavorites(Req q, Member me) {
        List<Integer> ids = new ArrayList<>(me.favourites);
        Collections.reverse(ids);
        List<List<String>> rows = new ArrayList<>();
        for (int id : ids) {
            Member t = store.member(id);
            if (!store.listable(me, t)) continue;
            rows.add(Arrays.asList(Rows.s(t.userId), t.nickName, Rows.age(store, t), t.address,
                    t.selfIntroduction, q.url(t.imagePath), Rows.s(t.sexCd)));
        }
        return Reply.rows(rows);
    }

    private Reply sendWarning(Req q, Member me) {
        Member t = target(q, me);
        if (t == null) return Reply.memberGone();
        me.warnings.put(t.userId, store.now());
        return Reply.ok();
    }

    private Reply userBlock(Req q, Member me) {
        Member t = target(q, me);
        if (t == null) return Reply.memberGone();
        me.blocks.add(t.userId);
        me.favourites.remove(t.userId);
        return Reply.ok();
    }

    /** The "limit" unlock (action 14): paid once per partner; makes later messages to them free. */
    private Reply sendFreeUser(Req q, Member me) {
        Member t = target(q, me);
        if (t == null || store.blocked(me, t)) return Reply.memberGone();
        if (!store.charge(me, store.cost(14, me, t))) return Reply.notEnoughPoints(); // 0 once paid
        me.freeUsers.add(t.userId);
        return Reply.ok(me.points);
    }

    /** Rows 0 userId, 1 nick, 2 age, 3 area, 4 intro, 5 datetime, 6 image, 7 sex; newest first. */
    private Reply history(Req q, Member me, Map<Integer, Long> log) {
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(log.entrySet());
        entries.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : entries) {
            Member t = store.member(e.getKey());
            if (!store.listable(me, t)) continue;
            rows.add(Arrays.asList(Rows.s(t.userId), t.nickName, Rows.age(store, t), t.address, t.selfIntroduction,
                    Store.datetime(e.getValue()), q.url(t.imagePath), Rows.s(t.sexCd)));
        }
        return Reply.rows(rows);
    }
}
