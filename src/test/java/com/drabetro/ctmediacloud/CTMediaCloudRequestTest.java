/*
 * Drives the app's request layer end to end against a local CMS server started once per class,
 * with the signing key set as a system property before the first request. Each test calls a
 * CTMediaCloudRequest method, then polls with await, idling the main looper until a Recorder or
 * UploadSubscriber holds an answer. It then checks both the delivered entity and the raw request
 * the server recorded through lastRequest. The tests cover paging, failed states, list parsing,
 * signed POST bodies, multipart upload with progress, and cancelling a request that is still in
 * flight.
 */
package com.drabetro.ctmediacloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.parsefunc.ParseListEntityFunc;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import rx.Observable;

/** The request layer, set up as the app sets it up, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTMediaCloudRequestTest {

    private static final String SECRET = "test-secret";
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so runs do not collide on a fixed one.
        cms = CmsServer.start(0).useForApp();
        // Set before any request is built, so the request layer and the signature check in
        // postCarriesItsSignedQueryAndItsFormBody use the same key.
        System.setProperty(CmsCloudApplication.PROPERTY_SECRET_SIGN, SECRET);
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void initRequestLayer() {
        // Runs before every test, so each test starts from a request layer set up on the
        // Robolectric application.
        CmsCloudApplication.initRequest(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getAnswerIsParsedIntoItsEntityOnePageAtATime() {
        final AtomicReference<MenuListEntity> result = new AtomicReference<>();
        // Asks for page 2 with 10 items per page; the null arguments are the optional filters,
        // left unset.
        CTMediaCloudRequest.getInstance().requestNewsListData("1", 2, 10, null, null, null, null, null,
                MenuListEntity.class, new Recorder<MenuListEntity>(result));
        await(() -> result.get() != null);

        // Ten items matches the requested page size, and the first id shows which page the server
        // returned.
        assertEquals(10, result.get().getList().getLists().size());
        assertEquals("1011", result.get().getList().getLists().get(0).getContentid());
        assertTrue(result.get().getList().isNextpage());
        assertEquals(3, result.get().getSlide().getLists().size());
        // The test never passes siteid, so this checks that the layer adds it to the query by
        // itself.
        assertEquals("10001", cms.lastRequest("menudata").query.get("siteid"));
    }

    @Test
    public void failedStateReachesOnFailureWithTheServersError() {
        final AtomicReference<String> failure = new AtomicReference<>();
        CTMediaCloudRequest.getInstance().memberLogin("13800000000", "wrong", AccountEntity.class,
                new Recorder<AccountEntity>(new AtomicReference<AccountEntity>(), failure));
        // onFailure receives the server's message as a string, so only a non-null failure ends the
        // wait.
        await(() -> failure.get() != null);

        assertEquals("账号或密码错误", failure.get());
        // The password goes in the form body, not in the URL.
        assertEquals("POST", cms.lastRequest("member").method);
        assertFalse(cms.lastRequest("member").query.containsKey("password"));
        assertEquals("wrong", cms.lastRequest("member").form.get("password"));
    }

    /**
     * Runs ParseListEntityFunc directly on raw response bodies fetched synchronously, without
     * going through CTMediaCloudRequest.
     */
    @Test
    public void listAnswerIsParsedAndFailedListStateIsAnError() {
        // Replaces the citylist common module for this test: a fail=1 parameter makes it answer
        // with a failed state carrying that message, otherwise it returns two named cities.
        cms.module("citylist/common", request -> {
            if (request.param("fail").equals("1")) {
                throw new CmsServer.CmsError("城市列表不可用");
            }
            JSONArray cities = new JSONArray();
            cities.add(new JSONObject().fluentPut("name", "武汉"));
            cities.add(new JSONObject().fluentPut("name", "宜昌"));
            return cities;
        });
        final List<?>[] cities = new List<?>[1];
        final Throwable[] error = new Throwable[1];
        // Nothing here switches threads, so both fetches and both parses finish before subscribe
        // returns and the asserts can run at once. The second body fails, which ends the stream
        // with the error after the first list has already been delivered.
        Observable.just(fetch("citylist?modules=common:1"), fetch("citylist?modules=common:1&fail=1"))
                .map(new ParseListEntityFunc<City>("common", City.class))
                .subscribe(list -> cities[0] = list, e -> error[0] = e);

        // The second city checks that every array element was parsed as City, not just the first.
        assertEquals("宜昌", ((City) cities[0].get(1)).getName());
        assertTrue(error[0] instanceof CmsException);
        assertEquals("城市列表不可用", error[0].getMessage());
    }

    @Test
    public void postCarriesItsSignedQueryAndItsFormBody() {
        final AtomicReference<AccountEntity> account = new AtomicReference<>();
        // the request layer is under test here, not the server's SMS-code rule
        cms.module("member/regist", request -> cms.accounts().register(request.param("mobile"), request.param("password")));
        CTMediaCloudRequest.getInstance().memberRegist("13900000001", "pw123456", "1234", AccountEntity.class,
                new Recorder<AccountEntity>(account));
        await(() -> account.get() != null);

        CmsServer.Request post = cms.lastRequest("member");
        assertEquals("POST", post.method);
        assertEquals("regist:1", post.query.get("modules"));
        assertEquals("13900000001", post.form.get("mobile"));
        assertEquals("pw123456", post.form.get("password"));
        assertNull(post.query.get("password"));
        // Rebuilds the expected signature from every query and form parameter the server received,
        // with the same key and the request's own time. A mismatch means the signature left out
        // the form body or used other values.
        Map<String, String> signed = new HashMap<>(post.query);
        signed.putAll(post.form);
        assertEquals(SignUtil.getSignStr(signed, SECRET, post.query.get("time")), post.query.get("sign"));
        assertEquals("13900000001", account.get().getMobile());
    }

    @Test
    public void uploadSendsItsPartsAndReportsProgress() throws IOException {
        // 3000 bytes of zeros are enough to check that the part's size arrives intact.
        File file = File.createTempFile("upload", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        final AtomicReference<FileEntity> uploaded = new AtomicReference<>();
        final long[] progress = new long[2];
        CTMediaCloudRequest.getInstance().uploadFile("image", file.getPath(), 1, FileEntity.class,
                new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onLoading(long current, long total) {
                        progress[0] = current;
                        progress[1] = total;
                    }

                    @Override
                    public void onSuccess(FileEntity entity) {
                        uploaded.set(entity);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
        await(() -> uploaded.get() != null);

        CmsServer.Request post = cms.lastRequest("upload");
        // The multipart part named file must keep the local file's name and its full length.
        assertEquals(file.getName(), post.fileNames.get("file"));
        assertEquals(3000, post.files.get("file").length);
        assertEquals("image", post.query.get("file_type"));
        assertTrue(uploaded.get().getUrl().startsWith(cms.rootUrl() + "files/"));
        // The last progress call must report the whole body, current equal to total, so progress
        // reaches completion.
        assertEquals(3000, progress[1]);
        assertEquals(3000, progress[0]);
    }

    @Test
    public void cancelRequestsStopsDelivery() throws InterruptedException {
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Overrides the route so the server holds its answer until release is counted down,
        // keeping the request in flight while it is cancelled.
        cms.route(CmsServer.API_PATH + "app/twowei", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                arrived.countDown();
                try {
                    // Waits at most five seconds, so the server thread cannot hang if the test
                    // ends early.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                byte[] body = "{\"state\":true,\"data\":{\"config\":{}}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        final AtomicReference<String> delivered = new AtomicReference<>();
        // Success and failure share one holder, so any delivery at all makes it non-null.
        OpenCmsClient client = CTMediaCloudRequest.getInstance().requestTwoWeiConfig(String.class,
                new Recorder<String>(delivered, delivered));
        // Cancelling only tells us something once the request has actually reached the server.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));

        client.cancelRequests();
        release.countDown();
        // Gives the released answer time to come back before the looper is drained, so a late
        // delivery would show up in the assertion below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(delivered.get());
    }

    /** Idles the main looper, where answers are delivered, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // A 30 second deadline turns a missing answer into a failed assertion instead of a hung
        // test.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertFalse("no answer in time", System.currentTimeMillis() > end);
            // Answers are posted to the main looper, which Robolectric runs only when it is idled
            // here. The 10 ms sleep lets the network threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs a blocking GET against the API base URL and hands back the body unread. Any IOException
     * is rethrown as an AssertionError, failing the calling test.
     */
    private static ResponseBody fetch(String apiAndQuery) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(cms.baseUrl() + apiAndQuery).build())
                    .execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps what a CmsSubscriber is given. */
    private static class Recorder<T> extends CmsSubscriber<T> {
        /**
         * Set from onSuccess; tests poll it to learn that a result arrived.
         */
        private final AtomicReference<T> success;
        private final AtomicReference<String> failure;

        /**
         * Failures still go to a fresh holder here, but no test reads it, so a failure simply
         * leaves success null until await times out.
         */
        Recorder(AtomicReference<T> success) {
            this(success, new AtomicReference<String>());
        }

        Recorder(AtomicReference<T> success, AtomicReference<String> failure) {
            super(RuntimeEnvironment.getApplication());
            this.success = success;
            this.failure = failure;
        }

        @Override
        public void onSuccess(T t) {
            success.set(t);
        }

        @Override
        public void onFailure(String error) {
            failure.set(error);
        }
    }

    /**
     * Public, with a setter and an implicit no-arg constructor, so ParseListEntityFunc can build
     * one per array element and fill name from its name key.
     */
    public static class City {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
