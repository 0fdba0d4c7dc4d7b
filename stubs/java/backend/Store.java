// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend replacement's state, in memory: members and their sessions, devices, message threads, board posts,
 * uploaded files, purchases and the static content from the seed. The HTTP server runs every handler under this
 * object's lock; the public methods (for tests) take the same lock.
 */
public final class Store {
    static final long HOUR = 3600_000L;

    public static final class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    final Seed.Config config;
    final List<String> areas;
    final List<Seed.Category> categories;
    final List<Seed.Help> help;
    final List<Seed.Product> products;
    final List<Seed.Reason> reasons;
    final List<Seed.Avatar> avatars;
    final List<Seed.Article> articles;
    final List<Seed.News> news;
    final Seed.Inspect inspect;

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Integer> deviceTypes = new HashMap<>();
    final Map<Integer, ChatThread> threads = new LinkedHashMap<>();
    final Map<Integer, BoardPost> posts = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    /** Processed purchase order ids: each is credited once. */
    final Set<String> purchases = new HashSet<>();
    final List<String[]> inquiries = new ArrayList<>();
    /** Withdrawals: userId, reasonId, time. */
    final List<String[]> secessions = new ArrayList<>();

    /** New accounts count from 2001, above the seed members. */
    private int nextUserId = 2001;
    private int nextThreadId = 1;
    private int nextMessageId = 1;
    private int nextFileId = 1;
    private int nextPostId = 1;
    private long clockOffset;
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ creation

