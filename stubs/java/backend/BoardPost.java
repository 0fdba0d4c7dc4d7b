// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

/** A bulletin-board post (seeded, or added by a test: the app has no call that creates one). */
public final class BoardPost {
    public final int boardId;
    public final int userId;
    public int categoryId;
    public String title = "";
    public String content = "";
    public String imagePath = "";
    public String moviePath = "";
    /** The app's searchChanceBoard index this post belongs to (0 = none). */
    public int chance;
    public long postedAt;
    public int viewCount;

    BoardPost(int boardId, int userId) {
        this.boardId = boardId;
        this.userId = userId;
    }
}
