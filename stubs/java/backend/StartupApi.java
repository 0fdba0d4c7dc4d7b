// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Startup chain: device checks, review/version/feature switches, activate, provisionalRegist, init; the article pages. */
final class StartupApi {
    private static final Pattern APP_VERSION = Pattern.compile("([A-Za-z][\\w]*(?:\\.[\\w]+)+)/(\\d+(?:\\.\\d+)*)");
    private final Store store;

    StartupApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.open("inspectStartUp", (q, me) -> Reply.ok(store.deviceTypeCd(q.str("androidId"))));
        r.open("inspectInit", this::inspectInit);
        r.open("inspectImageList", this::inspectImageList);
        r.open("inspectNothing", (q, me) -> Reply.ok(q.integer("isOtherApps", 0) == 1
                ? store.inspect.nothingMessageOtherApps : store.inspect.nothingMessage));
        r.open("inspectOtherTransition", (q, me) -> packageRows(store.inspect.otherApps));
        r.open("inspectSelfTransition", (q, me) -> packageRows(store.inspect.selfApps));
        r.open("homesAndroid", this::homesAndroid);
        r.open("checkVersion", this::checkVersion);
        r.open("checkFunction", this::checkFunction);
        r.open("isReject", (q, me) -> Reply.ok(Rows.flag(store.config.reject)));
        r.open("activate", this::activate);
        r.open("provisionalRegist", this::provisionalRegist);
        r.open("init", this::init);
        r.page("/articles/terms/", this::termsPage);
        r.page("/articles/getAndroidInformations/", this::newsPage);
        r.page("/articles/banner/", (q, me) -> Reply.html("Campaign", "<p>Point campaign: get bonus points with every purchase this week. <a href=\"/articles/getAndroidInformations/\">Details</a></p>"));
        r.page("/articles/payment/", (q, me) -> Reply.html("Buy points",
                me == null ? "<p>Please log in.</p>" : "<p>Balance: " + me.points + " points.</p>"));
    }

    private Reply inspectInit(Req q, Member me) {
        Member m = store.memberByUid(q.str("uid"));
        String androidId = q.text("androidId");
        int type = store.deviceTypeCd(androidId);
        if (type == 0 && m != null) type = store.deviceTypeCd(m.androidId);
        if (m != null) {
            m.packageName = q.text("packageName");
            if (q.str("advertisingId") != null) m.advertisingId = q.text("advertisingId");
        }
        return Reply.ok(type);
    }

    private Reply inspectImageList(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (String image : store.inspect.images) {
            List<String> row = new ArrayList<>();
            row.add(q.url(image));
            rows.add(row);
        }
        return Reply.rows(rows);
    }

    private Reply packageRows(List<List<String>> apps) {
        return Reply.rows(apps);
    }

    private Reply homesAndroid(Req q, Member me) {
        String version = q.text("versionName");
        store.versionByAgent.put(q.userAgent, version);
        store.lastVersion = version;
        return Reply.ok(store.config.reviewMode ? "0" : "1");
    }

    /** The app sends no version here: it is taken from the User-Agent ("pkg/1.2.3"), else from homesAndroid. */
    private Reply checkVersion(Req q, Member me) {
        String version = null;
        Matcher m = APP_VERSION.matcher(q.userAgent);
        if (m.find()) version = m.group(2);
        if (version == null) version = store.versionByAgent.get(q.userAgent);
        if (version == null) version = store.lastVersion;
        if (compareVersions(version, store.config.minimumVersion) < 0) {
            return Reply.ok(store.config.updateMessage, store.config.updateUrl);
        }
        return Reply.ok();
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("[^0-9]+");
        String[] y = (b == null ? "" : b).split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) return p < r ? -1 : 1;
        }
        return 0;
    }

    private Reply checkFunction(Req q, Member me) {
        List<String> f = new ArrayList<>(store.config.functions);
        while (f.size() < 6) f.add("0");
        return Reply.ok(f.subList(0, 6).toArray());
    }

    private Reply activate(Req q, Member me) {
        String androidId = q.text("androidId");
        Member known = store.memberByAndroidId(androidId);
        if (known != null && known.registState == 0) return Reply.ok(known.uid);
        if (known != null) {
            return Reply.ok("PREVIOUS_ID", known.uid, known.registered() ? "1" : "0");
        }
        Member m = store.createMember(androidId);
        m.packageName = q.text("packageName");
        m.advertisingId = q.text("advertisingId");
        m.appsflyerId = q.text("appsflyerId");
        m.mediaSource = q.text("appsflyerMediaSource");
        m.campaign = q.text("appsflyerCampaign");
        return Reply.ok(m.uid);
    }

    private Reply provisionalRegist(Req q, Member me) {
        Member m = store.memberByUid(q.str("uid"));
        if (m == null) return Reply.failed("This account is not known. Please reinstall the app.");
        Integer sex = q.integer("sexCd");
        if (sex == null || (sex != 0 && sex != 1)) return Reply.failed("Please choose your sex.");
        String code = q.text("inviteCode").trim();
        Member inviter = null;
        if (!code.isEmpty() && !m.inviteRedeemed) {
            inviter = store.memberByInviteCode(code);
            if (inviter == null || inviter == m) return Reply.failed("This invite code is not valid.");
        }
        m.sexCd = sex;
        if (m.registState < 1) m.registState = 1;
        if (q.str("androidId") != null) m.androidId = q.text("androidId");
        if (q.str("appsflyerMediaSource") != null) m.mediaSource = q.text("appsflyerMediaSource");
        if (q.str("appsflyerCampaign") != null) m.campaign = q.text("appsflyerCampaign");
        if (!store.config.welcomeMessage.isEmpty() && store.threadsOf(m.userId).isEmpty()) {
            store.addSystemMessage(m.userId, store.config.welcomeMessage);
        }
        if (inviter != null) {
            m.inviteRedeemed = true;
            m.points += store.config.inviteRewardInvitee;
            inviter.points += store.config.inviteRewardInviter;
            return Reply.ok("You received " + store.config.inviteRewardInvitee + " bonus points for the invite code.");
        }
        return Reply.ok();
    }

    private Reply init(Req q, Member me) {
        Member m = store.memberBySecret(q.str("secretKey"));
        if (m == null) return Reply.failed("Login failed.");
        String key = store.login(m);
        if (q.str("androidId") != null && !q.text("androidId").isEmpty()) m.androidId = q.text("androidId");
        m.versionName = q.text("versionName");
        m.packageName = q.text("packageName");
        if (q.str("advertisingId") != null) m.advertisingId = q.text("advertisingId");
        if (q.str("appsflyerId") != null) m.appsflyerId = q.text("appsflyerId");
        if (q.str("appsflyerMediaSource") != null) m.mediaSource = q.text("appsflyerMediaSource");
        if (q.str("appsflyerCampaign") != null) m.campaign = q.text("appsflyerCampaign");
        store.updatePosition(m, Member.parsePosition(q.str("latitude"), q.str("longitude")));
        if (!store.config.loginNotice.isEmpty()) return Reply.ok(key, "", store.config.loginNotice);
        return Reply.ok(key, "");
    }

    /** GET /articles/terms/<articleCd>: 0 terms, 1 privacy, 2 law (no code = 0). */
    private Reply termsPage(Req q, Member me) {
        String rest = q.path.substring("/articles/terms".length()).replace("/", "");
        int cd = 0;
        try {
            if (!rest.isEmpty()) cd = Integer.parseInt(rest);
        } catch (NumberFormatException e) {
            return Reply.status(404, "no such article");
        }
        for (Seed.Article a : store.articles) {
            if (a.articleCd == cd) return Reply.html(a.title, Reply.paragraphs(a.body));
        }
        return Reply.status(404, "no such article");
    }

    /** GET /articles/getAndroidInformations/?id=<onetimeKey>: the news popup; opening it marks the news read. */
    private Reply newsPage(Req q, Member me) {
        StringBuilder sb = new StringBuilder();
        int newest = 0;
        for (int i = store.news.size() - 1; i >= 0; i--) {
            Seed.News n = store.news.get(i);
            newest = Math.max(newest, n.id);
            sb.append("<h2>").append(Reply.escape(n.title)).append("</h2>").append(Reply.paragraphs(n.body));
        }
        if (me != null) me.newsSeen = Math.max(me.newsSeen, newest);
        return Reply.html("News", sb.length() == 0 ? "<p>No news.</p>" : sb.toString());
    }
}
