// Plain stand-in for the app's server (a game's server, not rebuilt), state in memory: this file
// holds the people, posts, notifications and balances, the game rules, and the JSON shapes.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory game state of the server stand-in: seeded at start, changed by the requests, and
 * rendered into the maps that StandInServer writes as JSON (keys are the app's Java field names).
 */
final class State {
    static final long MIN_PRICE = 1250;
    static final int MAX_FAVES = 5;
    static final int HARVEST_SECONDS = 300;
    static final int BONUS_RECHARGE = 86400;
    static final int INVITE_BONUS = 20000;
    static final String HOUSE_CODE = "FAMOUS1";
    static final double RATE = 2.0;

    /** A person: on the app, or a Twitter-only account (onApp false). */
    static final class P {
        String id, name, username, bio, avatar, banner, fan, pushToken;
        String uuid = UUID.randomUUID().toString();
        long twitterId, gems;
        long hearts = 10000;
        long fame = MIN_PRICE;
        long bumpFame = MIN_PRICE;
        int theme, index, friendsJoined, streak;
        boolean onApp, golden, ftue, verified, staff;
        double twitterCreated, joined, bumpDate, harvestDate, fanSince, balanceModified, lastCollect;
        double rate = RATE;
        Map<String, Double> held = new HashMap<>();
        List<String> lost = new ArrayList<>();
        Set<String> blocked = new HashSet<>();
        Set<Long> invited = new HashSet<>();
        List<Note> notes = new ArrayList<>();
        List<Act> acts = new ArrayList<>();
    }

    /** A notification; who / old / people are person ids. */
    static final class Note {
        String id, text, who, old;
        int type;
        double at;
        boolean read;
        List<String> people = new ArrayList<>();
        List<Long> amounts = new ArrayList<>();
        List<Long> bonuses = new ArrayList<>();
    }

    /** An activity line: actor sent amount to be target's biggest fan. */
    static final class Act {
        String id, actor, target;
        double at;
        long amount;
    }

    /** A wall post (text, or photo when photo holds an image URL). */
    static final class Post {
        String id, author, wall, text, photo;
        double at;
        Set<String> likes = new HashSet<>();
    }

    /** A profile photo (Image): type 1 avatar, 2 cover; source 0 uploaded, 1 Twitter. */
    static final class Photo {
        String id, owner, url;
        int type, source;
        double at;
    }

    /** An invite code; owner null for the house code, which never runs out. */
    static final class Code {
        String code, owner;
        int start, left;
        double at;
    }

    final String root;
    final Map<String, P> people = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>();
    final List<Photo> photos = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final Map<String, Object[]> shares = new HashMap<>();
    final Set<String> orders = new HashSet<>();
    /** Image name (file name under /img/) to {colour, width, height} or to uploaded bytes. */
    final Map<String, int[]> art = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    String lastLogin;
    private int seq = 5000;

    static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    String nextId() {
        return Integer.toString(++seq);
    }

    State(String root) {
        this.root = root;
        seed();
    }

    /** An error answer: HTTP status and the meta error_message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------------------------------------------------------------- seed

    P add(String id, String name, String username, int theme, boolean onApp, String bio) {
        P p = new P();
        p.id = id;
        p.index = people.size();
        p.name = name;
        p.username = username;
        p.theme = theme;
        p.bio = bio;
        p.twitterId = 3100000000L + people.size() * 7919L;
        p.twitterCreated = now() - 86400.0 * (400 + 37 * people.size());
        p.avatar = image(username, Png.colour(p.index, 0.5), 48, 48);
        p.banner = image(username + "-banner", Png.colour(p.index, 0.8), 600, 200);
        people.put(id, p);
        if (onApp) {
            join(p, now() - 86400.0 * (30 - people.size()));
        }
        return p;
    }

    /** Puts p on the app at time at: price, bonus clock, Twitter avatar as first photo, own code. */
    void join(P p, double at) {
        p.onApp = true;
        p.joined = at;
        p.bumpDate = at;
        p.harvestDate = Math.min(at, now() - 600);
        p.lastCollect = now() - 1.5 * BONUS_RECHARGE;
        p.balanceModified = now();
        photo(p.id, p.avatar, 1, 1).at = at;
        addCode(p.username.toUpperCase(Locale.US), p.id, 3);
    }

    /** Registers a generated placeholder image and returns its URL. */
    String image(String name, int rgb, int w, int h) {
        art.put(name + ".png", new int[] {rgb, w, h});
        return root + "/img/" + name + ".png";
    }

    private void own(P pet, P fan, long fame, double hoursAgo) {
        pet.fan = fan == null ? null : fan.id;
        pet.fanSince = now() - hoursAgo * 3600;
        pet.fame = fame;
        pet.bumpFame = fame;
        pet.bumpDate = now() - hoursAgo * 3600;
        pet.harvestDate = Math.min(pet.bumpDate, now() - 600);
    }

    private void seed() {
        P ava = add("1001", "Ava Stone", "avastone", 0, true, "Coffee, code and comets.");
        P ben = add("1002", "Ben Ortiz", "benortiz", 1, true, "Skater. Drummer. Dad jokes.");
        P chloe = add("1003", "Chloe Park", "chloepark", 2, true, "Photographer in the city.");
        P dev = add("1004", "Dev Malik", "devmalik", 3, true, "Building things that beep.");
        P emma = add("1005", "Emma Kline", "emmakline", 4, true, "Team Famous.");
        P finn = add("1006", "Finn Walsh", "finnwalsh", 5, true, "Trail runner.");
        P grace = add("1007", "Grace Liu", "graceliu", 6, true, "Cellist and cat person.");
        P hugo = add("1008", "Hugo Brandt", "hugobrandt", 7, true, "Chef at a tiny bistro.");
        P me = add("1009", "Stand-in Me", "standin_me", 8, true, "The default stand-in account.");
        P vip = add("1010", "Stand-in VIP", "standin_vip", 9, true, "Golden ticket holder.");
        add("1011", "Iris Novak", "irisnovak", 10, false, "Not on Famous yet.");
        add("1012", "Jonah Reed", "jonahreed", 11, false, "Not on Famous yet.");
        add("1013", "Kara Singh", "karasingh", 3, false, "Not on Famous yet.");
        add("1014", "Leo Grant", "leogrant", 6, false, "Not on Famous yet.");
        addCode(HOUSE_CODE, null, 0);
        chloe.verified = true;
        emma.staff = true;
        for (P p : onApp()) {
            p.golden = p != me;
            p.ftue = p != me;
        }
        me.hearts = 10000;
        me.gems = 50;
        me.streak = 2;
        vip.hearts = 250000;
        vip.gems = 1000;
        vip.streak = 1;
        vip.lastCollect = now() - 3600;
        vip.joined = now() - 3 * 3600;
        hugo.joined = now() - 5 * 3600;

        own(ben, me, 4200, 3);
        own(finn, me, 2600, 1);
        own(chloe, vip, 18500, 2);
        own(ava, vip, 9800, 5);
        own(me, ava, 3100, 4);
        own(vip, dev, 52000, 6);
        own(grace, hugo, 7400, 0.5);
        own(dev, null, 15000, 8);
        own(emma, null, 33000, 12);
        own(hugo, null, 2400, 20);
        ben.held.put(ava.id, 7200.0);
        ben.held.put(hugo.id, 1800.0);
        chloe.held.put(me.id, 5400.0);
        grace.held.put(me.id, 9000.0);
        me.lost.add(grace.id);
        vip.lost.add(ben.id);

        post(me, me, "Hello from the stand-in!", false, 50);
        post(ava, me, "Welcome to Famous!", true, 40);
        post(ava, ava, "Sunrise run done.", true, 30);
        post(chloe, chloe, "New gallery opening tonight.", true, 20);
        post(ben, ben, "Practice session was loud.", false, 15);
        post(vip, vip, "Golden ticket, golden hour.", false, 10);
        post(hugo, hugo, "Tonight's special: risotto.", true, 5);
        posts.get(0).likes.add(ava.id);
        posts.get(1).likes.add(me.id);
        posts.get(3).likes.addAll(Arrays.asList(me.id, ben.id, vip.id));

        double t = now();
        note(me, 1, t - 9000, "Welcome to Famous! Fave people to become their biggest fan.", null, null);
        note(me, 100, t - 8000, "Your friend Hugo Brandt just joined Famous!", null, null).people.add(hugo.id);
        note(me, 101, t - 7000, "Stand-in VIP, who you invited to Famous, just joined!", null, null)
                .people.add(vip.id);
        money(note(me, 200, t - 6000, null, ava.id, dev.id), ava, 3100);
        money(money(note(me, 200, t - 5000, null, ava.id, null), dev, 2500), ava, 2800);
        money(note(me, 201, t - 4000, null, hugo.id, null), grace, 7400);
        money(money(note(me, 201, t - 3500, null, vip.id, null), chloe, 18500), ava, 9800);
        note(me, 300, t - 3000, null, dev.id, null);
        note(me, 400, t - 2000, "avastone liked a post on your wall", null, null).people.add(ava.id);

        act(me, t - 14400, ava, me, 3100);
        act(me, t - 10800, me, ben, 4200);
        act(me, t - 3600, me, finn, 2600);
        act(me, t - 1800, hugo, grace, 7400);
        act(vip, t - 7200, vip, chloe, 18500);
        // The VIP also keeps a photo uploaded earlier, so its photos list has two to swipe.
        photo(vip.id, image("standin_vip-photo", Png.colour(20, 0.5), 500, 500), 1, 0).at = t - 86400;
    }

    private void post(P author, P wall, String text, boolean photo, double minutesAgo) {
        Post p = new Post();
        p.id = nextId();
        p.author = author.id;
        p.wall = wall.id;
        p.text = text;
        p.at = now() - minutesAgo * 60;
        if (photo) {
            p.photo = image("photo-" + p.id, Png.colour(posts.size() + 20, 0.6), 500, 500);
        }
        posts.add(p);
    }

    Note note(P to, int type, double at, String text, String who, String old) {
        Note n = new Note();
        n.id = nextId();
        n.type = type;
        n.at = at;
        n.text = text;
        n.who = who;
        n.old = old;
        to.notes.add(0, n);
        return n;
    }

    /** Adds one person and amount (bonus a tenth of it on "faved") to a notification. */
    private static Note money(Note n, P who, long amount) {
        n.people.add(who.id);
        n.amounts.add(amount);
        n.bonuses.add(n.type == 200 ? amount / 10 : 0L);
        return n;
    }

    private void act(P to, double at, P actor, P target, long amount) {
        Act a = new Act();
        a.id = nextId();
        a.at = at;
        a.actor = actor.id;
        a.target = target.id;
        a.amount = amount;
        to.acts.add(0, a);
    }

    Photo photo(String owner, String url, int type, int source) {
        Photo ph = new Photo();
        ph.id = nextId();
        ph.owner = owner;
        ph.url = url;
        ph.type = type;
        ph.source = source;
        ph.at = now();
        photos.add(ph);
        return ph;
    }

    Code addCode(String code, String owner, int uses) {
        Code c = new Code();
        c.code = code;
        c.owner = owner;
        c.start = uses;
        c.left = uses;
        c.at = now();
        codes.put(code.toUpperCase(Locale.US), c);
        return c;
    }

    // ---------------------------------------------------------------- look-ups

    P byName(String username) {
        for (P p : people.values()) {
            if (p.username.equalsIgnoreCase(username)) {
                return p;
            }
        }
        return null;
    }

    P byTwitterId(String twitterId) {
        for (P p : people.values()) {
            if (Long.toString(p.twitterId).equals(twitterId)) {
                return p;
            }
        }
        return null;
    }

    P appPerson(String id) {
        P p = people.get(id);
        if (p == null || !p.onApp) {
            throw new Fail(404, "Person not found");
        }
        return p;
    }

    List<P> onApp() {
        List<P> list = new ArrayList<>();
        for (P p : people.values()) {
            if (p.onApp) {
                list.add(p);
            }
        }
        return list;
    }

    List<P> favesOf(String id) {
        List<P> list = new ArrayList<>();
        for (P p : onApp()) {
            if (id.equals(p.fan)) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<P>() {
            @Override
            public int compare(P a, P b) {
                return Double.compare(b.bumpDate, a.bumpDate);
            }
        });
        return list;
    }

    static long price(P p, double now) {
        double decayed = p.fame * Math.exp(-(p.rate / 100 / 3600) * (now - p.bumpDate));
        return Math.max(Math.round(decayed), MIN_PRICE);
    }

    // ---------------------------------------------------------------- rules

    /** Sign-in with the Twitter stand-in's token; creates or brings the person onto the app. */
    Object[] login(String username) {
        P p = byName(username);
        boolean created = p == null || !p.onApp;
        if (p == null) {
            p = add(nextId(), username, username, Math.floorMod(username.hashCode(), 12), false, "");
        }
        if (created) {
            join(p, now());
            for (P other : onApp()) {
                if (other == p) {
                    continue;
                }
                if (other.invited.contains(p.twitterId)) {
                    other.hearts += INVITE_BONUS;
                    other.friendsJoined++;
                    note(other, 101, now(), p.name + ", who you invited to Famous, just joined!", null, null)
                            .people.add(p.id);
                } else {
                    note(other, 100, now(), "Your friend " + p.name + " just joined Famous!", null, null)
                            .people.add(p.id);
                }
            }
        }
        String token = "tok-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, p.id);
        lastLogin = p.id;
        return new Object[] {p, created, token};
    }

    void useCode(P me, String code) {
        Code c = codes.get(code == null ? "" : code.trim().toUpperCase(Locale.US));
        if (c == null || (c.owner != null && (c.left <= 0 || c.owner.equals(me.id)))) {
            throw new Fail(400, "That invite code is not valid");
        }
        if (!me.golden && c.owner != null) {
            c.left--;
        }
        me.golden = true;
    }

    Map<String, Object> fave(P me, P p, String uuid) {
        double now = now();
        if (p == me) {
            throw new Fail(400, "You can't be your own biggest fan");
        }
        if (uuid == null || !uuid.equals(p.uuid)) {
            throw new Fail(412, "The price has changed");
        }
        if (me.id.equals(p.fan)) {
            throw new Fail(400, "You are already this person's biggest fan");
        }
        if (favesOf(me.id).size() >= MAX_FAVES) {
            throw new Fail(413, "You have too many faves");
        }
        long price = price(p, now);
        if (me.hearts + 100 < price) {
            throw new Fail(402, "Not enough hearts");
        }
        me.hearts = Math.max(0, me.hearts - price);
        me.balanceModified = now;
        P old = p.fan == null ? null : people.get(p.fan);
        if (old != null) {
            old.hearts += price;
            old.balanceModified = now;
            old.lost.remove(p.id);
            old.lost.add(0, p.id);
            Double before = p.held.get(old.id);
            p.held.put(old.id, (before == null ? 0 : before) + now - p.fanSince);
            money(note(old, 201, now, null, me.id, null), p, price);
            act(old, now, me, p, price);
        }
        p.hearts += price / 10;
        money(note(p, 200, now, null, me.id, old == null ? null : old.id), me, price);
        act(p, now, me, p, price);
        act(me, now, me, p, price);
        p.fan = me.id;
        p.fanSince = now;
        p.fame = price + price / 10;
        p.bumpFame = p.fame;
        p.bumpDate = now;
        p.harvestDate = now;
        p.uuid = UUID.randomUUID().toString();
        me.lost.remove(p.id);
        String shareId = "share-" + nextId();
        Map<String, Object> share = o("reward", 500, "share_id", shareId,
                "text", "I just became @" + p.username + "'s biggest fan on Famous for \u2661" + price + "!");
        shares.put(shareId, new Object[] {me.id, 500});
        return o("faved", person(p, me), "share", share, "you", me(me));
    }

    void unfave(P me, P p) {
        if (!me.id.equals(p.fan)) {
            throw new Fail(400, "You are not this person's biggest fan");
        }
        Double before = p.held.get(me.id);
        p.held.put(me.id, (before == null ? 0 : before) + now() - p.fanSince);
        p.fan = null;
        note(p, 300, now(), null, me.id, null);
    }

    long harvest(P me, P p) {
        if (!me.id.equals(p.fan)) {
            throw new Fail(403, "Only the biggest fan can harvest");
        }
        double now = now();
        double sinceHarvest = now - p.harvestDate;
        if (sinceHarvest < HARVEST_SECONDS) {
            throw new Fail(400, "Nothing to harvest yet");
        }
        double drps = p.rate / 100 / 3600;
        double atHarvest = p.bumpFame * Math.exp(-drps * (now - p.bumpDate - sinceHarvest));
        double income = Math.sqrt(atHarvest) * (1 - Math.exp(-drps * sinceHarvest * 0.5))
                / (Math.exp(drps * 0.5) - 1) / 3600;
        long amount = Math.max(1, (long) income);
        me.hearts += amount;
        me.balanceModified = now;
        p.harvestDate = now;
        return amount;
    }

    /** Vault state: {can_collect, base, streak, friends, amount}. */
    long[] vault(P me) {
        double since = now() - me.lastCollect;
        long streak = since < 2 * BONUS_RECHARGE ? Math.min(me.streak + 1, 7) : 1;
        long base = 1000;
        long amount = base * streak * Math.max(1, me.friendsJoined);
        return new long[] {since >= BONUS_RECHARGE ? 1 : 0, base, streak, me.friendsJoined, amount};
    }

    Post newPost(P me, P wall, String text, String photo) {
        Post p = new Post();
        p.id = nextId();
        p.author = me.id;
        p.wall = wall.id;
        p.text = text == null ? "" : text;
        p.photo = photo;
        p.at = now();
        posts.add(p);
        return p;
    }

    Post postById(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new Fail(404, "Post not found");
    }

    void like(P me, Post post, boolean on) {
        if (on && post.likes.add(me.id)) {
            P owner = people.get(post.wall);
            if (owner != me) {
                note(owner, 400, now(), "@" + me.username + " liked a post on your wall", null, null)
                        .people.add(me.id);
            }
        } else if (!on) {
            post.likes.remove(me.id);
        }
    }

    /** Saves uploaded bytes as an image and returns its URL. */
    String upload(byte[] bytes) {
        String name = "upload-" + nextId();
        uploads.put(name + ".png", bytes);
        return root + "/img/" + name + ".png";
    }

    // ---------------------------------------------------------------- JSON shapes

    /** Builds an ordered map from key, value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    Map<String, Object> lastBump(P p) {
        return o("fame", p.fame, "last_bump_date", p.bumpDate, "last_bump_decay_rate", p.rate,
                "bump_uuid", p.uuid, "last_harvest_date", p.harvestDate, "last_bump_fame", p.bumpFame,
                "modified", p.bumpDate);
    }

    Map<String, Object> base(P p, P viewer) {
        if (p == null) {
            return null;
        }
        // Plain JDK lists only: Gson 2.3.1 cannot reach the private constructors of Collections' lists.
        List<String> tags = new ArrayList<>(p.staff ? Arrays.asList("staff") : p.verified ? Arrays.asList("verified")
                : Arrays.<String>asList());
        long worth = p.hearts;
        List<P> faves = favesOf(p.id);
        for (P f : faves) {
            worth += price(f, now());
        }
        return o("id", p.id, "twitter_id", Long.toString(p.twitterId), "twitter_name", p.name,
                "twitter_username", p.username, "twitter_bio", p.bio,
                "twitter_profile_image_url", p.avatar, "twitter_profile_banner_url", p.banner,
                "twitter_follower_count", 100 + 37 * p.index, "twitter_friend_count", 50 + 11 * p.index,
                "twitter_created_at", p.twitterCreated, "theme", p.theme, "tags", tags,
                "is_you", viewer != null && viewer.id.equals(p.id),
                "you_blocked", viewer != null && viewer.blocked.contains(p.id), "net_worth", worth,
                "bio", status(p.bio),
                "counts", o("purchased", faves.size()), "name", p.name, "has_seen_ftue", p.ftue,
                "golden_ticket", p.golden, "last_bump", lastBump(p));
    }

    /** A Status: text with no hashtags or links. */
    static Map<String, Object> status(String text) {
        return o("text", text, "entities", o("hashtags", new ArrayList<>(), "urls", new ArrayList<>()));
    }

    Map<String, Object> person(P p, P viewer) {
        Map<String, Object> m = base(p, viewer);
        m.put("superfan", p.fan == null ? null : base(people.get(p.fan), viewer));
        return m;
    }

    Map<String, Object> me(P p) {
        Map<String, Object> m = person(p, p);
        m.put("hearts", o("balance", p.hearts, "modified", p.balanceModified));
        m.put("gems", o("balance", p.gems, "modified", p.balanceModified));
        m.put("bonus", bonus(p));
        return m;
    }

    Map<String, Object> bonus(P p) {
        return o("level", 1, "recharge_time", BONUS_RECHARGE, "capacity", 1, "last_collection_time", p.lastCollect);
    }

    Map<String, Object> wallItem(Post post, P viewer) {
        Map<String, Object> m = o("id", post.id, "type", post.photo == null ? "text" : "photo",
                "created_at", post.at, "like_count", post.likes.size(),
                "you_like", post.likes.contains(viewer.id), "comment_count", 0, "status", post.text,
                "person", base(people.get(post.author), viewer));
        if (post.photo != null) {
            m.put("photo", o("thumb", post.photo, "display", post.photo, "original", post.photo,
                    "mimetype", "image/png", "width", 500, "height", 500));
        }
        return m;
    }

    Map<String, Object> feedItem(Post post, P viewer) {
        Map<String, Object> m = o("id", post.id, "type", post.photo == null ? 1 : 100,
                "you_like", post.likes.contains(viewer.id), "created_at", post.at,
                "counts", o("likes", post.likes.size(), "comments", 0),
                "source_person", person(people.get(post.author), viewer),
                "target_person", person(people.get(post.wall), viewer),
                "status", status(post.text));
        if (post.photo != null) {
            m.put("photo", image(post.id, post.photo, 0, 0, post.author.equals(viewer.id)));
        }
        return m;
    }

    Map<String, Object> image(String id, String url, int type, int source, boolean yours) {
        return o("id", id, "url", url, "width", 500, "height", 500, "type", type, "source", source,
                "is_yours", yours);
    }

    Map<String, Object> noteItem(Note n, P viewer) {
        String[] kinds = {"message", "twitter_friend_joined", "invited_friend_joined", "faved", "bumped",
            "unfaved", "liked_wall_post"};
        int[] codes = {1, 100, 101, 200, 201, 300, 400};
        String kind = "base";
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == n.type) {
                kind = kinds[i];
            }
        }
        Map<String, Object> m = o("id", n.id, "type", n.type, "type_text", kind, "read", n.read,
                "created_at", n.at, "display_date", n.at, "text", n.text);
        List<Object> ppl = new ArrayList<>();
        for (String id : n.people) {
            ppl.add(base(people.get(id), viewer));
        }
        long lastAmount = n.amounts.isEmpty() ? 0 : n.amounts.get(n.amounts.size() - 1);
        long lastBonus = n.bonuses.isEmpty() ? 0 : n.bonuses.get(n.bonuses.size() - 1);
        if (n.type == 1) {
            m.put("text_formatted", n.text);
            m.put("message", n.text);
        } else if (n.type == 100 || n.type == 101 || n.type == 400) {
            m.put("people", ppl);
        } else if (n.type == 200) {
            m.putAll(o("superfan", base(people.get(n.who), viewer), "faved_by_people", ppl,
                    "last_fave_amount", lastAmount, "last_fave_bonus", lastBonus,
                    "oldsuperfan", n.old == null ? null : base(people.get(n.old), viewer),
                    "fave_amounts", n.amounts, "fave_bonus_amounts", n.bonuses, "times_faved", ppl.size()));
        } else if (n.type == 201) {
            m.putAll(o("superfan", base(people.get(n.who), viewer), "bumped_from", ppl,
                    "last_bumped_from", ppl.get(ppl.size() - 1), "last_bump_amount", lastAmount,
                    "last_bump_bonus", lastBonus, "bump_amounts", n.amounts, "bump_bonuses", n.bonuses));
        } else if (n.type == 300) {
            m.put("old_superfan", base(people.get(n.who), viewer));
        }
        return m;
    }

    Map<String, Object> actItem(Act a) {
        P actor = people.get(a.actor);
        P target = people.get(a.target);
        String amount = String.format(Locale.US, "\u2661%,d", a.amount);
        String text = actor.name + " sent " + amount + " to be " + target.name + "'s biggest fan!";
        String formatted = tag(actor) + " sent " + amount + " to be " + tag(target) + "'s biggest fan!";
        return o("id", a.id, "type", 1, "type_text", "bumped", "created_at", a.at, "text", text,
                "text_formatted", formatted);
    }

    private static String tag(P p) {
        return "<person id=\"" + p.id + "\", theme=\"" + p.theme + "\">" + p.name + "</person>";
    }

    Map<String, Object> inviteData(P t, P viewer) {
        int count = 0;
        for (P p : people.values()) {
            if (p.invited.contains(t.twitterId)) {
                count++;
            }
        }
        Code code = codes.get(viewer.username.toUpperCase(Locale.US));
        String codeText = code == null ? HOUSE_CODE : code.code;
        return o("you_invited", viewer.invited.contains(t.twitterId), "twitter_verified", t.verified,
                "twitter_id", t.twitterId, "twitter_created_at", (long) t.twitterCreated,
                "twitter_friend_count", 50L + 11 * t.index, "twitter_name", t.name,
                "twitter_profile_image_url", t.avatar, "twitter_username", t.username, "invite_count", count,
                "invite_share_text", "@" + t.username + " join me on Famous! Use my invite code " + codeText
                        + " " + root + "/i/" + codeText);
    }

    Map<String, Object> codeItem(Code c) {
        return o("invite_code", c.code, "created_at", c.at, "start_uses", c.start, "uses_left", c.left,
                "canonical_url", root + "/i/" + c.code);
    }

    Map<String, Object> twitterUser(P p) {
        return o("id", p.twitterId, "id_str", Long.toString(p.twitterId), "name", p.name,
                "screen_name", p.username, "description", p.bio, "profile_image_url", p.avatar,
                "profile_image_url_https", p.avatar, "profile_background_image_url", p.banner,
                "profile_banner_url", p.banner, "followers_count", 100 + 37 * p.index,
                "friends_count", 50 + 11 * p.index);
    }

    Map<String, Object> config() {
        List<Object> templates = new ArrayList<>();
        templates.add(o("relationship", "self", "templates",
                Arrays.asList("I'm worth \u2661{{current_value}} on Famous! Find me: @{{twitter_username}}")));
        templates.add(o("relationship", "fave", "templates",
                Arrays.asList("I'm @{{twitter_username}}'s biggest fan! Worth \u2661{{current_value}} on Famous!")));
        templates.add(o("relationship", "other", "templates",
                Arrays.asList("@{{twitter_username}} is worth \u2661{{current_value}} on Famous!")));
        return o("vault_capacity", 1, "vault_recharge_time", BONUS_RECHARGE, "bonus_capacity", 1,
                "bonus_recharge_time", BONUS_RECHARGE, "minimum_fame", (double) MIN_PRICE,
                "initial_person_fame", MIN_PRICE, "initial_contact_fame", MIN_PRICE, "api_version", "1",
                "invite_friends_bonus", INVITE_BONUS, "invite_friends_lifetime_bonus_count", 10,
                "profile_share_templates", templates, "seconds_until_harvest_display_full", 3600,
                "display_image_size", 500, "max_post_length", 140);
    }

    static final List<Map<String, Object>> HEART_PRODUCTS = Arrays.asList(
            o("gems", 10, "hearts", 5000, "productid", "hearts_5000", "title", "Pile of Hearts"),
            o("gems", 50, "hearts", 30000, "productid", "hearts_30000", "title", "Bag of Hearts"),
            o("gems", 200, "hearts", 150000, "productid", "hearts_150000", "title", "Chest of Hearts"));
    static final List<Map<String, Object>> INVITE_PRODUCTS = Arrays.asList(
            o("cost", o("cost", 20, "type", "gems"), "invites", 1, "productid", "invites_1", "title", "One Invite"),
            o("cost", o("cost", 80, "type", "gems"), "invites", 5, "productid", "invites_5", "title", "Five Invites"));
    /** Play Store gem SKUs (GemAdapter's 5 packs, in its order) and the gems each gives. */
    static final Object[][] GEM_SKUS = {
        {"gems_100", 100}, {"gems_1500", 1500}, {"gems_4000", 4000}, {"gems_12000", 12000}, {"gems_30000", 30000},
    };
}
