// Part of the CMS stand-in server (see CmsServer): the member API's account modules beyond
// regist/cloudlogin/getmember, kept in memory. A picture captcha and an SMS code are issued per
// mobile number and checked by the modules that use them; passwords change, profiles are edited,
// a real-name check is kept, social sign-ins are bound to members, an account can be cancelled.
// It also keeps each member's collected news, and answers news search from the news lists under
// data/menudata.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Each handler that install registers on the server reads request parameters, refuses with a
 * CmsError carrying the message shown to the user, and returns the JSON answer; accounts
 * themselves live in server.accounts(), while this class keeps the captcha, SMS-code,
 * social-binding and collection maps. The code flow is ordered: needcaptcha issues a four-digit
 * picture code, which checkcaptcha or sendCode's own captcha parameter must clear before sendCode
 * stores a six-digit code. No message is sent; captchaFor and smsCodeFor expose the codes.
 * checkCode then only checks that code for validsms and checkphone, and consumes it for regist,
 * bindregist, bindmobile and newpw, and for editpw and destroy when one is given.
 */
public class AccountModules {

    private final CmsServer server;
    private final Random random = new Random();
    /** The picture captcha issued for each mobile number, until it is answered. */
    private final Map<String, String> captchas = new HashMap<>();
    /** Mobile numbers whose picture captcha was answered. */
    private final Map<String, Boolean> captchaPassed = new HashMap<>();
    /** The SMS code last sent to each mobile number. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** "platform:openid" of a social sign-in to the member id it is bound to. */
    private final Map<String, String> socialBindings = new HashMap<>();
    /** Each member's collected news, by content id, in the order collected. */
    private final Map<String, LinkedHashMap<String, JSONObject>> collections = new HashMap<>();
    private boolean captchaRequired = true;

    private AccountModules(CmsServer server) {
        this.server = server;
    }

    static void install(CmsServer s) {
        AccountModules m = new AccountModules(s);
        s.accountModules = m;
        s.module("member/needcaptcha", m::needCaptcha);
        s.module("member/checkcaptcha", m::checkCaptcha);
        s.module("member/captcha", r -> m.sendCode(r, r.param("mobile"), Need.UNREGISTERED));
        s.module("member/resendsms", r -> m.sendCode(r, r.param("mobile"), Need.REGISTERED));
        s.module("member/bindsms", r -> m.sendCode(r, r.param("account"), Need.UNREGISTERED));
        // The phone check reads this answer as "mobileverify", a name its data has no field for:
        // it takes a success with no data (VerificationCodeEntity carries nothing).
        s.module("member/reportphone", r -> {
            m.sendCode(r, r.param("account"), Need.ANY);
            return null;
        });
        s.module("member/verifymobile", r -> m.sendCode(r, r.param("mobile"), Need.ANY));
        s.module("member/validsms", r -> m.validSms(r.param("mobile"), r.param("code")));
        s.module("member/checkphone", r -> m.validSms(r.param("account"), r.param("code")));
        s.module("member/regist", m::regist);
        s.module("member/resetpw", m::resetPassword);
        s.module("member/newpw", m::newPassword);
        s.module("member/editpw", m::editPassword);
        s.module("member/editbasic", m::editBasic);
        s.module("member/destroy", m::destroy);
        s.module("member/loginout", m::loginOut);
        s.module("member/certappend", m::certAppend);
        s.module("member/sociallogin", m::socialLogin);
        s.module("member/bindregist", m::bindRegist);
        s.module("member/bindlogin", m::bindLogin);
        s.module("member/bindquick", m::bindQuick);
        s.module("member/bindmobile", m::bindMobile);
        s.module("member/collection", m::collect);
        s.module("member/cancelcollection", m::cancelCollect);
        s.module("member/collected", m::collected);
        s.module("member/mycollection", m::myCollections);
        s.module("search/common", m::search);
    }

    /** Whether needcaptcha asks for a picture captcha before an SMS code is sent (it does by default). */
    public synchronized void setCaptchaRequired(boolean required) {
        captchaRequired = required;
    }

    /** The picture captcha shown for the mobile number, or null. */
    public synchronized String captchaFor(String mobile) {
        return captchas.get(mobile);
    }

    /** The SMS code last sent to the mobile number, or null. */
    public synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The content ids the member has collected, in order. */
    public synchronized List<String> collectedIds(String memberId) {
        LinkedHashMap<String, JSONObject> items = collections.get(memberId);
        return items == null ? new ArrayList<String>() : new ArrayList<>(items.keySet());
    }

