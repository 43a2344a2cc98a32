package com.bm.starin.server;

import com.bm.starin.server.Model.Member;
import com.bm.starin.server.Model.Post;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.Predicate;

import static com.bm.starin.server.StubServer.escape;
import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.html;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/** Me: my profile, background and avatar, my lists, the invite QR code, and the pages the web views show. */
class MeApi {

    MeApi(StubServer server) {
        Model model = server.model;
        server.endpoints.put("getMemberById.htm", r -> {
            Member m = model.member(r.get("memberId"));
            return m == null ? fail("param_error") : ok(map("user", model.member(m, null)));
        });
        server.endpoints.put("uploadBackgroundImage.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null || r.file("image") == null) {
                return fail("param_error");
            }
            m.backgroundImage = server.store(r.file("image"));
            return ok(map());
        });
        server.endpoints.put("updateMember.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null || r.params.containsKey("name") && r.get("name").trim().isEmpty()) {
                return fail("param_error");
            }
            m.name = r.params.getOrDefault("name", m.name).trim();
            m.sex = r.params.containsKey("sex") ? Integer.valueOf(Model.num(r.get("sex"))) : m.sex;
            m.country = r.params.getOrDefault("country", m.country);
            m.city = r.params.getOrDefault("city", m.city);
            m.address = r.params.getOrDefault("address", m.address);
            m.signature = r.params.getOrDefault("signature", m.signature);
            if (r.file("headImg") != null) {
                m.headImg = server.store(r.file("headImg"));
            }
            return ok(map("user", model.member(m, m)));
        });
        server.endpoints.put("getMyItemList1.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            String type = r.get("type");
            Predicate<Post> mine = "0".equals(type) ? p -> p.collects.contains(m.id)
                    : "2".equals(type) ? p -> p.likes.contains(m.id)
                    : "3".equals(type) ? p -> model.comments.stream().anyMatch(c -> c.postId == p.id && c.userId == m.id)
                    : p -> p.userId == m.id;
            List<Post> posts = model.posts(p -> mine.test(p) && "0".equals(p.jumpPoint), m);
            return ok(map("list", model.rows(Model.page(posts, r), m)));
        });
        server.endpoints.put("getQrCode.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            if (m.qrCode == null) {
                m.qrCode = server.store(new Request.Upload("qr", "qr.png", qr(server.root() + "invite.htm?code=" + m.inviteCode)));
            }
            return ok(map("fetQrCodeSrc", server.url(m.qrCode), "remainder", String.valueOf(m.invites)));
        });
        server.pages.put("postShare.htm", r -> {
            Post p = model.posts.get(Model.num(r.get("id")));
            if (p == null) {
                return html("Not found", "<p>No such post.</p>");
            }
            StringBuilder body = new StringBuilder("<p><b>" + escape(model.members.get(p.userId).name) + "</b></p><p>"
                    + escape(p.content) + "</p>");
            for (String picture : model.pictures(p)) {
                body.append("<p><img src=\"").append(picture).append("\" width=\"100%\"></p>");
            }
            body.append("<p>").append(p.likes.size()).append(" likes · ").append(model.commentCount(p)).append(" comments</p>");
            return html(p.content, body.toString());
        });
        // where the invite QR code leads: download the app and register with the code
        server.pages.put("invite.htm", r -> html("Invitation", "<p>Download the app and register with the invite code <b>"
                + escape(r.get("code")) + "</b>.</p>"));
        // the H5 page of the feed's banners: its app: links open screens of the app
        server.pages.put("activity.htm", r -> {
            StringBuilder body = new StringBuilder("<ul>");
            model.members.values().stream().filter(m -> m.star).forEach(m ->
                    body.append("<li><a href=\"app:othersid=").append(m.id).append("\">").append(escape(m.name)).append("</a></li>"));
            model.goods.values().forEach(g ->
                    body.append("<li><a href=\"app:goodsid=").append(g.id).append("\">").append(escape(g.itemName)).append("</a></li>"));
            body.append("<li><a href=\"app:invite\">Invite friends</a></li><li><a href=\"app:post\">Publish</a></li>")
                    .append("<li><a href=\"app:exchange\">Exchange</a></li><li><a href=\"app:earn\">Earn points</a></li></ul>");
            return html("Activity", body.toString());
        });
    }

    /** The QR image of a text, as PNG. */
    private static byte[] qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
