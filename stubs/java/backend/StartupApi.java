// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Collections;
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
        r.open("inspectStartUp", this::inspect);
        r.open("inspectInit", this::inspect);
        r.open("inspectImageList", this::inspectImageList);
        r.open("inspectNothing", (q, me) -> Reply.ok(q.integer("isOtherApps", 0) == 1
                ? store.inspect.nothingMessageOtherApps : store.inspect.nothingMessage));
        r.open("inspectOtherTransition", (q, me) -> Reply.rows(store.inspect.otherApps));
        r.open("inspectSelfTransition", (q, me) -> Reply.rows(store.inspect.selfApps));
        r.open("homesAndroid", (q, me) -> Reply.ok(store.config.reviewMode ? "0" : "1"));
        r.open("checkVersion", this::checkVersion);
        r.open("checkFunction", (q, me) -> Reply.ok(store.config.functions.toArray()));
        r.open("isReject", (q, me) -> Reply.ok(Rows.flag(store.config.reject)));
        r.open("activate", this::activate);
        r.open("provisionalRegist", this::provisionalRegist);
        r.open("init", this::init);
        r.page("/articles/terms/", this::termsPage);
        r.page("/articles/getAndroidInformations/", this::newsPage);
        r.page("/articles/banner/", (q, me) -> Reply.html("Campaign", "<p>Point campaign: get bonus points with every purchase this week. <a href=\"/articles/getAndroidInformations/\">Details</a></p>"));
        r.page("/articles/payment/", (q, me) -> Reply.html("Buy points", "<p>Balance: " + me.points + " points.</p>"));
    }

    /** inspectStartUp and inspectInit: the typeCd set for the device's androidId (0 = normal). */
    private Reply inspect(Req q, Member me) {
        return Reply.ok(store.deviceTypeCd(q.str("androidId")));
    }

    private Reply inspectImageList(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (String image : store.inspect.images) rows.add(Collections.singletonList(q.url(image)));
        return Reply.rows(rows);
    }

    /** The app sends no version here: it is taken from its User-Agent ("... dalrerio.go/1.0"). */
    private Reply checkVersion(Req q, Member me) {
        Matcher m = APP_VERSION.matcher(q.userAgent);
        if (compareVersions(m.find() ? m.group(2) : "", store.config.minimumVersion) < 0) {
            return Reply.ok(store.config.updateMessage, store.config.updateUrl);
        }
        return Reply.ok();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) return p < r ? -1 : 1;
        }
        return 0;
    }

    private Reply activate(Req q, Member me) {
        String androidId = q.text("androidId");
        Member known = store.memberByAndroidId(androidId);
        if (known != null && known.registState == 0) return Reply.ok(known.uid);
        if (known != null) {
            return Reply.ok("PREVIOUS_ID", known.uid, known.registered() ? "1" : "0");
        }
        Member m = store.createMember(androidId);
        m.mediaSource = q.text("appsflyerMediaSource");
        m.campaign = q.text("appsflyerCampaign");
        return Reply.ok(m.uid);
    }

    private Reply provisionalRegist(Req q, Member me) {
        Member m = store.memberByUid(q.str("uid"));
        String code = q.text("inviteCode").trim();
        Member inviter = null;
        if (!code.isEmpty() && !m.inviteRedeemed) {
            inviter = store.memberByInviteCode(code);
            if (inviter == null || inviter == m) return Reply.failed("This invite code is not valid.");
        }
        m.sexCd = q.integer("sexCd", 0);
        if (m.registState < 1) m.registState = 1;
        if (q.str("androidId") != null) m.androidId = q.text("androidId");
        if (q.str("appsflyerMediaSource") != null) m.mediaSource = q.text("appsflyerMediaSource");
        if (q.str("appsflyerCampaign") != null) m.campaign = q.text("appsflyerCampaign");
        if (store.threadsOf(m.userId).isEmpty()) {
            store.addSystemMessage(m.userId, store.config.welcomeMessage);
        }
        if (inviter != null) {
            store.redeemInvite(m, inviter);
            return Reply.ok("You received " + store.config.inviteRewardInvitee + " bonus points for the invite code.");
        }
        return Reply.ok();
    }

    private Reply init(Req q, Member me) {
        Member m = store.memberBySecret(q.str("secretKey"));
        if (m == null) return Reply.failed("Login failed.");
        String key = store.login(m);
        if (q.str("androidId") != null && !q.text("androidId").isEmpty()) m.androidId = q.text("androidId");
        if (q.str("appsflyerMediaSource") != null) m.mediaSource = q.text("appsflyerMediaSource");
        if (q.str("appsflyerCampaign") != null) m.campaign = q.text("appsflyerCampaign");
        store.updatePosition(m, Member.parsePosition(q.str("latitude"), q.str("longitude")));
        if (!store.config.loginNotice.isEmpty()) return Reply.ok(key, "", store.config.loginNotice);
        return Reply.ok(key, "");
    }

    /** GET /articles/terms/<articleCd>: 0 terms, 1 privacy, 2 law. */
    private Reply termsPage(Req q, Member me) {
        int cd = Integer.parseInt(q.path.substring("/articles/terms/".length()));
        for (Seed.Article a : store.articles) {
            if (a.articleCd == cd) return Reply.html(a.title, Reply.paragraphs(a.body));
        }
        return Reply.status(404, "no such article");
    }

    /** GET /articles/getAndroidInformations/?id=<onetimeKey>: the news popup (newest first); opening it marks the news read. */
    private Reply newsPage(Req q, Member me) {
        StringBuilder sb = new StringBuilder();
        int newest = 0;
        for (int i = store.news.size() - 1; i >= 0; i--) {
            Seed.News n = store.news.get(i);
            newest = Math.max(newest, n.id);
            sb.append("<h2>").append(Reply.escape(n.title)).append("</h2>").append(Reply.paragraphs(n.body));
        }
        if (me != null) me.newsSeen = Math.max(me.newsSeen, newest);
        return Reply.html("News", sb.toString());
    }
}
