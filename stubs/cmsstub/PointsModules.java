// Part of the CMS stand-in server (see CmsServer): the points mall and invitations.
// Every member starts with the points of data/app/mall/goods.json ("start_points"); its goods are
// the mall's catalogue (app/mall detail), and index shows them in the file's blocks ("module", each
// naming its goods) with the file's exchange statement. checkgoods refuses a good that is unknown, sold out or
// dearer than the member's points; addorder does the same checks, then takes the points, lowers the
// stock and keeps the order, which record lists (newest first) for that member (bind_id).
// Invitations: a member's code is "INV" + its member id (app/invited mycode). incode takes another
// member's code once: an unknown code, the member's own code, or a second code is refused; the
// inviter earns INVITE_POINTS. incheck says whether and by whom the member was invited, mylist
// counts the member's invitees per day. The floating invite window's switch is data/app/invited/setting.json.
package cmsstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PointsModules {

    public static final int INVITE_POINTS = 10;
    private static final Map<CmsServer, PointsModules> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, PointsModules>());

    private final CmsServer server;
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    private JSONObject mall;
    private int startPoints;
    private final Map<String, Integer> points = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    /** Invited member id to {inviter, membername, created}. */
    private final Map<String, JSONObject> invitations = new LinkedHashMap<>();
    private int nextOrder = 1;

    private PointsModules(CmsServer server) {
        this.server = server;
        mall = (JSONObject) PropertyModules.readData(server, "app/mall/goods.json");
        if (mall != null) {
            startPoints = mall.getIntValue("start_points");
            for (Object item : mall.getJSONArray("goods")) {
                JSONObject good = (JSONObject) item;
                goods.put(good.getString("goods_id"), good);
            }
        }
    }

    static void install(CmsServer s) {
        PointsModules m = new PointsModules(s);
        INSTALLED.put(s, m);
        s.module("app/mall/index", m::index);
        s.module("app/mall/detail", m::detail);
        s.module("app/mall/checkgoods", m::check);
        s.module("app/mall/addorder", m::addOrder);
        s.module("app/mall/record", m::record);
        s.module("app/invited/mycode", m::myCode);
        s.module("app/invited/incode", m::inCode);
        s.module("app/invited/incheck", m::inCheck);
        s.module("app/invited/mylist", m::myList);
    }

    /** The points and invitations kept by the server s. */
    public static PointsModules of(CmsServer s) {
        return INSTALLED.get(s);
    }

    public synchronized int points(String memberId) {
        Integer kept = points.get(memberId);
        return kept == null ? startPoints : kept;
    }

    public synchronized void setPoints(String memberId, int value) {
        points.put(memberId, value);
    }

    /** The orders placed so far, oldest first. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized JSONObject good(String goodsId) {
        return goods.get(goodsId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject knownGood(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject good = goods.get(r.param("goods_id"));
        if (good == null) {
            throw new CmsServer.CmsError("商品不存在");
        }
        return good;
    }

    private Object index(CmsServer.Request r) {
        JSONArray blocks = new JSONArray();
        for (Object item : mall.getJSONArray("module")) {
            JSONObject block = (JSONObject) item;
            JSONArray data = new JSONArray();
            for (Object id : block.getJSONArray("goods")) {
                data.add(goods.get(String.valueOf(id)));
            }
            JSONObject shown = new JSONObject(true);
            shown.put("module_name", block.getString("module_name"));
            shown.put("module_data", data);
            blocks.add(shown);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("module", blocks);
        answer.put("statement", mall.getString("statement"));
        return answer;
    }

    private Object detail(CmsServer.Request r) throws CmsServer.CmsError {
        return knownGood(r);
    }

    /** Refuses what addorder would refuse, without taking anything. */
    private JSONObject affordable(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("bind_id");
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        JSONObject good = knownGood(r);
        if (good.getIntValue("inventory") <= 0) {
            throw new CmsServer.CmsError("商品已兑完");
        }
        if (points(member) < good.getIntValue("integral")) {
            throw new CmsServer.CmsError("积分不足，无法兑换");
        }
        return good;
    }

    private Object check(CmsServer.Request r) throws CmsServer.CmsError {
        affordable(r);
        JSONObject result = new JSONObject(true);
        result.put("goods_id", r.param("goods_id"));
        result.put("points", points(r.param("bind_id")));
        return result;
    }

    private Object addOrder(CmsServer.Request r) throws CmsServer.CmsError {
        if (r.param("name").isEmpty() || r.param("phone").isEmpty() || r.param("address").isEmpty()) {
            throw new CmsServer.CmsError("收货信息不完整");
        }
        JSONObject good = affordable(r);
        String member = r.param("bind_id");
        int price = good.getIntValue("integral");
        points.put(member, points(member) - price);
        good.put("inventory", String.valueOf(good.getIntValue("inventory") - 1));
        JSONObject order = new JSONObject(true);
        order.put("goods_id", good.getString("goods_id"));
        order.put("goods_name", good.getString("name"));
        order.put("goods_thumb", good.getString("thumb_url"));
        order.put("consume_integral", good.getString("integral"));
        order.put("limit_integral", good.getString("integral"));
        order.put("islimit", r.intParam("islimit", 0));
        order.put("state", 0);
        order.put("sn", String.format("%08d", 10000000 + nextOrder));
        order.put("ordersn", "OD" + nextOrder++);
        order.put("order_time", now());
        order.put("member_name", r.param("name"));
        order.put("phone", r.param("phone"));
        order.put("address", r.param("address"));
        order.put("bind_id", member);
        orders.add(order);
        JSONObject result = new JSONObject(true);
        result.put("state", true);
        result.put("ordersn", order.getString("ordersn"));
        return result;
    }

    private Object record(CmsServer.Request r) {
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getString("bind_id").equals(r.param("bind_id"))) {
                list.add(orders.get(i));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("total", list.size());
        result.put("list", list);
        return result;
    }

    private Object myCode(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("memberid");
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        JSONObject result = new JSONObject(true);
        result.put("code", "INV" + member);
        result.put("qrcode", server.rootUrl() + "img/invite-" + member + ".png");
        result.put("inviteurl", server.rootUrl() + "invite?code=INV" + member);
        result.put("invitetitle", "邀请你一起来看新闻");
        result.put("invitedesc", "填写我的邀请码 INV" + member + "，我们都能得到积分");
        return result;
    }

    private Object inCode(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("memberid");
        String code = r.param("code").trim();
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        if (invitations.containsKey(member)) {
            throw new CmsServer.CmsError("您已经填写过邀请码");
        }
        String inviter = code.startsWith("INV") ? code.substring(3) : "";
        if (inviter.isEmpty() || server.accounts().byId(inviter) == null) {
            throw new CmsServer.CmsError("邀请码不存在");
        }
        if (inviter.equals(member)) {
            throw new CmsServer.CmsError("不能填写自己的邀请码");
        }
        JSONObject account = server.accounts().byId(inviter);
        JSONObject invitation = new JSONObject(true);
        invitation.put("inviter", inviter);
        invitation.put("membername", account.getString("nickname"));
        invitation.put("invitee_name", r.param("membername"));
        invitation.put("created", now());
        invitations.put(member, invitation);
        points.put(inviter, points(inviter) + INVITE_POINTS);
        JSONObject result = new JSONObject(true);
        result.put("membername", invitation.getString("membername"));
        result.put("created", invitation.getString("created"));
        return result;
    }

    private Object inCheck(CmsServer.Request r) {
        JSONObject invitation = invitations.get(r.param("memberid"));
        JSONObject result = new JSONObject(true);
        result.put("invited", invitation != null);
        result.put("membername", invitation == null ? "" : invitation.getString("membername"));
        result.put("created", invitation == null ? "" : invitation.getString("created"));
        return result;
    }

    private Object myList(CmsServer.Request r) {
        Map<String, Integer> perDay = new LinkedHashMap<>();
        int count = 0;
        for (JSONObject invitation : invitations.values()) {
            if (invitation.getString("inviter").equals(r.param("memberid"))) {
                String day = invitation.getString("created").substring(0, 10);
                perDay.put(day, perDay.containsKey(day) ? perDay.get(day) + 1 : 1);
                count++;
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> day : perDay.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("time", day.getKey());
            item.put("invitenum", String.valueOf(day.getValue()));
            item.put("invitenumok", String.valueOf(day.getValue()));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("count", count);
        result.put("list", list);
        return result;
    }

    /** Who invited memberId, or null. */
    public synchronized String inviterOf(String memberId) {
        JSONObject invitation = invitations.get(memberId);
        return invitation == null ? null : invitation.getString("inviter");
    }
}
