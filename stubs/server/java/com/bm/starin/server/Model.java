package com.bm.starin.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.bm.starin.server.StubServer.map;

/**
 * The stub server's state (members, categories, posts, comments, follows, subscriptions, shields,
 * reports, messages, integral and transactions, goods, addresses, orders), first filled from
 * seed.json, and the JSON shapes that several endpoints share.
 */
public class Model {

    static class Member {
        int id, integral, invites, defaultAddressId;
        Integer sex;
        boolean star, frozen;
        String mobile, email, password, name = "", headImg = "", backgroundImage = "", signature = "", country = "",
                city = "", address = "", addV = "0", inviteCode, chargeAddress, qrCode;
        Set<Integer> follows = new LinkedHashSet<>(), subscriptions = new LinkedHashSet<>(),
                shieldedPosts = new LinkedHashSet<>(), shieldedUsers = new LinkedHashSet<>();
    }

    static class Category {
        int id, ownerId;
        boolean home, all;
        String cover;
        Map<String, String> name;
    }

    static class Post {
        int id, userId, integral, jumpId, goodsId, minutesAgo;
        long createDate;
        String content = "", link = "", video = "", type = "1", jumpPoint = "0", jumpLink = "";
        List<String> pictures = new ArrayList<>();
        List<Integer> categories = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
    }

    static class Comment {
        int id, postId, userId, pid, targetId, minutesAgo;
        long createDate;
        String content;
    }

    static class Message {
        int id, receiverId, operatorId, postId, amount, totalCount, minutesAgo;
        long createDate;
        String messageType, jcType = "0", content = "";
    }

    static class Transaction {
        int id, memberId, amount, minutesAgo;
        long createDate;
        boolean incoming;
        String code;
    }

    static class Goods {
        int id, prc;
        String itemName, cover, story;
        List<String> pics = new ArrayList<>();
    }

    static class Address {
        int id, memberId;
        String receiver, mobile, country, city, address;
    }

    static class Order {
        int id, memberId, goodsId, prc, minutesAgo;
        long createDate;
        String orderCode, orderStatus = "2";
        Address address;
    }

    static class Rule {
        String code;
        int integral, owner, daily;
        Map<String, String> description;
    }

    static class Report {
        int memberId;
        String type, id, content;
        long createDate;
    }

    static class Code {
        String code;
        long sent;
        int tries;
    }

    /** A code the SMS or e-mail gateway would have sent (the gateways are not rebuilt). */
    public static class Sent {
        public final String to, code;
        public final long time;

        Sent(String to, String code, long time) {
            this.to = to;
            this.code = code;
            this.time = time;
        }
    }

    /** How long a verification code holds: the app's resend countdown, 120 seconds. */
    public long codeLifetime = 120_000;
    /** Every verification text sent, oldest first. */
    public final List<Sent> outbox = new ArrayList<>();

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final List<Comment> comments;
    final List<Message> messages;
    final List<Transaction> transactions;
    final List<Address> addresses;
    final List<Order> orders;
    final List<Rule> rules;
    final List<Report> reports = new ArrayList<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    /** Actions already paid for, "code:member:post": each earns its points once. */
    final Set<String> awarded = new LinkedHashSet<>();
    final Random random = new Random();
    private final StubServer server;
    private int nextId = 1000;

    Model(StubServer server) {
        this.server = server;
        for (Member m : seed("members", Member[].class)) {
            members.put(m.id, prepare(m));
        }
        for (Category c : seed("categories", Category[].class)) {
            categories.put(c.id, c);
        }
        for (Post p : seed("posts", Post[].class)) {
            p.createDate = ago(p.minutesAgo);
            p.likes.forEach(m -> awarded.add("praise:" + m + ":" + p.id));
            p.collects.forEach(m -> awarded.add("collect:" + m + ":" + p.id));
            posts.put(p.id, p);
        }
        for (Goods g : seed("goods", Goods[].class)) {
            goods.put(g.id, g);
        }
        comments = seed("comments", Comment[].class);
        comments.forEach(c -> c.createDate = ago(c.minutesAgo));
        messages = seed("messages", Message[].class);
        messages.forEach(m -> m.createDate = ago(m.minutesAgo));
        transactions = seed("transactions", Transaction[].class);
        transactions.forEach(t -> t.createDate = ago(t.minutesAgo));
        orders = seed("orders", Order[].class);
        orders.forEach(o -> o.createDate = ago(o.minutesAgo));
        addresses = seed("addresses", Address[].class);
        rules = seed("integralRules", Rule[].class);
    }

