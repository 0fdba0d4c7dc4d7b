// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Message threads: list, read, counts, send (individual, replies to random messages), random messages, delete.
 * A random thread (type 1) allows each side one message for free (the first message counts for its sender);
 * after that the input closes, unless the member bought the "limit" unlock for the partner.
 * An individual message (type 2) costs action 9, free toward a partner unlocked with sendFreeUser.
 */
final class MessageApi {
    private final Store store;

    MessageApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.strict("getAllMessages", this::getAllMessages);
        r.rows("getMessage", this::getMessage);
        r.single("getThreadCounts", (q, me) -> {
            ChatThread t = thread(q, me);
            return t == null ? gone() : Reply.ok(t.messages.size());
        });
        r.single("getMessageUserId", (q, me) -> {
            ChatThread t = thread(q, me);
            return t == null ? gone() : Reply.ok(t.partnerOf(me.userId)); // 0 for the system thread
        });
        r.single("getChatUserData", this::getChatUserData);
        r.single("sendMessage", this::sendMessage);
        r.single("deleteMessages", (q, me) -> {
            ChatThread t = thread(q, me);
            if (t == null) return gone();
            t.deletedBy.add(me.userId);
            return Reply.ok();
        });
        r.strict("getUnreadCount", (q, me) -> {
            int n = 0;
            for (ChatThread t : visibleThreads(me)) n += t.unreadFor(me.userId);
            return Reply.ok(n);
        });
        r.single("sendRandomMessage", this::sendRandomMessage);
    }

    private static Reply gone() {
        return Reply.failed("This conversation is no longer available.");
    }

    /** The thread named by messageId, if it is this member's and not deleted by them. */
    private ChatThread thread(Req q, Member me) {
        ChatThread t = store.thread(q.integer("messageId", 0));
        return t == null || !t.has(me.userId) || t.deletedBy.contains(me.userId) ? null : t;
    }

    /** The member's inbox: not deleted, partner not blocked; a random message shows to its sender once answered. */
    private List<ChatThread> visibleThreads(Member me) {
        List<ChatThread> list = new ArrayList<>();
        for (ChatThread t : store.threadsOf(me.userId)) {
            if (t.deletedBy.contains(me.userId)) continue;
            if (t.type != ChatThread.SYSTEM) {
                Member p = store.member(t.partnerOf(me.userId));
                if (store.blocked(me, p)) continue;
                if (t.type == ChatThread.RANDOM && t.a == me.userId && t.sentBy(p.userId) == 0) continue;
            }
            list.add(t);
        }
        list.sort((x, y) -> {
            int c = Long.compare(y.last().time, x.last().time);
            return c != 0 ? c : Integer.compare(y.last().id, x.last().id);
        });
        return list;
    }

    /** Whether the member can no longer write in this thread (getMessage [7]). */
    boolean inputClosed(Member me, ChatThread t) {
        if (t.type == ChatThread.SYSTEM) return true;
        Member p = store.member(t.partnerOf(me.userId));
        if (store.blocked(me, p)) return true;
        return t.type == ChatThread.RANDOM && !me.freeUsers.contains(p.userId) && t.sentBy(me.userId) >= 1;
    }

    /** Rows of 13: id, type, partner id, nick, distance, area, last time, last text, image, fav, read, received, sex. */
    private Reply getAllMessages(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (ChatThread t : visibleThreads(me)) {
            ChatThread.Message last = t.last();
            String text = last.text;
            if (text.isEmpty()) text = !last.imagePath.isEmpty() ? "[Photo]" : "[Movie]"; // an attachment only
            String read = Rows.flag(t.unreadFor(me.userId) == 0);
            String received = Rows.flag(last.senderId != me.userId);
            if (t.type == ChatThread.SYSTEM) {
                rows.add(Arrays.asList(Rows.s(t.id), Rows.s(t.type), "", store.config.systemName, "", "",
                        Store.datetime(last.time), text, "", "0", read, received, "0"));
                continue;
            }
            Member p = store.member(t.partnerOf(me.userId));
            String d = Rows.distance(me, p);
            rows.add(Arrays.asList(Rows.s(t.id), Rows.s(t.type), Rows.s(p.userId), p.nickName, d.isEmpty() ? "" : d + "km ",
                    p.address, Store.datetime(last.time), text, q.url(p.imagePath),
                    Rows.flag(me.favourites.contains(p.userId)), read, received, Rows.s(p.sexCd)));
        }
        return Reply.rows(rows);
    }

    /** Newest first, 50 a page (offset = page index); rows of 9. Reading marks the received messages read. */
    private Reply getMessage(Req q, Member me) {
        ChatThread t = thread(q, me);
        if (t == null) return Reply.failedRow("This conversation is no longer available.", "ERROR");
        int size = store.config.messagePageSize;
        int from = q.integer("offset", 0) * size;
        String closed = Rows.flag(inputClosed(me, t));
        List<List<String>> rows = new ArrayList<>();
        for (int i = t.messages.size() - 1 - from; i >= 0 && rows.size() < size; i--) {
            ChatThread.Message m = t.messages.get(i);
            if (m.senderId != me.userId) m.read = true;
            rows.add(Arrays.asList(Rows.s(m.id), Rows.s(m.senderId), Rows.flag(m.senderId != me.userId), m.text,
                    Store.datetime(m.time), q.url(m.imagePath), q.url(m.moviePath), closed, Rows.flag(m.pointError)));
        }
        return Reply.rows(rows);
    }

    /** [1] nick, [2] sex, [3] image, [4] favourite, [5] limit unlocked, [6] reported. */
    private Reply getChatUserData(Req q, Member me) {
        Member p = store.member(q.integer("userId", 0));
        if (p == null) return Reply.memberGone();
        return Reply.ok(p.nickName, p.sexCd, q.url(p.imagePath), Rows.flag(me.favourites.contains(p.userId)),
                Rows.flag(me.freeUsers.contains(p.userId)), Rows.flag(me.warnings.containsKey(p.userId)));
    }

    /**
     * Both forms: the chat's multipart one (receiverId, sendCd, Uri-encoded message, picture/movie files) and the
     * profile's form one (userId, messageSendCd, boardId, plain message). sendCd 0 = reply in the random thread.
     * ["SUCCESS", thread id, balance].
     */
    private Reply sendMessage(Req q, Member me) {
        Member to = store.member(q.integer(q.str("userId") != null ? "userId" : "receiverId", 0));
        int sendCd = q.integer(q.str("messageSendCd") != null ? "messageSendCd" : "sendCd", 1);
        String text = q.encodedText("message");
        Multipart.Part picture = q.file("picture");
        Multipart.Part movie = q.file("movie");
        if (to == null) return Reply.memberGone();
        if (store.blocked(me, to)) return Reply.failed("You cannot send messages to this member.");
        if (text.trim().isEmpty() && picture == null && movie == null) return Reply.failed("Please enter a message.");
        ChatThread t;
        if (sendCd == 0) {
            t = store.findThread(ChatThread.RANDOM, me.userId, to.userId);
            if (t == null) return Reply.failed("There is no random message to reply to.");
            if (inputClosed(me, t)) return Reply.failed("You have already replied to this random message.");
        } else {
            if (!store.charge(me, store.cost(9, me, to))) return Reply.notEnoughPoints();
            t = store.individualThread(me, to);
        }
        ChatThread.Message m = store.post(t, me.userId, text);
        if (picture != null) m.imagePath = store.saveUpload(picture, "picture");
        if (movie != null) m.moviePath = store.saveUpload(movie, "movie");
        m.boardId = q.str("boardId");
        return Reply.ok(t.id, me.points);
    }

    /**
     * To up to randomMax members (most recently active first) who accept random messages, of the sex asked for and,
     * with a distance band, within that many km (action 8's cost then applies). The app sends its distanceSelect
     * position - 1, so band n is that array's entry n + 1 (entry 0 = any distance sends none). Each gets a new random thread.
     * ["SUCCESS", members reached, balance].
     */
    private Reply sendRandomMessage(Req q, Member me) {
        String text = q.text("message").trim();
        if (text.isEmpty()) return Reply.failed("Please enter a message.");
        Integer sex = q.integer("targetSex");
        Integer band = q.integer("distance");
        double[] from = null;
        double km = -1;
        if (band != null) {
            km = store.config.randomDistancesKm.get(band);
            from = Member.parsePosition(q.str("latitude"), q.str("longitude"));
            store.updatePosition(me, from);
            if (from == null) from = me.position();
            if (from == null) return Reply.failed("Your location is not known yet.");
        }
        List<Member> to = new ArrayList<>();
        for (Member m : store.members()) {
            if (!store.listable(me, m) || m.rejectRandom != 0 || (sex != null && m.sexCd != sex)) continue;
            if (band != null) {
                double d = Member.distanceKm(from, m.position());
                if (d < 0 || d > km) continue;
            }
            to.add(m);
        }
        if (to.isEmpty()) return Reply.failed("No members matched. Please change the conditions.");
        to.sort((x, y) -> Long.compare(y.lastLoginAt, x.lastLoginAt));
        if (to.size() > store.config.randomMax) to = to.subList(0, store.config.randomMax);
        if (band != null && !store.charge(me, store.cost(8, me, null))) return Reply.notEnoughPoints();
        for (Member m : to) store.post(store.newThread(ChatThread.RANDOM, me.userId, m.userId), me.userId, text);
        return Reply.ok(to.size(), me.points);
    }
}