    /** A store with the seed data from the classpath (/backend/seed.json, from stubs/resources). */
    public static Store seeded() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(r, Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("seed data could not be read: " + e, e);
        }
    }

    private Store(Seed seed) {
        config = seed.config;
        areas = seed.areas;
        categories = seed.categories;
        help = seed.help;
        products = seed.products;
        reasons = seed.reasons;
        avatars = seed.avatars;
        articles = seed.articles;
        news = seed.news;
        inspect = seed.inspect;
        long now = now();
        for (Seed.SeedMember s : seed.members) {
            Member m = new Member(s.userId, "seed-" + s.userId);
            m.registState = 2;
            m.sexCd = s.sexCd;
            m.nickName = s.nickName;
            m.birthDate = s.birthDate;
            m.address = s.address;
            m.areaCd = areaOf(m.address);
            m.lat = s.lat;
            m.lng = s.lng;
            m.hasPosition = true;
            m.height = s.height;
            for (int i = 0; i < s.params.size(); i++) m.params[i] = s.params.get(i);
            m.selfIntroduction = s.intro;
            m.imagePath = s.image;
            m.moviePath = s.movie;
            m.points = s.points;
            m.createdAt = now - (long) (s.daysSinceRegist * 24 * HOUR);
            m.lastLoginAt = now - (long) (s.hoursSinceLogin * HOUR);
            m.lockLocation = s.lockLocation;
            m.rejectRandom = s.rejectRandom;
            m.inviteCode = newInviteCode();
            members.put(m.userId, m);
        }
        for (Seed.Post p : seed.posts) {
            BoardPost b = new BoardPost(p.boardId, p.userId);
            b.categoryId = p.categoryId;
            b.title = p.title;
            b.content = p.content;
            b.imagePath = p.image;
            b.moviePath = p.movie;
            b.chance = p.chance;
            b.postedAt = now - (long) (p.hoursAgo * HOUR);
            b.viewCount = p.viewCount;
            posts.put(b.boardId, b);
            nextPostId = Math.max(nextPostId, b.boardId + 1);
        }
    }

    // ------------------------------------------------------------------ members and sessions

    /** Utilities.getOnetimePassword(uid, n): SHA-256 of the UTF-8 bytes as lowercase hex, n times in all. */
    public static String onetimePassword(String uid, int times) {
        try {
            String s = uid;
            for (int i = 0; i < times; i++) {
                byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : d) hex.append(String.format("%02x", b & 0xff));
                s = hex.toString();
            }
            return s;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Member member(int userId) {
        return members.get(userId);
    }

    public synchronized Member memberByUid(String uid) {
        for (Member m : members.values()) if (m.uid.equals(uid)) return m;
        return null;
    }

    public synchronized Member memberBySecret(String secretKey) {
        for (Member m : members.values()) if (m.secretKey.equals(secretKey)) return m;
        return null;
    }

    public synchronized Member memberByAndroidId(String androidId) {
        if (androidId.isEmpty()) return null; // a device that sent none
        for (Member m : members.values()) if (m.androidId.equals(androidId)) return m;
        return null;
    }

    /** The member of a session key (init's onetimeKey), or null. */
    public synchronized Member memberByKey(String key) {
        Integer id = sessions.get(key);
        return id == null ? null : members.get(id);
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    /** A new account (activate). */
    synchronized Member createMember(String androidId) {
        Member m = new Member(nextUserId++, randomHex(16));
        m.androidId = androidId;
        m.createdAt = now();
        m.points = config.initialPoints;
        m.inviteCode = newInviteCode();
        members.put(m.userId, m);
        return m;
    }

    /** Opens a session (init) and returns its key; tests may use it to act as a member without the app. */
    public synchronized String login(Member m) {
        String key = randomHex(20);
        sessions.put(key, m.userId);
        m.lastLoginAt = now();
        return key;
    }

    /**
     * Withdrawal: removes the member with their threads, board posts and every other member's record of them
     * (favourites, blocks, unlocks, reports, visits, crossings). The app keeps its UID and key and goes on as a
     * provisional member (REGIST_CD 1), so a new provisional account with a new userId takes the same UID and
     * sessions; it keeps the sex and device, and whether an invite code was used.
     */
    synchronized void withdraw(Member m, int reasonId) {
        secessions.add(new String[]{String.valueOf(m.userId), String.valueOf(reasonId), datetime(now())});
        members.remove(m.userId);
        threads.values().removeIf(t -> t.has(m.userId));
        posts.values().removeIf(p -> p.userId == m.userId);
        for (Member o : members.values()) {
            o.favourites.remove(m.userId);
            o.blocks.remove(m.userId);
            o.freeUsers.remove(m.userId);
            o.warnings.remove(m.userId);
            o.unlocks.removeIf(u -> u.endsWith(":" + m.userId));
            o.visitors.remove(m.userId);
            o.crossings.remove(m.userId);
        }
        Member n = new Member(nextUserId++, m.uid);
        n.androidId = m.androidId;
        n.registState = 1;
        n.sexCd = m.sexCd;
        n.inviteRedeemed = m.inviteRedeemed;
        n.inviteCode = newInviteCode();
        n.createdAt = now();
        members.put(n.userId, n);
        sessions.replaceAll((key, id) -> id == m.userId ? n.userId : id);
    }

    synchronized Member memberByInviteCode(String code) {
        for (Member m : members.values()) if (m.inviteCode.equalsIgnoreCase(code.trim())) return m;
        return null;
    }

    /** Redeems an inviter's code (provisionalRegist or sendInvitationCode): both sides get their reward, once. */
    void redeemInvite(Member me, Member inviter) {
        me.inviteRedeemed = true;
        me.points += config.inviteRewardInvitee;
        inviter.points += config.inviteRewardInviter;
    }

    /** Whether either member blocked the other. */
    boolean blocked(Member x, Member y) {
        return x.blocks.contains(y.userId) || y.blocks.contains(x.userId);
    }

    /** Whether {@code other} may appear in {@code viewer}'s searches and lists. */
    boolean listable(Member viewer, Member other) {
        return other != viewer && other.registered() && !blocked(viewer, other);
    }

    /** The area index an address names (longest matching alias), or -1. */
    int areaOf(String address) {
        String a = address.toLowerCase(Locale.ROOT);
        int best = -1;
        int bestLen = 0;
        for (int i = 0; i < areas.size(); i++) {
            for (String alias : areas.get(i).split("\\|")) {
                String al = alias.toLowerCase(Locale.ROOT);
                if (a.contains(al) && al.length() > bestLen) {
                    best = i;
                    bestLen = al.length();
                }
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ positions and crossings

    /** Stores the member's current position (init, searches, random messages) and records crossings. */
    void updatePosition(Member m, double[] p) {
        if (p == null) return;
        m.lat = p[0];
        m.lng = p[1];
        m.hasPosition = true;
        if (!m.registered() || !m.locationOpen()) return;
        long now = now();
        for (Member o : members.values()) {
            if (o == m || !o.registered() || !o.locationOpen() || blocked(m, o)) continue;
            double d = Member.distanceKm(m.position(), o.position());
            if (d < 0) continue;
            noteCrossing(m, o, d, now);
            noteCrossing(o, m, d, now);
        }
    }

    private void noteCrossing(Member viewer, Member other, double km, long now) {
        if (km > crossingRadius(viewer) || !viewer.crossingFilter.matchesMember(other, now)) return;
        Long before = viewer.crossings.put(other.userId, now);
        boolean fresh = before == null || now - before > 24 * HOUR;
        if (fresh && viewer.crossingMessageFlag == 1) {
            post(individualThread(viewer, other), viewer.userId, viewer.crossingMessage);
        }
    }

    double crossingRadius(Member m) {
        return config.crossingRadiiKm.get(m.crossingArea);
    }

    // ------------------------------------------------------------------ points

    /** What the action costs {@code me} (toward {@code target}, if any): 0 once paid for. */
    int cost(int actionCd, Member me, Member target) {
        int base = config.actionPoints.get(String.valueOf(actionCd));
        if (target != null) {
            if (actionCd >= 4 && actionCd <= 7 && me.unlocks.contains(actionCd + ":" + target.userId)) return 0;
            if ((actionCd == 9 || actionCd == 14) && me.freeUsers.contains(target.userId)) return 0;
        }
        return base;
    }

    /** Deducts the amount; false (and nothing deducted) when the balance is short. */
    boolean charge(Member m, int amount) {
        if (m.points < amount) return false;
        m.points -= amount;
        return true;
    }

    // ------------------------------------------------------------------ threads

    synchronized ChatThread thread(int id) {
        return threads.get(id);
    }

    /** The newest thread of that type between the two members, or null. */
    ChatThread findThread(int type, int x, int y) {
        ChatThread found = null;
        for (ChatThread t : threads.values()) {
            if (t.type == type && ((t.a == x && t.b == y) || (t.a == y && t.b == x))) found = t;
        }
        return found;
    }

    ChatThread newThread(int type, int a, int b) {
        ChatThread t = new ChatThread(nextThreadId++, type, a, b);
        threads.put(t.id, t);
        return t;
    }

    /** Appends a message (senderId 0 = operator) and brings the thread back for whoever deleted it. */
    ChatThread.Message post(ChatThread t, int senderId, String text) {
        ChatThread.Message msg = new ChatThread.Message(nextMessageId++, senderId, text, now());
        t.messages.add(msg);
        t.deletedBy.clear();
        return msg;
    }

    /** The pair's individual thread (type 2), made when there is none. */
    ChatThread individualThread(Member from, Member to) {
        ChatThread t = findThread(ChatThread.INDIVIDUAL, from.userId, to.userId);
        return t != null ? t : newThread(ChatThread.INDIVIDUAL, from.userId, to.userId);
    }

    public synchronized List<ChatThread> threadsOf(int userId) {
        List<ChatThread> list = new ArrayList<>();
        for (ChatThread t : threads.values()) if (t.has(userId)) list.add(t);
        return list;
    }

    /** An operator message in the member's system thread (type 3). */
    public synchronized ChatThread addSystemMessage(int userId, String text) {
        ChatThread t = findThread(ChatThread.SYSTEM, userId, 0);
        if (t == null) t = newThread(ChatThread.SYSTEM, userId, 0);
        post(t, 0, text);
        return t;
    }

    /**
     * A partner's message in the thread that the member lacks the points to read (getMessage's point-error flag,
     * set by the operator; no app call makes one). The app opens billing when the member taps it.
     */
    public synchronized ChatThread.Message addPointErrorMessage(int threadId, int toUserId, String text) {
        ChatThread t = threads.get(threadId);
        ChatThread.Message m = post(t, t.partnerOf(toUserId), text);
        m.pointError = true;
        return m;
    }

    // ------------------------------------------------------------------ files

    /** Keeps an upload; returns its path ("/files/<name>"), served by GET. The app sends "image/*" or "video/*". */
    String saveUpload(Multipart.Part part, String kind) {
        int dot = part.filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : part.filename.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        String name = kind + "-" + (nextFileId++) + ext;
        String type = kind.equals("movie") ? "video/mp4" : ext.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg";
        files.put(name, new StoredFile(type, part.data));
        return "/files/" + name;
    }

    /** A stored file; names starting with "seed-" that were never uploaded are a generated 1x1 PNG. */
    public synchronized StoredFile file(String name) {
        StoredFile f = files.get(name);
        if (f == null && name.startsWith("seed-")) {
            if (name.endsWith(".mp4")) return new StoredFile("video/mp4", new byte[0]);
            int h = name.hashCode();
            f = new StoredFile("image/png", png(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)));
        }
        return f;
    }

    /** A 1x1 RGB PNG. */
    static byte[] png(int r, int g, int b) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
            Deflater d = new Deflater();
            d.setInput(new byte[]{0, (byte) r, (byte) g, (byte) b});
            d.finish();
            byte[] buf = new byte[64];
            int n = d.deflate(buf);
            d.end();
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ------------------------------------------------------------------ board

    public synchronized BoardPost post(int boardId) {
        return posts.get(boardId);
    }

    String categoryName(int categoryId) {
        for (Seed.Category c : categories) if (c.id == categoryId) return c.name;
        return "";
    }

    // ------------------------------------------------------------------ time and ids

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The app's datetime format (getMessage splits it; the lists pass it to Utilities.getDisplayTime). */
    static String datetime(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private String newInviteCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            String code = sb.toString();
            boolean used = false;
            for (Member m : members.values()) used |= code.equals(m.inviteCode);
            if (!used) return code;
        }
    }

    // ------------------------------------------------------------------ settings for tests

    /** checkVersion: an app whose versionName is below this gets the forced-update reply. */
    public synchronized void setMinimumVersion(String version) {
        config.minimumVersion = version;
    }

    /** checkVersion's forced-update text and URL ("" = the store listing). */
    public synchronized void setUpdateInfo(String message, String url) {
        config.updateMessage = message;
        config.updateUrl = url;
    }

    /** checkFunction element [index] (1..6): [1] random "1"/"0", [2] invite "1"/"0", [6] "1" = UserRegistActivity. */
    public synchronized void setFunctionSwitch(int index, String value) {
        config.functions.set(index - 1, value);
    }

    /** homesAndroid: review mode answers "0" (the app hides the invite-code field). */
    public synchronized void setReviewMode(boolean review) {
        config.reviewMode = review;
    }

    /** isReject: "1" sends point purchases to the web payment page. */
    public synchronized void setReject(boolean reject) {
        config.reject = reject;
    }

    /** inspectStartUp / inspectInit typeCd for a device (0 = normal; 1-3 = the decoy screens). */
    public synchronized void setDeviceTypeCd(String androidId, int typeCd) {
        deviceTypes.put(androidId, typeCd);
    }

    /** inspectOtherTransition's rows [packageName, dialog text, uri] (typeCd 2). */
    public synchronized void setOtherApps(List<List<String>> rows) {
        inspect.otherApps = rows;
    }

    synchronized int deviceTypeCd(String androidId) {
        return deviceTypes.getOrDefault(androidId, 0);
    }

    /** init's notice ([3]), shown before MainActivity; "" = none. */
    public synchronized void setLoginNotice(String notice) {
        config.loginNotice = notice;
    }

    /** A withdrawal reason at that place in getSecessionOptions' rows; a null label is sent as the id alone. */
    public synchronized void addReason(int index, int id, String label) {
        Seed.Reason r = new Seed.Reason();
        r.id = id;
        r.label = label;
        reasons.add(index, r);
    }

    public synchronized void setPoints(int userId, int points) {
        members.get(userId).points = points;
    }

    /** getCampaignBanner's URL: a path on this server ("/articles/banner/"); "" = none. */
    public synchronized void setCampaignBanner(String path) {
        config.campaignBanner = path;
    }

    /** A news item: checkInformations answers "1" until the member opens the news page. Returns its id. */
    public synchronized int addNews(String title, String body) {
        Seed.News n = new Seed.News();
        for (Seed.News x : news) n.id = Math.max(n.id, x.id);
        n.id++;
        n.title = title;
        n.body = body;
        news.add(n);
        return n.id;
    }

    /** A board post by a member (no app call creates one). Returns its boardId. */
    public synchronized int addBoardPost(int userId, int categoryId, String title, String content,
                                         String imagePath, String moviePath, int chance) {
        BoardPost b = new BoardPost(nextPostId++, userId);
        b.categoryId = categoryId;
        b.title = title;
        b.content = content;
        b.imagePath = imagePath;
        b.moviePath = moviePath;
        b.chance = chance;
        b.postedAt = now();
        posts.put(b.boardId, b);
        return b.boardId;
    }

    /** Moves the server's clock forward (ages, "last login", crossing and visit times). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    public synchronized List<String[]> inquiries() {
        return new ArrayList<>(inquiries);
    }

    public synchronized List<String[]> secessions() {
        return new ArrayList<>(secessions);
    }
}