    private enum Need { REGISTERED, UNREGISTERED, ANY }

    private Object needCaptcha(CmsServer.Request r) throws CmsServer.CmsError {
        String mobile = r.param("mobile");
        JSONObject result = new JSONObject(true);
        if (!captchaRequired) {
            result.put("step", 0);
            return result;
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(mobile, code);
        captchaPassed.remove(mobile);
        result.put("step", 1);
        result.put("imgflow", "data:image/png;base64," + captchaImage(code));
        return result;
    }

    private Object checkCaptcha(CmsServer.Request r) throws CmsServer.CmsError {
        String mobile = r.param("mobile");
        String expected = captchas.get(mobile);
        if (expected == null || !expected.equalsIgnoreCase(r.param("captcha"))) {
            throw new CmsServer.CmsError("图形验证码错误");
        }
        captchaPassed.put(mobile, true);
        return ok();
    }

    private Object sendCode(CmsServer.Request r, String mobile, Need need) throws CmsServer.CmsError {
        if (mobile.isEmpty()) {
            throw new CmsServer.CmsError("请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new CmsServer.CmsError("请输入正确的手机号");
        }
        boolean registered = server.accounts().byMobile(mobile) != null;
        if (need == Need.UNREGISTERED && registered) {
            throw new CmsServer.CmsError("该手机号已注册");
        }
        if (need == Need.REGISTERED && !registered) {
            throw new CmsServer.CmsError("该手机号未注册");
        }
        // A captcha shown for this number must have been answered, here or by checkcaptcha.
        String captcha = captchas.get(mobile);
        if (captcha != null && !captchaPassed.containsKey(mobile) && !captcha.equalsIgnoreCase(r.param("captcha"))) {
            throw new CmsServer.CmsError("图形验证码错误");
        }
        captchas.remove(mobile);
        captchaPassed.remove(mobile);
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        JSONObject result = ok();
        result.put("mobile", mobile);
        return result;
    }

    private Object validSms(String mobile, String code) throws CmsServer.CmsError {
        checkCode(mobile, code, false);
        return ok();
    }

    private void checkCode(String mobile, String code, boolean use) throws CmsServer.CmsError {
        if (code.isEmpty()) {
            throw new CmsServer.CmsError("请输入验证码");
        }
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new CmsServer.CmsError("验证码错误");
        }
        if (use) {
            smsCodes.remove(mobile);
        }
    }

    private Object regist(CmsServer.Request r) throws CmsServer.CmsError {
        String mobile = r.param("mobile");
        if (server.accounts().byMobile(mobile) != null) {
            throw new CmsServer.CmsError("该手机号已注册");
        }
        checkCode(mobile, r.param("code"), true);
        return server.accounts().register(mobile, r.param("password"));
    }

    private Object resetPassword(CmsServer.Request r) throws CmsServer.CmsError {
        String account = r.param("account");
        JSONObject result = new JSONObject(true);
        if (account.contains("@")) {
            if (server.accounts().byEmail(account) == null) {
                throw new CmsServer.CmsError("账号不存在");
            }
            result.put("type", "email");
            return result;
        }
        if (server.accounts().byMobile(account) == null) {
            throw new CmsServer.CmsError("账号不存在");
        }
        // A mobile account gets its code at once.
        smsCodes.put(account, String.format("%06d", random.nextInt(1000000)));
        result.put("type", "mobile");
        return result;
    }

    private Object newPassword(CmsServer.Request r) throws CmsServer.CmsError {
        String mobile = r.param("mobile");
        String password = r.param("password");
        if (server.accounts().byMobile(mobile) == null) {
            throw new CmsServer.CmsError("账号不存在");
        }
        if (password.isEmpty()) {
            // the step that only checks the code
            checkCode(mobile, r.param("code"), false);
            return ok();
        }
        checkPasswordRule(password);
        checkCode(mobile, r.param("code"), true);
        server.accounts().setPassword(mobile, password);
        return server.accounts().byMobile(mobile);
    }

    private Object editPassword(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = member(r);
        String mobile = account.getString("mobile");
        if (!r.param("orgpass").isEmpty() && !server.accounts().checkPassword(mobile, r.param("orgpass"))) {
            throw new CmsServer.CmsError("原密码错误");
        }
        if (!r.param("code").isEmpty()) {
            checkCode(mobile, r.param("code"), true);
        }
        if (r.param("orgpass").isEmpty() && r.param("code").isEmpty()) {
            throw new CmsServer.CmsError("请输入原密码");
        }
        String newPassword = r.param("newpass");
        checkPasswordRule(newPassword);
        server.accounts().setPassword(mobile, newPassword);
        return account;
    }

    private static void checkPasswordRule(String password) throws CmsServer.CmsError {
        if (password.length() < 6) {
            throw new CmsServer.CmsError("密码不能少于6位");
        }
    }

    private Object editBasic(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = member(r);
        String key = r.param("key");
        String value = r.param("value");
        if (!key.equals("nickname") && !key.equals("address") && !key.equals("thumb") && !key.equals("email")
                && !key.equals("sex") && !key.equals("birthday")) {
            throw new CmsServer.CmsError("不能修改该项");
        }
        if (key.equals("nickname") && value.trim().isEmpty()) {
            throw new CmsServer.CmsError("昵称不能为空");
        }
        account.put(key, value);
        return account;
    }

    private Object destroy(CmsServer.Request r) throws CmsServer.CmsError {
        String memberId = r.param("member_id").isEmpty() ? r.param("memberid") : r.param("member_id");
        JSONObject account = server.accounts().byId(memberId);
        if (account == null) {
            throw new CmsServer.CmsError("用户不存在");
        }
        if (!r.param("code").isEmpty()) {
            checkCode(account.getString("mobile"), r.param("code"), true);
        }
        server.accounts().remove(memberId);
        socialBindings.values().removeIf(memberId::equals);
        collections.remove(memberId);
        return account;
    }

    private Object loginOut(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject result = ok();
        result.put("memberid", member(r).getString("memberid"));
        return result;
    }

    private Object certAppend(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = member(r);
        if (!r.files.isEmpty()) {
            for (String part : r.files.keySet()) {
                account.put("cert_" + part, server.upload(singlePart(r, part)).getString("url"));
            }
        } else {
            String name = r.param("truename").trim();
            String number = r.param("id_card_number").trim();
            if (name.isEmpty()) {
                throw new CmsServer.CmsError("姓名不能为空");
            }
            if (!number.matches("\\d{15}|\\d{17}[0-9Xx]")) {
                throw new CmsServer.CmsError("身份证号码格式不正确");
            }
            account.put("truename", name);
            account.put("id_card_number", number);
        }
        account.put("cert_state", 0);
        return account;
    }

    private static CmsServer.Request singlePart(CmsServer.Request r, String part) {
        CmsServer.Request one = new CmsServer.Request(r.method, r.path);
        one.fileNames.put(part, r.fileNames.get(part));
        one.files.put(part, r.files.get(part));
        return one;
    }

    private Object socialLogin(CmsServer.Request r) throws CmsServer.CmsError {
        String key = socialKey(r);
        JSONObject result = new JSONObject(true);
        String memberId = socialBindings.get(key);
        JSONObject account = memberId == null ? null : server.accounts().byId(memberId);
        if (account == null) {
            // Not bound yet: the app goes on to bind or register.
            result.put("message", "unbound");
            return result;
        }
        result.put("message", "success");
        result.put("info", account);
        return result;
    }

    private Object bindRegist(CmsServer.Request r) throws CmsServer.CmsError {
        String key = socialKey(r);
        String mobile = r.param("mobile");
        if (server.accounts().byMobile(mobile) != null) {
            throw new CmsServer.CmsError("该手机号已注册");
        }
        checkPasswordRule(r.param("password"));
        checkCode(mobile, r.param("code"), true);
        JSONObject account = server.accounts().register(mobile, r.param("password"));
        return bound(key, account);
    }

    private Object bindLogin(CmsServer.Request r) throws CmsServer.CmsError {
        String key = socialKey(r);
        String account = r.param("account");
        if (server.accounts().byMobile(account) == null || !server.accounts().checkPassword(account, r.param("password"))) {
            throw new CmsServer.CmsError("账号或密码错误");
        }
        return bound(key, server.accounts().byMobile(account));
    }

    private Object bindQuick(CmsServer.Request r) throws CmsServer.CmsError {
        return bound(socialKey(r), member(r));
    }

    private JSONObject bound(String key, JSONObject account) {
        socialBindings.put(key, account.getString("memberid"));
        JSONObject result = new JSONObject(true);
        result.put("message", "success");
        result.put("info", account);
        return result;
    }

    private static String socialKey(CmsServer.Request r) throws CmsServer.CmsError {
        if (r.param("platform").isEmpty() || r.param("openid").isEmpty()) {
            throw new CmsServer.CmsError("第三方登录信息缺失");
        }
        return r.param("platform") + ":" + r.param("openid");
    }

    private Object bindMobile(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = member(r);
        String mobile = r.param("account");
        if (server.accounts().byMobile(mobile) != null) {
            throw new CmsServer.CmsError("该手机号已注册");
        }
        checkCode(mobile, r.param("code"), true);
        server.accounts().changeMobile(account.getString("memberid"), mobile);
        return account;
    }

    private JSONObject member(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = server.accounts().byId(r.param("memberid"));
        if (account == null) {
            throw new CmsServer.CmsError("用户不存在");
        }
        return account;
    }

    private Object collect(CmsServer.Request r) throws CmsServer.CmsError {
        JSONArray items;
        try {
            items = JSON.parseArray(r.param("collections"));
        } catch (RuntimeException e) {
            throw new CmsServer.CmsError("收藏内容有误");
        }
        if (items == null || items.isEmpty()) {
            throw new CmsServer.CmsError("收藏内容有误");
        }
        LinkedHashMap<String, JSONObject> mine = collections.computeIfAbsent(r.param("memberid"), k -> new LinkedHashMap<>());
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = item.getString("contentid");
            if (id == null || id.isEmpty()) {
                throw new CmsServer.CmsError("收藏内容有误");
            }
            mine.remove(id);
            mine.put(id, item);
        }
        return ok();
    }

