// Stand-in for the app's REST backend (a small working replacement for tests and the start):
// the in-memory user record. Fields are public so tests can inspect or change them
// (for instance set vipLevel = 4 to make a user paid; nothing in the server itself does that).
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {
    /** Profile fields holding a config code (labels come from config/all); 0 = unset. */
    public static final String[] PROFILE_CODES = {"interest", "sweet_custom", "race", "bodily_form",
            "hair_color", "smoking_habits", "drinking_habits", "education", "annual_income", "total_assets"};
    /** Free-text profile fields, under their wire names. */
    public static final String[] TEXT_FIELDS = {"nickname", "province", "city", "profession",
            "signature", "introduce", "dating_goals"};

    public int uid;
    public String mobile = "", password = "";
    /** 1 man, 2 woman. */
    public int gender = 1;
    /** Whom the user wants to meet, from registration: 1 men, 2 women, 3 both. */
    public int likes = 3;
    /** Text fields by wire name (see TEXT_FIELDS). */
    public final Map<String, String> text = new LinkedHashMap<>();
    /** Config-coded fields by wire name (see PROFILE_CODES). */
    public final Map<String, Integer> codes = new LinkedHashMap<>();
    /** "yyyy-mm-dd" or "". */
    public String birthday = "";
    /** Age given by the client; used when there is no birthday. */
    public int age, height;
    /** 4 = VIP. */
    public int vipLevel;
    public String vipDeadline = "";
    public String avatar = "", covermap = "";
    /** Last known position, null when unknown. */
    public Double lat, lng;
    public long regTime, lastActive;
    public String pushId = "";
    public boolean disabled;
    public String disableReason = "";
    public String gestureCipher = "";
    public int gestureOpen;
    /** Set by delGestureCipher with remind_flag=1; reported once by the next login. */
    public boolean gestureRemind;
    public final List<Photo> photos = new ArrayList<>();
    /** uid -> time (ms) for: users I follow, users I blocked, users allowed to see my private photos, users who visited me. */
    public final Map<Integer, Long> follows = new LinkedHashMap<>(), blocked = new LinkedHashMap<>(),
            privateGranted = new LinkedHashMap<>(), visitors = new LinkedHashMap<>();
    /** Other users whose conversation is in my "saved" box. */
    public final Set<Integer> savedDialogues = new HashSet<>();
    /** new_msg, follow_from, browse_from, update_info, weekly_update: 0 off, 1 on. */
    public final Map<String, Integer> remind = new LinkedHashMap<>();
    /** The current search condition, which filters the home lists. */
    public Search search = new Search();
    public final List<Search> savedSearches = new ArrayList<>();

    public User() {
        for (String f : TEXT_FIELDS) text.put(f, "");
        for (String c : PROFILE_CODES) codes.put(c, 0);
        for (String k : new String[]{"new_msg", "follow_from", "browse_from", "update_info", "weekly_update"}) remind.put(k, 1);
    }

    public String t(String field) { String v = text.get(field); return v == null ? "" : v; }
    public String nickname() { return t("nickname"); }
    public String city() { return t("city"); }

    /** Age from the birthday when known, else the stored age (0 = unset). */
    public int age() {
        if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            Calendar now = Calendar.getInstance();
            int y = Integer.parseInt(birthday.substring(0, 4)), m = Integer.parseInt(birthday.substring(5, 7)),
                    d = Integer.parseInt(birthday.substring(8, 10));
            int a = now.get(Calendar.YEAR) - y;
            int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            if (md < m * 100 + d) a--;
            return Math.max(a, 0);
        }
        return age;
    }

    public List<Photo> photos(int category) {
        List<Photo> r = new ArrayList<>();
        for (Photo p : photos) if (p.category == category) r.add(p);
        return r;
    }

    public static class Photo {
        /** category 1 = public, 2 = private; status 1 = shown, 2 = under review (masked). */
        public int id, category, status = 1;
        public String url;
        public Photo() {}
        public Photo(int id, int category, String url) { this.id = id; this.category = category; this.url = url; }
    }

    /** A search condition: the user's current one (id 0) or a named saved one. */
    public static class Search {
        public static final String[] INTS = {"age", "age_max", "height", "height_max", "distance", "distance_max",
                "is_visit_me", "is_img", "is_vip", "is_me_visit_not", "is_me_visit", "is_me_follow", "is_follow_me",
                "bodily_form", "race", "hair_color", "smoking_habits", "education", "annual_income"};
        public int id;
        public String name = "", sk = "";
        public long created;
        public final Map<String, Integer> v = new LinkedHashMap<>();
        public Search() { for (String k : INTS) v.put(k, 0); }
        public int get(String k) { Integer i = v.get(k); return i == null ? 0 : i; }
        public Search copy() { Search s = new Search(); s.sk = sk; s.v.putAll(v); return s; }
    }
}
