package com.bm.starin.server;

import com.bm.starin.server.Model.Category;
import com.bm.starin.server.Model.Member;
import com.bm.starin.server.Model.Post;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/** Discover and people: stars and topics, subscribing, a member's page, following, messages. */
class PeopleApi {

    private final Model model;

    PeopleApi(StubServer server) {
        model = server.model;
        server.endpoints.put("getCategoryPage.htm", r -> {
            Member viewer = model.member(r.get("memberId"));
            List<Map<String, Object>> categories = model.categories.values().stream().filter(c -> !c.all)
                    .map(c -> map("id", c.id, "name", Model.text(c.name, r.get("language")), "cover", server.url(c.cover)))
                    .collect(Collectors.toList());
            return ok(map("starList", stars(viewer), "categoryList", categories));
        });
        server.endpoints.put("categoryInnerPage.htm", r -> {
            Member viewer = model.member(r.get("memberId"));
            Category c = model.categories.get(Model.num(r.get("categoryId")));
            if (c == null) {
                return fail("param_error");
            }
            Member owner = model.members.get(c.ownerId);
            List<Post> posts = model.posts(p -> p.categories.contains(c.id) && "0".equals(p.jumpPoint), viewer);
            Map<String, Object> category = map("headImg", server.url(owner.headImg), "cover", server.url(c.cover),
                    "userName", owner.name, "subscribeCount", String.valueOf(subscribers(c)),
                    "postCount", String.valueOf(posts.size()), "cnname", Model.text(c.name, "cn"),
                    "sStatus", viewer != null && viewer.subscriptions.contains(c.id) ? "1" : "0");
            if ("1".equals(r.get("type"))) {
                // the comments tab: the topic's posts that were talked about, most comments first
                posts = posts.stream().filter(p -> model.commentCount(p) > 0)
                        .sorted(Comparator.comparingInt(model::commentCount).reversed()).collect(Collectors.toList());
            }
            return ok(map("category", category, "list", model.rows(Model.page(posts, r), viewer)));
        });
        server.endpoints.put("subscribe.htm", r -> {
            Member m = model.member(r.get("memberId"));
            Category c = model.categories.get(Model.num(r.get("categoryId")));
            if (m == null || c == null) {
                return fail("param_error");
            } else if ("1".equals(r.get("type")) && !m.subscriptions.add(c.id)) {
                m.subscriptions.remove(c.id);
            }
            return ok(map("sStatus", m.subscriptions.contains(c.id) ? "1" : "0"));
        });
        server.endpoints.put("starInnerPage.htm", r -> {
            Member viewer = model.member(r.get("memberId"));
            Member m = model.member(r.get("id"));
            if (m == null) {
                return fail("param_error");
            }
            List<Post> posts;
            if ("1".equals(r.get("type"))) {
                // the comments tab: the posts the member commented on, last commented first
                List<Integer> ids = model.comments.stream().filter(c -> c.userId == m.id).map(c -> c.postId).collect(Collectors.toList());
                Collections.reverse(ids);
                posts = ids.stream().distinct().map(model.posts::get).filter(p -> Model.visible(p, viewer)).collect(Collectors.toList());
            } else {
                posts = model.posts(p -> p.userId == m.id && "0".equals(p.jumpPoint), viewer);
            }
            return ok(map("user", model.member(m, viewer), "list", model.rows(Model.page(posts, r), viewer)));
        });
        server.endpoints.put("attentionOther.htm", r -> {
            Member m = model.member(r.get("memberId"));
            Member other = model.member(r.get("userId"));
            if (m == null || other == null || m == other) {
                return fail("param_error");
            } else if ("1".equals(r.get("type")) && !m.follows.add(other.id)) {
                m.follows.remove(other.id);
            }
            return ok(map("aStatus", m.follows.contains(other.id) ? "1" : "0"));
        });
        server.endpoints.put("getStarListPage.htm", r -> ok(map("starList", Model.page(stars(model.member(r.get("memberId"))), r))));
        server.endpoints.put("myMessage2.htm", this::messages);
        server.endpoints.put("myMessage.htm", this::messages);
    }

    private int subscribers(Category c) {
        return (int) model.members.values().stream().filter(m -> m.subscriptions.contains(c.id)).count();
    }

    /** The featured members, those the viewer shielded left out. */
    private List<Map<String, Object>> stars(Member viewer) {
        return model.members.values().stream().filter(m -> m.star && (viewer == null || !viewer.shieldedUsers.contains(m.id)))
                .map(m -> model.member(m, viewer)).collect(Collectors.toList());
    }

    /** A member's messages, newest first. */
    private Object messages(Request r) {
        Member m = model.member(r.get("memberId"));
        if (m == null) {
            return fail("param_error");
        }
        List<Model.Message> list = model.messages.stream().filter(x -> x.receiverId == m.id)
                .sorted(Comparator.comparingLong((Model.Message x) -> x.createDate).reversed()).collect(Collectors.toList());
        return ok(map("messageList", Model.page(list, r).stream().map(model::message).collect(Collectors.toList())));
    }
}
