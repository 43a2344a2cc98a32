package com.bm.starin.server;

import com.bm.starin.server.Model.Comment;
import com.bm.starin.server.Model.Member;
import com.bm.starin.server.Model.Post;
import com.bm.starin.server.Model.Report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/** A post: its detail with comments, comments and replies, the reply thread, reports and shields. */
class PostApi {

    /** Comments one member may write in a minute. */
    private static final int COMMENTS_A_MINUTE = 5;

    private final Model model;

    PostApi(StubServer server) {
        model = server.model;
        server.endpoints.put("getItemDetail2.htm", r -> {
            Member viewer = model.member(r.get("memberId"));
            Post p = model.posts.get(Model.num(r.get("id")));
            if (p == null) {
                return fail("param_error");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Comment c : Model.page(newest(c -> c.postId == p.id && c.pid == 0), r)) {
                List<Comment> replies = replies(c);
                Map<String, Object> row = comment(c);
                row.put("replyCount", replies.size());
                // two replies are shown; a third stands for the "see the remaining ones" row
                row.put("replyComment", replies.stream().limit(3).map(this::comment).collect(Collectors.toList()));
                list.add(row);
            }
            Map<String, Object> post = model.post(p, viewer);
            return ok(map("pStatus", post.get("pstatus"), "cStatus", post.get("cstatus"), "post", post, "commentList", list));
        });
        // a pid makes a reply whatever the type: the reply thread sends type 0 with its head comment
        server.endpoints.put("addComment1.htm", r -> comment(r.get("id"), r.get("memberId"), r.get("content"), r.get("pid")));
        server.endpoints.put("addComment.htm", r -> comment(r.get("id"), r.get("memberId"), r.get("content"), r.get("pid")));
        server.endpoints.put("getReplyDetail.htm", r -> {
            Comment head = model.comments.stream().filter(c -> c.id == Model.num(r.get("id"))).findFirst().orElse(null);
            if (head == null) {
                return fail("param_error");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            if (Model.num(r.get("pageNo")) <= 1) {
                list.add(comment(head));
            }
            Model.page(replies(head), r).forEach(c -> list.add(comment(c)));
            return ok(map("commentList", list));
        });
        server.endpoints.put("inform.htm", r -> {
            if (model.member(r.get("memberId")) == null || r.get("content").isEmpty()) {
                return fail("param_error");
            }
            Report report = new Report();
            report.memberId = Model.num(r.get("memberId"));
            report.type = r.get("type");
            report.id = r.get("id");
            report.content = r.get("content");
            report.createDate = System.currentTimeMillis();
            model.reports.add(report);
            return ok(map());
        });
        server.endpoints.put("shield.htm", r -> {
            Member m = model.member(r.get("memberId"));
            int id = Model.num(r.get("id"));
            boolean user = "1".equals(r.get("type"));
            if (m == null || (user ? !model.members.containsKey(id) || id == m.id : !model.posts.containsKey(id))) {
                return fail("param_error");
            }
            (user ? m.shieldedUsers : m.shieldedPosts).add(id);
            return ok(map());
        });
        server.endpoints.put("getShieldListPage.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            boolean user = "1".equals(r.get("type"));
            List<Integer> ids = new ArrayList<>(user ? m.shieldedUsers : m.shieldedPosts);
            Collections.reverse(ids);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : Model.page(ids, r)) {
                list.add(user ? model.member(model.members.get(id), m) : model.post(model.posts.get(id), m));
            }
            return ok(map("shieldList", list));
        });
        server.endpoints.put("cancelShield.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            Set<Integer> shields = "1".equals(r.get("type")) ? m.shieldedUsers : m.shieldedPosts;
            return shields.remove(Model.num(r.get("id"))) ? ok(map()) : fail("param_error");
        });
    }

    private List<Comment> newest(java.util.function.Predicate<Comment> filter) {
        List<Comment> list = model.comments.stream().filter(filter).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    /** The replies to a comment, oldest first. */
    private List<Comment> replies(Comment head) {
        return model.comments.stream().filter(c -> c.pid == head.id).collect(Collectors.toList());
    }

    /** A comment, or a reply with its author as replyUser and the member answered as user. */
    private Map<String, Object> comment(Comment c) {
        boolean reply = c.pid != 0;
        return map("id", c.id, "pid", c.pid, "type", reply ? "1" : "0", "content", c.content, "createDate", c.createDate,
                "userId", c.userId, "user", model.user(reply ? c.targetId : c.userId), "replyUser", model.user(c.userId));
    }

    /** A comment on a post, or a reply when pid names a comment of it; its rules earn points. */
    private Object comment(String postId, String memberId, String content, String pid) {
        Member m = model.member(memberId);
        Post p = model.posts.get(Model.num(postId));
        Comment to = model.comments.stream().filter(c -> c.id == Model.num(pid) && p != null && c.postId == p.id).findFirst().orElse(null);
        long now = System.currentTimeMillis();
        List<Comment> mine = model.comments.stream().filter(c -> m != null && c.userId == m.id).collect(Collectors.toList());
        if (m == null || p == null || content.trim().isEmpty() || !pid.isEmpty() && to == null) {
            return fail("param_error");
        } else if (content.codePoints().anyMatch(cp -> cp >= 0x1F000 && cp <= 0x1FAFF || cp >= 0x2600 && cp <= 0x27BF)) {
            return fail("Emoji Limit");
        } else if (!mine.isEmpty() && mine.get(mine.size() - 1).content.equalsIgnoreCase(content.trim())) {
            return fail("Similar Limit");
        } else if (mine.stream().filter(c -> c.createDate > now - 60_000).count() >= COMMENTS_A_MINUTE) {
            return fail("Tries Limit");
        }
        Comment c = new Comment();
        c.id = model.id();
        c.postId = p.id;
        c.userId = m.id;
        c.content = content.trim();
        c.createDate = now;
        if (to != null) {
            c.pid = to.pid != 0 ? to.pid : to.id;
            c.targetId = to.userId;
        }
        model.comments.add(c);
        int bonus = model.act(m, "comment", p, "BPL", c.content);
        Member target = model.members.get(c.targetId);
        if (target != null && target != m && target.id != p.userId) {
            model.message(target, m, p, "BPL", c.content, 0);
        }
        return ok(map("bonusPoint", String.valueOf(bonus)));
    }
}
