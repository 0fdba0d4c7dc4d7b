// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Account settings, crossing settings, withdrawal, help and inquiries, invite codes, push token, news, banner. */
final class AccountApi {
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.single("registMailAddress", this::registMailAddress);
        r.single("registSettings", this::registSettings);
        r.single("crossingRegistSettings", this::crossingRegistSettings);
        r.rows("getSecessionOptions", this::getSecessionOptions);
        r.single("secessionExecute", this::secessionExecute);
        r.single("sendInquiry", this::sendInquiry);
        r.rows("getHelpContents", this::getHelpContents);
        r.single("getInvitationCode", (q, me) -> Reply.ok(me.inviteCode, store.config.inviteRewardInviter,
                store.config.inviteRewardInvitee, Rows.flag(me.inviteRedeemed)));
        r.single("sendInvitationCode", this::sendInvitationCode);
        r.single("registNotification", (q, me) -> {
            me.fcmToken = q.text("fcmToken");
            return Reply.ok();
        });
        r.single("checkInformations", this::checkInformations);
        r.single("getCampaignBanner", (q, me) -> Reply.ok(q.url(store.config.campaignBanner)));
    }

    private Reply registMailAddress(Req q, Member me) {
        String mail = q.text("mailAddress").trim();
        String password = q.text("password");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.failed("Please enter a valid mail address.");
        if (password.length() < 4 || password.length() > 32) return Reply.failed("The password must have 4 to 32 characters.");
        for (Member m : store.members()) {
            if (m != me && m.mailAddress.equalsIgnoreCase(mail)) return Reply.failed("This mail address is already registered.");
        }
        me.mailAddress = mail;
        me.password = password;
        return Reply.ok();
    }

    /** Each setting is an index (0/1) of the app's on/off lists. */
    private Reply registSettings(Req q, Member me) {
        me.lockLocation = q.integer("lockLocation", 0);
        me.rejectRandom = q.integer("rejectRandom", 0);
        me.notification = q.integer("notification", 0);
        me.notificationSound = q.integer("notificationSound", 0);
        return Reply.ok();
    }

    /** crossingArea is an index of the app's R.array.crossingArea, one per seed crossingRadiiKm entry. */
    private Reply crossingRegistSettings(Req q, Member me) {
        int flag = q.integer("messageFlag", 0);
        String message = q.text("message").trim();
        if (flag == 1 && message.isEmpty()) return Reply.failed("Please enter the message to send on crossing.");
        me.crossingNotice = q.integer("crossingNotice", 0);
        me.crossingArea = q.integer("crossingArea", 0);
        me.crossingFilter = Filter.from(q);
        me.crossingMessageFlag = flag;
        me.crossingMessage = message;
        return Reply.ok();
    }

    /** Rows [id, label]; a reason with an empty label is sent as an empty row, one with no label as [id] (the app skips those). */
    private Reply getSecessionOptions(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (Seed.Reason r : store.reasons) {
            if (r.label == null) rows.add(Arrays.asList(Rows.s(r.id)));
            else if (r.label.isEmpty()) rows.add(new ArrayList<String>());
            else rows.add(Arrays.asList(Rows.s(r.id), r.label));
        }
        return Reply.rows(rows);
    }

    /** Removes the member (Store.withdraw); the UID goes on as a new provisional account, as the app expects. */
    private Reply secessionExecute(Req q, Member me) {
        int id = q.integer("reasonId", 0);
        boolean known = false;
        for (Seed.Reason r : store.reasons) known |= r.id == id && !r.label.isEmpty();
        if (!known) return Reply.failed("Please choose a reason.");
        store.withdraw(me, id);
        return Reply.ok();
    }

    private Reply sendInquiry(Req q, Member me) {
        String text = q.text("message").trim();
        if (text.isEmpty()) return Reply.failed("Please enter your inquiry.");
        store.inquiries.add(new String[]{Rows.s(me.userId), text, Store.datetime(store.now())});
        return Reply.ok();
    }

    private Reply getHelpContents(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (Seed.Help h : store.help) rows.add(Arrays.asList(Rows.s(h.id), h.title, h.body));
        return Reply.rows(rows);
    }

    private Reply sendInvitationCode(Req q, Member me) {
        if (me.inviteRedeemed) return Reply.failed("You have already used an invite code.");
        Member owner = store.memberByInviteCode(q.text("inviteCode"));
        if (owner == null) return Reply.failed("This invite code is not valid.");
        if (owner == me) return Reply.failed("You cannot use your own invite code.");
        store.redeemInvite(me, owner);
        return Reply.ok(store.config.inviteRewardInvitee);
    }


    /** "1" while there is news newer than what the member opened (GET /articles/getAndroidInformations/?id=key). */
    private Reply checkInformations(Req q, Member me) {
        boolean unread = false;
        for (Seed.News n : store.news) unread |= n.id > me.newsSeen;
        return Reply.ok(Rows.flag(unread));
    }
}
