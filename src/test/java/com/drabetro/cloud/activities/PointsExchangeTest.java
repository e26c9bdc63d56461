/*
 * Drives the points mall end to end in Robolectric. Each test registers a new member on the CMS
 * server and signs the app in as it. The home's left menu then opens the mall, a good is found by
 * name in the first block's grid, and its detail screen is built from the intent the mall started.
 * The exchange then runs through the address form to an order, and the server's side is read back
 * through PointsModules: points, orders and inventory. The server runs once for the class while
 * each test begins with StartFlow.freshProcess(), so helpers need startServer to have run first.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.PointsModules;

/** The points mall from the home's menu and exchanging points for a good, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class PointsExchangeTest {

    /**
     * Shared by every test in the class; set in startServer and stopped in stopServer, so accounts
     * and orders made by one test are still on it in the next.
     */
    private static CmsServer cms;
    /**
     * Suffix of the next registered mobile. It is static and only grows, so every signIn in the
     * class registers a distinct number on the shared server: the first call gives 13800000000,
     * the second 13800000001.
     */
    private static int nextMobile = 0;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the whole class rather than per test; every screen built below talks to
        // this instance.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void newProcess() {
        // Runs before each test, so no test starts from the screens or sign-in left by the
        // previous one.
        StartFlow.freshProcess();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Idles the app until the condition holds or 5000 ms pass. The boolean result is dropped,
        // so a timeout only surfaces as the assertion that follows failing.
        StartFlow.idleUntil(condition, 5000);
    }

    /** Registers a new member on the server and signs the app in as it. */
    private static String signIn() throws CmsServer.CmsError {
        // The four-digit zero-padded counter makes the mobile, e.g. nextMobile 7 gives
        // "13800000007"; the password is the same for every member.
        JSONObject account = cms.accounts().register("1380000" + String.format("%04d", nextMobile++), "secret1");
        // Re-parses the server's account JSON into AccountEntity and stores it as the app's
        // account, so every screen built afterwards acts as this member.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
        // The member id is what the server keys points and orders on, and what the app later
        // passes as bind_id.
        return account.getString("memberid");
    }

    /** The good named name, opened from the points mall that the home's menu opens. */
    private static IntegarlGoodDetailActivity openGood(String name) {
        // The mall is not opened here; it is the next activity the home started after the menu row
        // was tapped.
        HomeAppSlidingActivity home = StartFlow.tapLeftMenu("积分商城");
        IntegarlMallActivity mall = Robolectric.buildActivity(IntegarlMallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView blocks = mall.findViewById(R.id.listView);
        // The mall must show exactly two blocks once loaded, and the goods are looked for only in
        // the first, "热门兑换".
        waitFor(() -> blocks.getAdapter().getCount() == 2);
        assertEquals("热门兑换", ((ModuleLoopEntity) blocks.getAdapter().getItem(0)).getModule_name());
        // Inflating block 0's row with a null convertView gives a detached grid whose adapter and
        // item clicks are all that is used.
        GridView goods = blocks.getAdapter().getView(0, null, blocks).findViewById(R.id.gv);
        // Linear search by name through the first block's goods; the name must be among them, as
        // nothing stops the loop at the end of the adapter.
        int position = 0;
        while (!name.equals(((GoodsEntity) goods.getAdapter().getItem(position)).getName())) {
            position++;
        }
        // Position doubles as the item id, since the grid's id is not looked at.
        goods.performItemClick(goods.getAdapter().getView(position, null, goods), position, position);
        Intent intent = shadowOf(mall).getNextStartedActivity();
        // The mall passes its exchange notice to the detail screen in the "statement" extra.
        assertEquals("兑换的商品在七个工作日内寄出，兑换后积分不退。", intent.getStringExtra("statement"));
        IntegarlGoodDetailActivity detail = Robolectric.buildActivity(IntegarlGoodDetailActivity.class, intent).setup().get();
        final TextView nameView = detail.findViewById(R.id.exchange_goods_tv_name);
        // The detail screen fills its name from the server asynchronously, so the test waits
        // before returning it.
        waitFor(() -> name.contentEquals(nameView.getText()));
        assertEquals(name, nameView.getText().toString());
        return detail;
    }

    @Test
    public void exchangingAGoodTakesItsPointsAndListsTheOrder() throws Exception {
        final String member = signIn();
        final PointsModules mall = PointsModules.of(cms);
        // A freshly registered member starts with 100 points on the server.
        assertEquals(100, mall.points(member));

        IntegarlGoodDetailActivity detail = openGood("帆布袋");
        // The exchange control is found by its confirm text inside the content view, not by an id.
        TextView exchange = StartFlow.findText(detail.findViewById(android.R.id.content), detail.getString(R.string.confirm));
        assertNotNull(exchange);
        exchange.performClick();
        // With enough points, exchanging starts the address screen; the test waits for that start.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent addressIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodDetailAdressActivity.class.getName(), addressIntent.getComponent().getClassName());

        GoodDetailAdressActivity address = Robolectric.buildActivity(GoodDetailAdressActivity.class, addressIntent).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800001111");
        ((EditText) address.findViewById(R.id.et_address)).setText("武汉市洪山区珞喻路1号");
        // Confirming a filled form opens a dialog instead of sending at once.
        address.findViewById(R.id.confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The dialog's negative button is the one that submits; the wait that follows proves the
        // order reached the server.
        confirm.findViewById(R.id.negativeButton).performClick();
        waitFor(() -> mall.orders().size() == 1);

        assertEquals(1, mall.orders().size());
        JSONObject order = mall.orders().get(0);
        assertEquals("张三", order.getString("member_name"));
        assertEquals("武汉市洪山区珞喻路1号", order.getString("address"));
        // "帆布袋" takes 60 points here: 100 before, 40 after.
        assertEquals(40, mall.points(member));
        // Good "1" loses one unit of stock, and 158 shows that good "1" is the one exchanged.
        assertEquals("19", mall.good("1").getString("inventory"));

        // After submitting, the address screen opens the member's exchange records with the member
        // id as bind_id.
        waitFor(() -> shadowOf(address).peekNextStartedActivity() != null);
        Intent records = shadowOf(address).getNextStartedActivity();
        assertEquals(MyExchangeActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(member, records.getStringExtra("bind_id"));
        MyExchangeActivity list = Robolectric.buildActivity(MyExchangeActivity.class, records).setup().get();
        final ListView listView = findList(list.findViewById(android.R.id.content));
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping
        // makes the count and items the records alone.
        final ListAdapter recordList = listView.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() : listView.getAdapter();
        waitFor(() -> recordList.getCount() > 0);
        assertEquals(1, recordList.getCount());
        assertEquals("帆布袋", ((ExchangeRecordGood) recordList.getItem(0)).getGoods_name());

        // the record opens its detail: what was sent where, and from there the good itself
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent recordIntent = shadowOf(list).getNextStartedActivity();
        MyExchangeGoodDetailActivity record = Robolectric.buildActivity(MyExchangeGoodDetailActivity.class, recordIntent).setup().get();
        assertEquals("帆布袋", ((TextView) record.findViewById(R.id.exchange_goods_tv_name)).getText().toString());
        assertEquals(record.getString(R.string.consignee) + "张三", ((TextView) record.findViewById(R.id.tv_name_people)).getText().toString());
        assertEquals(record.getString(R.string.shipping_address) + "武汉市洪山区珞喻路1号", ((TextView) record.findViewById(R.id.tv_place)).getText().toString());
        // A new record shows the not-yet-used state.
        assertEquals(record.getString(R.string.used_not), ((TextView) record.findViewById(R.id.exchangecode_tv_isuse)).getText().toString());
        // Tapping the record's main row opens the good's own detail again by goods_id.
        record.findViewById(R.id.ll_main).performClick();
        Intent good = shadowOf(record).getNextStartedActivity();
        assertEquals(IntegarlGoodDetailActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("1", good.getStringExtra("goods_id"));
    }

    @Test
    public void notEnoughPointsIsRefusedWithTheServersMessage() throws Exception {
        // A fresh member has the same 100 points; the server refuses "保温杯" for it and its message
        // is the toast.
        signIn();
        IntegarlGoodDetailActivity detail = openGood("保温杯");
        TextView exchange = StartFlow.findText(detail.findViewById(android.R.id.content), detail.getString(R.string.confirm));
        exchange.performClick();
        waitFor(() -> "积分不足，无法兑换".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("积分不足，无法兑换", ShadowToast.getTextOfLatestToast());
        // The refusal starts no address screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anEmptyConsigneeIsRefusedBeforeAnythingIsSent() throws Exception {
        String member = signIn();
        // The address screen is built directly with the extras it needs, skipping the mall.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailAdressActivity.class);
        intent.putExtra("bind_id", member);
        intent.putExtra("good_id", "1");
        GoodDetailAdressActivity address = Robolectric.buildActivity(GoodDetailAdressActivity.class, intent).setup().get();
        // Request count before any input, so the last assertions can prove nothing was sent.
        int before = cms.requests().size();
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800001111");
        ((EditText) address.findViewById(R.id.et_address)).setText("武汉");
        address.findViewById(R.id.confirm).performClick();
        // The empty consignee is checked first; the phone and address are filled only so it is the
        // sole missing field.
        assertEquals(address.getString(R.string.linkman_cannot_null), ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_phone)).setText("1380000");
        address.findViewById(R.id.confirm).performClick();
        assertEquals(address.getString(R.string.contact_number_error), ShadowToast.getTextOfLatestToast());
        // Idles so any request queued by the clicks would be counted before comparing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, cms.requests().size());
        // Orders from earlier tests stay on the shared server, so the check is that none exists or
        // the first one belongs to another member.
        assertTrue(PointsModules.of(cms).orders().isEmpty() || !member.equals(PointsModules.of(cms).orders().get(0).getString("bind_id")));
    }

    /**
     * Depth-first search returning the first ListView in pre-order under view, or null when there
     * is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
