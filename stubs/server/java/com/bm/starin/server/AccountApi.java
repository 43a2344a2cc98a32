package com.bm.starin.server;

import com.bm.starin.server.Model.Code;
import com.bm.starin.server.Model.Member;

import static com.bm.starin.server.StubServer.fail;
import static com.bm.starin.server.StubServer.map;
import static com.bm.starin.server.StubServer.ok;

/**
 * Accounts: log in, verification codes, register by phone or e-mail, reset and change the password.
 * The SMS and e-mail gateways are not rebuilt: each text they would send goes to stdout and to
 * {@link Model#outbox}.
 */
class AccountApi {

    /** Codes one phone or address may ask for in a day, and wrong tries one code allows. */
    private static final int CODES_A_DAY = 10, TRIES = 5;

    private final Model model;

    AccountApi(StubServer server) {
        model = server.model;
        server.endpoints.put("checkLogin.htm", r -> {
            Member m = find(r.get("account"));
            if (r.get("account").isEmpty() || r.get("password").isEmpty()) {
                return fail("param_error");
            } else if (m == null) {
                return fail("errorMobile");
            } else if (!m.password.equals(r.get("password"))) {
                return fail("errorPassword");
            }
            return m.frozen ? fail("Account Freezing") : ok(map("member", model.member(m, m)));
        });
        server.endpoints.put("getCode.htm", r -> send(r.get("mobile"), "SMS"));
        server.endpoints.put("getEmailCode.htm", r -> send(r.get("email"), "e-mail"));
        server.endpoints.put("mobileRegister.htm", r -> {
            if (r.get("mobile").isEmpty() || r.get("password").isEmpty()) {
                return fail("param_error");
            } else if (find(r.get("mobile")) != null) {
                return fail("mobile_exist");
            }
            String wrong = check(r.get("mobile"), r.get("code"));
            return wrong != null ? fail(wrong) : register(r.get("mobile"), null, r.get("password"), r.get("inviteCode"));
        });
        server.endpoints.put("emailRegister.htm", r -> {
            if (r.get("email").isEmpty() || r.get("password").isEmpty()) {
                return fail("param_error");
            }
            return find(r.get("email")) != null ? fail("emailExist")
                    : register(null, r.get("email"), r.get("password"), r.get("inviteCode"));
        });
        server.endpoints.put("findPwdByMobile.htm", r -> reset(r.get("mobile"), r.get("code"), r.get("newPassword")));
        server.endpoints.put("findPwdByEmail.htm", r -> reset(r.get("email"), r.get("code"), r.get("newPassword")));
        server.endpoints.put("changePassword.htm", r -> {
            Member m = model.member(r.get("id"));
            if (m == null || r.get("oldPsd").isEmpty()) {
                return fail("param_error");
            } else if (m.frozen) {
                return fail("Account Freezing");
            } else if (!m.password.equals(r.get("oldPsd"))) {
                return fail("oldPsd _error");
            } else if (r.get("newPsd").length() < 6) {
                return fail("errorPassword");
            }
            m.password = r.get("newPsd");
            return ok(map());
        });
    }

    /** The member whose phone number or e-mail address that is. */
    private Member find(String account) {
        return account.isEmpty() ? null : model.members.values().stream()
                .filter(m -> account.equals(m.mobile) || m.email != null && account.equalsIgnoreCase(m.email)).findFirst().orElse(null);
    }

    private Object send(String to, String gateway) {
        if (to.isEmpty()) {
            return fail("param_error");
        }
        long now = System.currentTimeMillis();
        if (model.outbox.stream().filter(s -> s.to.equals(to) && s.time > now - 86_400_000L).count() >= CODES_A_DAY) {
            return fail("over_limit");
        }
        Code code = new Code();
        code.code = model.random("0123456789", 6);
        code.sent = now;
        model.codes.put(to, code);
        String text = "Your verification code is " + code.code + ". It is valid for " + model.codeLifetime / 1000 + " seconds.";
        model.outbox.add(new Model.Sent(to, code.code, now));
        System.out.println("[" + gateway + " to " + to + "] " + text);
        return ok(map());
    }

    /** Checks a code sent to that phone or address and uses it up; returns the failure msg or null. */
    private String check(String to, String given) {
        Code code = model.codes.get(to);
        if (code == null || given.isEmpty()) {
            return "code_or_mobile_error";
        } else if (System.currentTimeMillis() - code.sent > model.codeLifetime) {
            return "code_delay";
        } else if (!code.code.equals(given)) {
            if (++code.tries < TRIES) {
                return "code_errorr";
            }
            model.codes.remove(to);
            return "over_limit";
        }
        model.codes.remove(to);
        return null;
    }

    private Object register(String mobile, String email, String password, String inviteCode) {
        Member inviter = model.members.values().stream().filter(m -> m.inviteCode.equalsIgnoreCase(inviteCode)).findFirst().orElse(null);
        if (password.length() < 6 || !inviteCode.isEmpty() && inviter == null) {
            return fail("param_error");
        }
        Member m = new Member();
        m.id = model.id();
        m.mobile = mobile;
        m.email = email;
        m.password = password;
        m.name = mobile != null ? "user" + mobile.substring(Math.max(0, mobile.length() - 4)) : email.split("@")[0];
        model.members.put(m.id, model.prepare(m));
        if (inviter != null) {
            inviter.invites++;
            Model.Rule rule = model.rule("invite");
            model.credit(inviter, rule.integral, rule.code, Model.text(rule.description, "en"), true);
        }
        return ok(map("member", model.member(m, m)));
    }

    private Object reset(String to, String code, String password) {
        Member m = find(to);
        if (to.isEmpty() || password.length() < 6) {
            return fail("param_error");
        } else if (m == null) {
            return fail("code_or_mobile_error");
        }
        String wrong = check(to, code);
        if (wrong != null) {
            return fail(wrong);
        }
        m.password = password;
        return ok(map());
    }
}
