// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

/**
 * Search criteria as the app sends them (null = not set): sex 0/1, age and height bounds, area index,
 * params 1-5 (option index, 0 = "Not set"), attachment (R.array.searchAttachment: 0 = without image, 1 = with image), a keyword.
 * Used by member search, board search and the crossing settings.
 */
public final class Filter {
    public Integer sex;
    public Integer age1;
    public Integer age2;
    public Integer area;
    public Integer height1;
    public Integer height2;
    public final Integer[] params = new Integer[5];
    public Integer attachment;
    public String word;

    static Filter from(Req r) {
        Filter f = new Filter();
        f.sex = r.integer("sex");
        f.age1 = r.integer("age1");
        f.age2 = r.integer("age2");
        f.area = r.integer("area");
        f.height1 = r.integer("height1");
        f.height2 = r.integer("height2");
        for (int i = 0; i < 5; i++) f.params[i] = r.integer("param" + (i + 1));
        f.attachment = r.integer("attachment");
        String w = r.str("word");
        f.word = w == null || w.trim().isEmpty() ? null : w.trim();
        return f;
    }

    /** The member's own attributes: sex, age, area, height, params. */
    boolean matchesPerson(Member m, long now) {
        if (sex != null && m.sexCd != sex) return false;
        if (age1 != null || age2 != null) {
            int age = m.age(now);
            if (age1 != null && age < age1) return false;
            if (age2 != null && age > age2) return false;
        }
        if (area != null && m.areaCd != area) return false;
        if (height1 != null || height2 != null) {
            if (m.height <= 0) return false;
            if (height1 != null && m.height < height1) return false;
            if (height2 != null && m.height > height2) return false;
        }
        for (int i = 0; i < 5; i++) {
            if (params[i] != null && Math.max(0, m.params[i]) != params[i]) return false;
        }
        return true;
    }

    /** Whether something has no image (attachment 0) or has one (attachment 1). */
    boolean matchesAttachment(boolean hasImage) {
        return attachment == null || hasImage == (attachment == 1);
    }

    boolean matchesWord(String... texts) {
        if (word == null) return true;
        String w = word.toLowerCase();
        for (String t : texts) {
            if (t.toLowerCase().contains(w)) return true;
        }
        return false;
    }

    /** Person, attachment and keyword (nickname or self-introduction). */
    boolean matchesMember(Member m, long now) {
        return matchesPerson(m, now) && matchesAttachment(!m.imagePath.isEmpty())
                && matchesWord(m.nickName, m.selfIntroduction);
    }
}