    private <T> List<T> seed(String key, Class<T[]> type) {
        JsonElement element = server.seed.get(key);
        return element == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(server.gson.fromJson(element, type)));
    }

    private static long ago(int minutes) {
        return System.currentTimeMillis() - minutes * 60_000L;
    }

    int id() {
        return nextId++;
    }

    /** The last verification code sent to that phone number or e-mail address, or null. */
    public String lastCode(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equals(to)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }

    /** Gives a member what every member has: an invite code and a wallet address. */
    Member prepare(Member m) {
        while (m.inviteCode == null || members.values().stream().anyMatch(o -> o != m && m.inviteCode.equals(o.inviteCode))) {
            m.inviteCode = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        }
        if (m.chargeAddress == null) {
            m.chargeAddress = "0x" + random("0123456789abcdef", 40);
        }
        return m;
    }

    String random(String alphabet, int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return out.toString();
    }

    static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    Member member(String id) {
        return members.get(num(id));
    }

    /** The app sends "zh" or "cn" for Chinese; a name missing in a language falls back to English. */
    static String text(Map<String, String> names, String language) {
        String name = names.get("zh".equals(language) ? "cn" : language);
        return name != null ? name : names.get("en");
    }

    Rule rule(String code) {
        return rules.stream().filter(r -> r.code.equals(code)).findFirst().orElse(null);
    }

    int fans(Member m) {
        return (int) members.values().stream().filter(o -> o.follows.contains(m.id)).count();
    }

    int commentCount(Post p) {
        return (int) comments.stream().filter(c -> c.postId == p.id).count();
    }

    /** Whether the viewer sees the post: not shielded, nor its author. */
    static boolean visible(Post p, Member viewer) {
        return viewer == null || !viewer.shieldedPosts.contains(p.id) && !viewer.shieldedUsers.contains(p.userId);
    }

    /** Posts that match, shielded ones left out for the viewer, newest first. */
    List<Post> posts(Predicate<Post> filter, Member viewer) {
        return posts.values().stream().filter(filter).filter(p -> visible(p, viewer))
                .sorted(Comparator.comparingLong((Post p) -> p.createDate).reversed()).collect(Collectors.toList());
    }

    static int pageSize(Request request) {
        return num(request.get("pageSize")) > 0 ? num(request.get("pageSize")) : 10;
    }

    static <T> List<T> page(List<T> all, Request request) {
        int size = pageSize(request);
        int from = Math.min(all.size(), (Math.max(1, num(request.get("pageNo"))) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    List<Map<String, Object>> rows(List<Post> posts, Member viewer) {
        return posts.stream().map(p -> post(p, viewer)).collect(Collectors.toList());
    }

    /** Points for a member, with a transaction for them; an XTJL message tells of them when asked. */
    int credit(Member m, int amount, String code, String body, boolean tell) {
        if (amount == 0) {
            return 0;
        }
        m.integral += amount;
        Transaction t = new Transaction();
        t.id = id();
        t.memberId = m.id;
        t.amount = Math.abs(amount);
        t.incoming = amount > 0;
        t.code = code;
        t.createDate = System.currentTimeMillis();
        transactions.add(t);
        if (tell) {
            message(m, null, null, "XTJL", body, amount);
        }
        return amount;
    }

    /** A rule's points, unless the member had them as often as the rule allows today. */
    int bonus(Member m, Rule rule) {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long today = transactions.stream().filter(t -> t.memberId == m.id && rule.code.equals(t.code) && t.createDate >= midnight).count();
        return rule.daily > 0 && today >= rule.daily ? 0 : credit(m, rule.integral, rule.code, text(rule.description, "en"), true);
    }

    /**
     * A member's action on a post (like, collect, comment, share): the first time, the rule's
     * points to the member and the rule's owner points to the post's author, who is told by a
     * message of that type. Returns the member's points.
     */
    int act(Member actor, String code, Post post, String messageType, String content) {
        Rule rule = rule(code);
        boolean first = awarded.add(code + ":" + actor.id + ":" + post.id);
        int bonus = first ? bonus(actor, rule) : 0;
        Member owner = members.get(post.userId);
        if (owner != null && owner != actor) {
            int gain = first ? credit(owner, rule.owner, "by_" + code, text(rule.description, "en"), false) : 0;
            post.integral += gain;
            message(owner, actor, post, messageType, content, gain);
        }
        return bonus;
    }

    /** A message to a member; likes of one post gather in one BDZ message ("name and N others"). */
    void message(Member receiver, Member operator, Post post, String type, String content, int amount) {
        Message m = null;
        if ("BDZ".equals(type)) {
            m = messages.stream().filter(o -> "BDZ".equals(o.messageType) && o.receiverId == receiver.id && o.postId == post.id)
                    .findFirst().orElse(null);
            messages.remove(m);
        }
        if (m == null) {
            m = new Message();
            m.id = id();
        }
        m.receiverId = receiver.id;
        m.operatorId = operator == null ? 0 : operator.id;
        m.postId = post == null ? 0 : post.id;
        m.messageType = type;
        m.jcType = amount < 0 ? "1" : "0";
        m.amount += Math.abs(amount);
        m.totalCount = post == null ? 0 : post.likes.size();
        m.content = content;
        m.createDate = System.currentTimeMillis();
        messages.add(m);
    }

    // JSON shapes read by several beans: numbers as numbers, times as epoch ms, no "" for numbers

    String link(String link) {
        return link == null || link.isEmpty() || link.contains(":") ? link : server.base() + "/main/" + link;
    }

    Map<String, Object> member(Member m, Member viewer) {
        return map("id", m.id, "name", m.name, "headImg", server.url(m.headImg), "backgroundImage", server.url(m.backgroundImage),
                "signature", m.signature, "sex", m.sex, "country", m.country, "city", m.city, "address", m.address,
                "mphone", m.mobile, "email", m.email, "inviteCode", m.inviteCode, "addV", m.addV, "integral", m.integral,
                "attentionNumber", m.follows.size(), "fansNumber", fans(m),
                "aStatus", viewer != null && viewer.follows.contains(m.id) ? "1" : "0", "chargeAddress", m.chargeAddress);
    }

    /** A comment's author or addressee. */
    Map<String, Object> user(int id) {
        Member m = members.get(id);
        return map("id", id, "name", m == null ? "" : m.name, "headImg", m == null ? "" : server.url(m.headImg),
                "addV", m == null ? "0" : m.addV);
    }

    Map<String, Object> goods(Goods g) {
        return map("id", g.id, "itemName", g.itemName, "cover", server.url(g.cover), "story", g.story, "prc", g.prc,
                "picsList", g.pics.stream().map(server::url).collect(Collectors.toList()));
    }

    /** A post's picture URLs; a video or link post without a picture shows a cover. */
    List<String> pictures(Post p) {
        return p.pictures.isEmpty() ? Collections.singletonList(server.url("cover.png"))
                : p.pictures.stream().map(server::url).collect(Collectors.toList());
    }

    /** A post row as every post list, the post detail and the messages read it. */
    Map<String, Object> post(Post p, Member viewer) {
        Member author = members.get(p.userId);
        List<String> shown = pictures(p);
        List<Map<String, Object>> categoryMap = p.categories.stream().filter(categories::containsKey)
                .map(id -> map("id", id, "name", text(categories.get(id).name, "cn"))).collect(Collectors.toList());
        Map<String, Object> row = map("id", p.id, "userId", p.userId, "userName", author.name, "headImg", server.url(author.headImg),
                "addV", author.addV, "content", p.content,
                "link", link(p.link), "video", server.url(p.video), "picture", shown.get(0), "type", p.type,
                "createDate", p.createDate, "likeCount", p.likes.size(), "collectionCount", p.collects.size(),
                "commentCount", commentCount(p), "postIntegral", p.integral,
                "pstatus", viewer != null && p.likes.contains(viewer.id) ? "1" : "0",
                "cstatus", viewer != null && p.collects.contains(viewer.id) ? "1" : "0",
                "commentFlag", "0", "categoryMap", categoryMap,
                "slImgList", new ArrayList<>(shown), "ysImgList", new ArrayList<>(shown),
                "jumpPoint", p.jumpPoint, "jumpId", p.jumpId, "jumpLink", link(p.jumpLink),
                "goods", goods.containsKey(p.goodsId) ? goods(goods.get(p.goodsId)) : null);
        for (int i = 1; i <= 8; i++) {
            row.put("img" + i, i < shown.size() ? shown.get(i) : null);
        }
        return row;
    }

    /** A message as the app reads it (NewMessageBean rows and the older NewsBean). */
    Map<String, Object> message(Message m) {
        Member operator = members.get(m.operatorId);
        Post post = posts.get(m.postId);
        return map("id", m.id, "messageType", m.messageType, "jcType", m.jcType, "amount", String.valueOf(m.amount),
                "totalCount", String.valueOf(m.totalCount), "content", m.content, "create_time", m.createDate,
                "name", operator == null ? "" : operator.name,
                "headImg", operator == null ? "" : server.url(operator.headImg), "addV", operator == null ? "0" : operator.addV,
                "post", post == null ? null : post(post, members.get(m.receiverId)));
    }
}