    private Object cancelCollect(CmsServer.Request r) throws CmsServer.CmsError {
        LinkedHashMap<String, JSONObject> mine = collections.get(r.param("memberid"));
        if (mine == null || mine.remove(r.param("contentid")) == null) {
            throw new CmsServer.CmsError("未收藏");
        }
        return ok();
    }

    private Object collected(CmsServer.Request r) {
        LinkedHashMap<String, JSONObject> mine = collections.get(r.param("memberid"));
        JSONObject result = new JSONObject(true);
        result.put("collected", mine != null && mine.containsKey(r.param("contentid")));
        return result;
    }

    /** The member's collections, newest first, a page at a time. */
    private Object myCollections(CmsServer.Request r) {
        LinkedHashMap<String, JSONObject> mine = collections.get(r.param("memberid"));
        List<Object> all = new ArrayList<>();
        if (mine != null) {
            for (JSONObject item : mine.values()) {
                all.add(0, item);
            }
        }
        return page(all, r);
    }

    /** News whose title or summary holds the keyword, from every news list under data/menudata. */
    private Object search(CmsServer.Request r) throws CmsServer.CmsError {
        String keyword = r.param("keyword").trim();
        if (keyword.isEmpty()) {
            throw new CmsServer.CmsError("请输入搜索内容");
        }
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject item : newsItems()) {
            String text = item.getString("title") + " " + item.getString("summary");
            if (text.contains(keyword) && !found.containsKey(item.getString("contentid"))) {
                found.put(item.getString("contentid"), item);
            }
        }
        return page(new ArrayList<Object>(found.values()), r);
    }

    private List<JSONObject> newsItems() throws CmsServer.CmsError {
        List<JSONObject> items = new ArrayList<>();
        File dir = new File(server.dataDir(), "menudata");
        List<File> files = new ArrayList<>();
        collectFiles(dir, files);
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                collectNews(JSON.parse(text.replace("{base}", server.rootUrl()), Feature.OrderedField), items);
            } catch (IOException e) {
                throw new CmsServer.CmsError("cannot read " + file);
            }
        }
        return items;
    }

    static void collectFiles(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, into);
            } else if (child.getName().endsWith(".json")) {
                into.add(child);
            }
        }
    }

    static void collectNews(Object value, List<JSONObject> into) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.containsKey("contentid") && object.containsKey("title")) {
                into.add(object);
                return;
            }
            for (Object child : object.values()) {
                collectNews(child, into);
            }
        } else if (value instanceof JSONArray) {
            for (Object child : (JSONArray) value) {
                collectNews(child, into);
            }
        }
    }

    private static JSONObject page(List<Object> all, CmsServer.Request r) {
        int pageSize = r.intParam("pagesize", 20);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JSONObject result = new JSONObject(true);
        result.put("lists", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        result.put("nextpage", to < all.size());
        result.put("total", all.size());
        return result;
    }

    private static JSONObject ok() {
        JSONObject result = new JSONObject(true);
        result.put("state", true);
        return result;
    }

    /** The captcha's digits drawn on a small PNG, base64. */
    private static String captchaImage(String code) throws CmsServer.CmsError {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF4, 0xF4, 0xF4));
        g.fillRect(0, 0, 120, 44);
        g.setColor(new Color(0x33, 0x33, 0x33));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 20, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new CmsServer.CmsError("captcha image failed");
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
