// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bulletin board: categories and post search (newest first; searchPoint > 0 pays action 0). */
final class BoardApi {
    private final Store store;

    BoardApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.rows("getCategories", this::getCategories);
        r.rows("searchBoard", this::searchBoard);
    }

    private Reply getCategories(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (Seed.Category c : store.categories) rows.add(Arrays.asList(Rows.s(c.id), c.name));
        return Reply.rows(rows);
    }

    /**
     * Filters: the poster's sex/age/area/height/params, the post's attachment (0 no image, 1 image), keyword in title or
     * content, categoryId, chance. Rows of 11: boardId, nick, sex, age, area, image, posted, category, views, title, userId.
     */
    private Reply searchBoard(Req q, Member me) {
        if (!SearchApi.payForSearch(store, me, q, 0)) return Reply.notEnoughPointsRow();
        Filter f = Filter.from(q);
        Integer category = q.integer("categoryId");
        Integer chance = q.integer("chance");
        long now = store.now();
        List<BoardPost> found = new ArrayList<>();
        for (BoardPost p : store.posts.values()) {
            Member poster = store.member(p.userId);
            if (store.blocked(me, poster)) continue;
            if (category != null && p.categoryId != category) continue;
            if (chance != null && p.chance != chance) continue;
            if (!f.matchesPerson(poster, now) || !f.matchesAttachment(!p.imagePath.isEmpty())) continue;
            if (!f.matchesWord(p.title, p.content)) continue;
            found.add(p);
        }
        found.sort((x, y) -> x.postedAt != y.postedAt ? Long.compare(y.postedAt, x.postedAt) : Integer.compare(y.boardId, x.boardId));
        List<List<String>> rows = new ArrayList<>();
        for (BoardPost p : found) {
            if (rows.size() >= store.config.searchMax) break;
            Member poster = store.member(p.userId);
            String image = !p.imagePath.isEmpty() ? p.imagePath : poster.imagePath;
            rows.add(Arrays.asList(Rows.s(p.boardId), poster.nickName, Rows.s(poster.sexCd), Rows.age(store, poster),
                    poster.address, q.url(image), Store.datetime(p.postedAt), store.categoryName(p.categoryId),
                    Rows.s(p.viewCount), p.title, Rows.s(poster.userId)));
        }
        return Reply.rows(rows);
    }
}
