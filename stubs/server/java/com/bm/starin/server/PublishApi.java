package com.bm.starin.server;

import com.bm.starin.server.Model.Member;
import com.bm.starin.server.Model.Post;
import com.bm.starin.server.Model.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/** Publish: the topics and the points for posting, and a new post with its pictures or video. */
class PublishApi {

    PublishApi(StubServer server) {
        Model model = server.model;
        server.endpoints.put("getCategoryAndPostIntegralRule.htm", r -> {
            List<Map<String, Object>> rules = model.rules.stream().filter(rule -> rule.code.startsWith("post_"))
                    .map(rule -> map("description", Model.text(rule.description, r.get("language")), "integral", rule.integral))
                    .collect(Collectors.toList());
            return ok(map("categoryList", categories(model, r.get("language"), false), "postIntegralRuleList", rules));
        });
        server.endpoints.put("getCategoryList.htm", r -> ok(map("list", categories(model, r.get("language"), true))));
        server.endpoints.put("uploadItem1.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            Post p = new Post();
            for (String id : r.get("category").split(",")) {
                if (model.categories.containsKey(Model.num(id)) && !model.categories.get(Model.num(id)).all) {
                    p.categories.add(Model.num(id));
                }
            }
            Request.Upload video = r.file("video");
            List<Request.Upload> pictures = new ArrayList<>();
            for (String part : new String[] {"picture", "img1", "img2", "img3", "img4", "img5", "img6", "img7", "img8"}) {
                if (r.file(part) != null) {
                    pictures.add(r.file(part));
                }
            }
            if (r.get("content").trim().isEmpty() || p.categories.isEmpty() || video == null && pictures.isEmpty()) {
                return fail("param_error");
            }
            p.id = model.id();
            p.userId = m.id;
            p.content = r.get("content").trim();
            p.link = r.get("link").trim();
            p.createDate = System.currentTimeMillis();
            p.video = video == null ? "" : server.store(video);
            for (Request.Upload picture : pictures) {
                p.pictures.add(server.store(picture));
            }
            // 1 pictures, 2 video, 3 gif, 4 link
            p.type = video != null ? "2" : !p.link.isEmpty() ? "4" : p.pictures.get(0).endsWith(".gif") ? "3" : "1";
            model.posts.put(p.id, p);
            Rule rule = model.rule(video != null ? "post_video" : !p.link.isEmpty() ? "post_link" : "post_picture");
            p.integral = model.bonus(m, rule);
            return ok(map("bonusPoint", String.valueOf(p.integral)));
        });
    }

    /** The topics a post can be filed under (not the home feed's "all" tab), named in that language. */
    private static List<Map<String, Object>> categories(Model model, String language, boolean tree) {
        return model.categories.values().stream().filter(c -> !c.all).map(c -> tree
                ? map("id", String.valueOf(c.id), "name", Model.text(c.name, language), "children", new ArrayList<>())
                : map("id", c.id, "name", Model.text(c.name, language))).collect(Collectors.toList());
    }
}
