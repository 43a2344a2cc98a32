package com.bm.starin.server;

import com.bm.starin.server.Model.Address;
import com.bm.starin.server.Model.Goods;
import com.bm.starin.server.Model.Member;
import com.bm.starin.server.Model.Order;
import com.bm.starin.server.Model.Transaction;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.bm.starin.server.StubServer.escape;
import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.html;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/** Wallet and the integral shop: assets, transactions, rules, goods, addresses and orders. */
class ShopApi {

    private final Model model;

    ShopApi(StubServer server) {
        model = server.model;
        server.endpoints.put("myWallet.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            Map<String, Object> personal = map("id", m.id, "name", m.name, "headImg", server.url(m.headImg),
                    "background_image", server.url(m.backgroundImage), "addV", m.addV, "chargeAddress", m.chargeAddress);
            List<Map<String, Object>> assets = Collections.singletonList(
                    map("currency_type", "STAR", "currency_pic", server.url("star.png"), "balance", String.valueOf(m.integral)));
            return ok(map("personalData", personal, "cnIntegralRule", server.url("rule_cn.png"),
                    "enIntegralRule", server.url("rule_en.png"), "myAssets", Model.page(assets, r)));
        });
        server.endpoints.put("myTransaction.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            List<Transaction> list = model.transactions.stream().filter(t -> t.memberId == m.id)
                    .sorted(Comparator.comparingLong((Transaction t) -> t.createDate).reversed()).collect(Collectors.toList());
            return ok(map("transactionList", Model.page(list, r).stream().map(t -> map("id", String.valueOf(t.id),
                    "transaction_subject", t.incoming ? "转入" : "转出", "currency_type", "STAR", "amount", String.valueOf(t.amount),
                    "transaction_address", "", "create_date", String.valueOf(t.createDate))).collect(Collectors.toList())));
        });
        server.endpoints.put("getIntegralRulePic.htm", r -> ok(map("cn", server.url("rule_cn.png"), "en", server.url("rule_en.png"))));
        server.pages.put("integralRule.htm", r -> {
            StringBuilder body = new StringBuilder("<table>");
            for (Model.Rule rule : model.rules) {
                body.append("<tr><td>").append(escape(Model.text(rule.description, r.get("language")))).append("</td><td>+")
                        .append(rule.integral).append("</td><td>").append(rule.daily > 0 ? rule.daily + " / day" : "").append("</td></tr>");
            }
            return html("Integral rules", body.append("</table>").toString());
        });
        server.endpoints.put("getGoodsList.htm", r -> ok(map("list",
                Model.page(model.goods.values().stream().map(model::goods).collect(Collectors.toList()), r))));
        server.endpoints.put("getGoodsDetail.htm", r -> {
            Goods g = model.goods.get(Model.num(r.get("id")));
            return g == null ? fail("param_error") : ok(map("goods", model.goods(g)));
        });
        server.pages.put("goodsShare.html", r -> {
            Goods g = model.goods.get(Model.num(r.get("id")));
            return g == null ? html("Not found", "<p>No such goods.</p>") : html(g.itemName, "<p><img src=\""
                    + server.url(g.cover) + "\" width=\"100%\"></p><p>" + escape(g.story) + "</p><p>" + g.prc + " points</p>");
        });
        server.endpoints.put("getDefaultAddress.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            Address a = address(m, m.defaultAddressId);
            return m.frozen ? fail("Account Freezing") : ok(map("defaultAddress", a == null ? null : map("id", String.valueOf(a.id),
                    "receiver", a.receiver, "mobile", a.mobile, "country", a.country, "city", a.city, "address", a.address)));
        });
        server.endpoints.put("addMemberAddress.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null || r.get("receiver").isEmpty() || r.get("mobile").isEmpty() || r.get("country").isEmpty()
                    || r.get("city").isEmpty() || r.get("address").isEmpty()) {
                return fail("param_error");
            }
            Address a = new Address();
            a.id = model.id();
            a.memberId = m.id;
            a.receiver = r.get("receiver");
            a.mobile = r.get("mobile");
            a.country = r.get("country");
            a.city = r.get("city");
            a.address = r.get("address");
            model.addresses.add(a);
            m.defaultAddressId = a.id;
            return ok(map());
        });
        server.endpoints.put("addGoodsOrder.htm", r -> {
            Member m = model.member(r.get("memberId"));
            Goods g = model.goods.get(Model.num(r.get("id")));
            Address a = m == null ? null : address(m, Model.num(r.get("addressId")));
            if (a == null || g == null) {
                return fail("param_error");
            } else if (m.integral < g.prc) {
                return map("status", "2", "msg", "integral_lack");
            }
            Order o = new Order();
            o.id = model.id();
            o.memberId = m.id;
            o.goodsId = g.id;
            o.prc = g.prc;
            o.address = a;
            o.createDate = System.currentTimeMillis();
            o.orderCode = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createDate)) + o.id;
            model.orders.add(o);
            model.credit(m, -g.prc, "exchange", "Exchange: " + g.itemName, false);
            return ok(map());
        });
        server.endpoints.put("getOrderList.htm", r -> {
            Member m = model.member(r.get("memberId"));
            if (m == null) {
                return fail("param_error");
            }
            List<Order> list = model.orders.stream().filter(o -> o.memberId == m.id)
                    .sorted(Comparator.comparingLong((Order o) -> o.createDate).reversed()).collect(Collectors.toList());
            return ok(map("list", Model.page(list, r).stream().map(o -> {
                Goods g = model.goods.get(o.goodsId);
                return map("id", String.valueOf(o.id), "orderCode", o.orderCode, "itemName", g.itemName, "cover", server.url(g.cover),
                        "prc", String.valueOf(o.prc), "orderStatus", o.orderStatus, "receiver", o.address.receiver,
                        "mobile", o.address.mobile, "country", o.address.country, "city", o.address.city,
                        "address", o.address.address, "name", m.name);
            }).collect(Collectors.toList())));
        });
        server.endpoints.put("updateOrderStatus.htm", r -> {
            Member m = model.member(r.get("memberId"));
            Order o = model.orders.stream().filter(x -> x.orderCode.equals(r.get("orderCode")) && m != null && x.memberId == m.id)
                    .findFirst().orElse(null);
            if (o == null || !"3".equals(o.orderStatus)) {
                return fail("param_error");
            }
            o.orderStatus = "4";
            return ok(map());
        });
    }

    /** One of the member's addresses. */
    private Address address(Member m, int id) {
        return model.addresses.stream().filter(a -> a.id == id && a.memberId == m.id).findFirst().orElse(null);
    }
}
