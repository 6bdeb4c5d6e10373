package com.lorderex.bansui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;
import com.lzy.okgo.OkGo;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.BackendServer;
import server.User;

/**
 * Base of the tests that run the app against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final BackendServer SERVER = AppTestRunner.SERVER;

    /**
     * Lets what the last click posted run, such as ButterKnife's re-enabling of clicks, then drops
     * the event bus, so the activities of this test can't act in the next one.
     */
    @After
    public void settleAndDropEvents() throws ReflectiveOperationException {
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds: the server answers on OkHttp's threads. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request has been answered and its callback has run. */
    protected static void awaitAnswers() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app has shown this toast. */
    protected static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity has started another activity of this class, and returns its intent. */
    protected static Intent awaitStarted(final Activity from, final Class<?> target) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && target.getName().equals(next.getComponent().getClassName());
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Logs in on the backend replacement and stores the login as LoginModel does. */
    protected static LoginBean signIn(String phone) {
        try {
            String json = new OkHttpClient().newCall(new Request.Builder().url(SERVER.baseUrl() + "?c=user&m=login")
                    .post(new FormBody.Builder().add("mobile", phone).add("pwd", "123456").build()).build())
                    .execute().body().string();
            LoginBean bean = GsonUtil.getInstanceByJson(json, LoginBean.class);
            SPUtils.getInstance(RuntimeEnvironment.getApplication()).setObjectPreferences("login", bean);
            SharePreferenceUtil.putString(RuntimeEnvironment.getApplication(), "toekn", bean.getToken());
            return bean;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds a fresh user (password 123456) to the server, so a test can change its state freely. */
    protected static User addUser(int gender, String nickname) {
        synchronized (SERVER) {
            User u = new User();
            u.uid = SERVER.nextUid++;
            u.mobile = "139" + String.format("%08d", u.uid);
            u.password = "123456";
            u.gender = gender;
            u.text.put("nickname", nickname);
            u.regTime = u.lastActive = System.currentTimeMillis();
            SERVER.users.put(u.uid, u);
            return u;
        }
    }

    /** Stores a message on the server as sent at the given time (ms). */
    protected static BackendServer.Msg addMessage(User from, User to, int type, String text, long time) {
        synchronized (SERVER) {
            BackendServer.Msg m = new BackendServer.Msg();
            m.id = SERVER.nextMsgId++;
            m.from = from.uid;
            m.to = to.uid;
            m.type = type;
            m.text = text;
            m.time = time;
            SERVER.messages.add(m);
            return m;
        }
    }

    /** Sends the app the push service's custom-message broadcast, as JPush delivers it, and lets it be received. */
    protected static void push() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Binds the row at this position as the list would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
