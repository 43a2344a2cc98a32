package com.bm.starin.server;

import com.bm.starin.server.Model.Category;
import com.bm.starin.server.Model.Member;
import com.bm.starin.server.Model.Post;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/** Home: the feed's category tabs, the feed by category, like, collect and share a post. */
class FeedApi {

    FeedApi(StubServer server) {
        Model model = server.model;
        server.endpoints.put("getHomePageCategory1.htm", r -> {
            // the home tabs, then the topics the member subscribed to
            Member m = model.member(r.get("memberId"));
            List<Map<String, Object>> list = model.categories.values().stream()
                    .filter(c -> c.home || m != null && m.subscriptions.contains(c.id))
                    .map(c -> map("id", c.id, "name", Model.text(c.name, r.get("language")))).collect(Collectors.toList());
            return ok(map("list", list));
        });
        server.endpoints.put("getItemList2.htm", r -> {
            Category c = model.categories.get(Model.num(r.get("id")));
            if (c == null) {
                return fail("param_error");
            }
            Member viewer = model.member(r.get("memberId"));
            // type 2 (the follow filter) keeps the posts of the members the viewer follows
            List<Post> posts = model.posts(p -> (c.all || p.categories.contains(c.id))
                    && (!"2".equals(r.get("type")) || viewer != null && viewer.follows.contains(p.userId)), viewer);
            if (Model.num(r.get("pageNo")) > 1 && r.get("timestamp").matches("\\d+")) {
                // later pages go on from the last row the app holds
                long before = Long.parseLong(r.get("timestamp"));
                posts = posts.stream().filter(p -> p.createDate < before).limit(Model.pageSize(r)).collect(Collectors.toList());
            } else {
                posts = Model.page(posts, r);
            }
            return ok(map("list", model.rows(posts, viewer)));
        });
        server.endpoints.put("praiseItem.htm", r -> toggle(model, r, p -> p.likes, "praise", "BDZ", "pStatus"));
        server.endpoints.put("collectItem.htm", r -> toggle(model, r, p -> p.collects, "collect", "BSC", "cStatus"));
        server.endpoints.put("shareItem.htm", r -> {
            Member m = model.member(r.get("memberId"));
            Post p = model.posts.get(Model.num(r.get("id")));
            if (m == null || p == null) {
                return fail("param_error");
            }
            return ok(map("bonusPoint", String.valueOf(model.act(m, "share", p, "BZF", r.get("medium")))));
        });
    }

    /** Likes or collects a post, or takes that back; the first time earns the rule's points. */
    private static Object toggle(Model model, Request r, Function<Post, Set<Integer>> members, String code, String message,
            String status) {
        Member m = model.member(r.get("memberId"));
        Post p = model.posts.get(Model.num(r.get("id")));
        if (m == null || p == null) {
            return fail("param_error");
        } else if (!members.apply(p).add(m.id)) {
            members.apply(p).remove(m.id);
            return ok(map(status, "0", "bonusPoint", "0"));
        }
        return ok(map(status, "1", "bonusPoint", String.valueOf(model.act(m, code, p, message, p.content))));
    }
}
