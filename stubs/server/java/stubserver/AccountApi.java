// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): account endpoints.
package stubserver;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, account area: login and token (UserLogin, UserToken), user info (UserInfoDetails,
 * UserInfoByPhone), app version (AppVersion), sms/voice codes, register, serial binding (always refused: no key is
 * ever valid here), password/phone/nickname/portrait changes, PC client logout, old-account binding and the OSS
 * upload token (GetToken).
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/UserLogin", AccountApi::userLogin);
        r.put("/api/UserInfoDetails", AccountApi::userInfoDetails);
        r.put("/api/UserInfoByPhone", AccountApi::userInfoByPhone);
        r.put("/api/UserToken", AccountApi::userToken);
        r.put("/api/AppVersion", AccountApi::appVersion);
        r.put("/api/SendSmsCode", q -> sendCode(q, 1));
        r.put("/api/SendVoiceCode", q -> sendCode(q, 2));
        r.put("/api/CheckPhoneCode", AccountApi::checkPhoneCode);
        r.put("/api/UserRegister", AccountApi::userRegister);
        r.put("/api/BindingCDKey", AccountApi::bindingCDKey);
        r.put("/api/ResetPass", AccountApi::resetPass);
        r.put("/api/UpdatePassword", AccountApi::updatePassword);
        r.put("/api/UpdatePhone", AccountApi::updatePhone);
        r.put("/api/LogoutPC", AccountApi::logoutPC);
        r.put("/api/SaveNickName", AccountApi::saveNickName);
        r.put("/api/GetToken", AccountApi::getToken);
        r.put("/api/SavePortrait", AccountApi::savePortrait);
        r.put("/api/BindingOld", AccountApi::bindingOld);
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static Object userLogin(StubServer.Req q) {
        String account = q.p("Account");
        String password = q.p("Password");
        if (account.isEmpty() || password.isEmpty()) {
            return fail(1, "账号和密码不能为空");
        }
        Store.User u = q.store.userByAccount(account);
        if (u == null) {
            return fail(2, "账号不存在");
        }
        if (!u.password.equals(password)) {
            return fail(3, "密码错误");
        }
        if (u.status != 0) {
            return fail(4, "账号已被禁用");
        }
        u.token = Store.randomHex(16);
        return ok(obj("uid", u.uid, "token", u.token, "usEndTime", u.usEndTime, "uNickName", u.nickName,
                "usCdkey", "", "usStatus", u.usStatus, "uStatus", u.status, "usKid", 0,
                "uPhone", u.phone, "uInsert", u.insertTime, "machineCode", u.machineCode,
                "uPortrait", u.portrait));
    }

    private static Object userInfoDetails(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        List<Object> sysList = new ArrayList<>();
        sysList.add(obj("syid", u.uid, "uid", u.uid, "usSys", 2, "usStatus", u.usStatus,
                "usEndTime", u.usEndTime, "usKid", 0, "usCdkey", "", "machineCode", u.machineCode,
                "pcDisabled", 0, "mobileDisables", 0));
        return ok(obj("u_id", u.uid, "u_phone", u.phone, "u_Password", u.password, "u_insertTime", u.insertTime,
                "u_insertSys", 2, "u_nickName", u.nickName, "u_portrait", u.portrait, "u_QQ", "", "u_taobao", "",
                "u_email", "", "u_verificationCode", "", "u_insertSource", u.source, "u_status", u.status,
                "sysList", sysList));
    }

    private static Object userInfoByPhone(StubServer.Req q) {
        Store.User u = q.store.userByPhone(q.p("phone"));
        if (u == null) {
            return fail(101, "账号不存在");
        }
        return ok(obj("uid", u.uid, "uPhone", u.phone, "uNickName", u.nickName, "uPortrait", u.portrait,
                "uInsert", u.insertTime, "uSys", 2, "uSource", u.source, "uStatus", u.status,
                "uSystem", "初级会计职称题库"));
    }

    private static Object userToken(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        return ok(obj("uid", u.uid, "ToKen", u.token == null ? "" : u.token));
    }

    private static Object appVersion(StubServer.Req q) {
        Store.Version v = q.store.latestVersion(q.i("appkey", 3), q.i("systype", 0));
        if (v == null) {
            return fail(1, "暂无版本信息");
        }
        return ok(obj("id", v.id, "appName", v.appName, "appVer", v.appVer, "appVerName", v.appVerName,
                "isCoerce", v.isCoerce, "sysType", v.sysType, "downUrl", q.url(v.downUrl), "appStatus", v.appStatus,
                "updateLog", v.updateLog, "insertTime", v.insertTime));
    }

    private static Object sendCode(StubServer.Req q, int via) {
        String phone = q.p("phone");
        if (!isPhone(phone)) {
            return fail(1, "请输入正确的手机号");
        }
        Store.Code c = q.store.newCode(phone, via);
        System.out.println("[stubserver] " + (via == 1 ? "短信" : "语音") + "验证码 " + phone + ": " + c.code);
        return ok(obj("id", c.id, "phone", c.phone, "sendTime", c.sendTime, "via", c.via, "smsCode", ""));
    }

    private static Object checkPhoneCode(StubServer.Req q) {
        if (!q.store.codeMatches(q.p("phone"), q.p("code"))) {
            return fail(1, "验证码错误或已过期");
        }
        return ok("");
    }

    private static Object userRegister(StubServer.Req q) {
        String phone = q.p("Account");
        String password = q.p("Password");
        if (!isPhone(phone)) {
            return fail(1, "请输入正确的手机号");
        }
        if (q.store.userByPhone(phone) != null) {
            return fail(101, "该手机号已注册，请直接登录");
        }
        if (password.isEmpty()) {
            return fail(1, "密码不能为空");
        }
        if (!q.store.codeMatches(phone, q.p("smsCode"))) {
            return fail(2, "验证码错误或已过期");
        }
        q.store.consumeCode(phone);
        Store.User u = q.store.addUser(phone, password, q.p("source"));
        return ok(u.uid);
    }

    private static Object bindingCDKey(StubServer.Req q) {
        q.user(q.i("uid"));
        if (q.p("usCdkey").isEmpty()) {
            return fail(1, "请输入序列号");
        }
        return fail(2, "序列号无效或已被使用");
    }

    private static Object resetPass(StubServer.Req q) {
        String phone = q.p("Account");
        Store.User u = q.user(q.i("uid"));
        if (!u.phone.equals(phone)) {
            return fail(101, "账号不存在");
        }
        if (q.p("Password").isEmpty()) {
            return fail(1, "密码不能为空");
        }
        if (!q.store.codeMatches(phone, q.p("smsCode"))) {
            return fail(2, "验证码错误或已过期");
        }
        q.store.consumeCode(phone);
        u.password = q.p("Password");
        return ok("");
    }

    private static Object updatePassword(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        if (!u.password.equals(q.p("Password"))) {
            return fail(1, "原密码错误");
        }
        if (q.p("newPassword").isEmpty()) {
            return fail(2, "新密码不能为空");
        }
        u.password = q.p("newPassword");
        return ok("");
    }

    private static Object updatePhone(StubServer.Req q) {
        String phone = q.p("Account");
        Store.User u = q.user(q.i("uid"));
        if (!isPhone(phone)) {
            return fail(1, "请输入正确的手机号");
        }
        Store.User other = q.store.userByPhone(phone);
        if (other != null) {
            return fail(3, other == u ? "新手机号与原手机号相同" : "该手机号已被注册");
        }
        if (!q.store.codeMatches(phone, q.p("smsCode"))) {
            return fail(2, "验证码错误或已过期");
        }
        q.store.consumeCode(phone);
        u.phone = phone;
        return ok("");
    }

    private static Object logoutPC(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        if (u.machineCode.isEmpty()) {
            return fail(1, "当前账号未绑定电脑客户端");
        }
        if (!u.machineCode.equals(q.p("machineCode"))) {
            return fail(2, "机器码不匹配");
        }
        u.machineCode = "";
        return ok("");
    }

    private static Object saveNickName(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        String name = q.p("nickName");
        if (name.isEmpty() || name.length() > 16) {
            return fail(1, "昵称为1-16个字符");
        }
        u.nickName = name;
        return ok("");
    }

    private static Object getToken(StubServer.Req q) {
        q.user(q.i("uid"));
        // Random hex takes the place of the key pair and security token that Aliyun STS would
        // issue, so these are not real credentials. Only their shape follows STS: an "STS." key
        // id, and an expiry one hour ahead in UTC with a trailing Z.
        String id = "STS." + Store.randomHex(10);
        String secret = Store.randomHex(16);
        String token = Store.randomHex(32);
        String expiration = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).withNano(0)
                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "Z";
        return ok(obj("AccessKeyId", id, "AccessKeySecret", secret, "SecurityToken", token,
                "Expiration", expiration));
    }

    private static Object savePortrait(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        if (q.p("usPortrait").isEmpty()) {
            return fail(1, "头像地址不能为空");
        }
        u.portrait = q.p("usPortrait");
        return ok("");
    }

    private static Object bindingOld(StubServer.Req q) {
        Store.User u = q.user(q.i("uid"));
        String account = q.p("Account");
        if (!q.store.seed.legacyAccounts.contains(account)) {
            return fail(1, "老版本账号不存在");
        }
        if (q.store.userByLegacyAccount(account) != null) {
            return fail(2, "该老版本账号已被绑定");
        }
        u.legacyAccount = account;
        return ok("");
    }
}
