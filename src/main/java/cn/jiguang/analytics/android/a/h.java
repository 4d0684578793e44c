/*
 * Collects JSON from registered providers and uploads the merged array. The lazily created
 * singleton stores providers (subclasses of a) by class name, and keeps the application Context
 * set once through a(Context). Its handler i runs on a HandlerThread of its own: c() sends message
 * 1, e() schedules message 2 after 2000 ms, and d() cancels it. access$3000 gathers the data, but
 * only once a context is set, the c.d.a.b check passes, an active network is available and
 * JCoreInterface reports a valid registration.
 */
package cn.jiguang.analytics.android.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class h extends a {

    /**
     * Thirteen strings filled by the static block. z[3] names the handler thread, z[10] goes to
     * getSystemService, z[6] to the c.d.a.b check, and the rest to log calls.
     */
    static final String[] z;
    /**
     * The singleton, created on the first b() call.
     */
    private static h c;
    /**
     * Starts true. c() clears it before sending message 1, so later c() calls send nothing.
     */
    AtomicBoolean d = new AtomicBoolean(true);
    /**
     * Providers keyed by class name. a(a) keeps the first instance of each class.
     */
    HashMap<String, a> e = new HashMap<>();
    /**
     * Handler bound to the looper of the thread started in the constructor.
     */
    private i f;
    /**
     * Set once a context has been stored. Later a(Context) calls only log.
     */
    private AtomicBoolean b_3 = new AtomicBoolean(false);
    /**
     * Application context. Stays null until a(Context) runs, and access$3000 does nothing but log
     * while it is null.
     */
    Context a_3;

    // 解码字符串表
    static {
        // Uses the same per-char XOR scheme as g, with keys 99, 13, 51, 21, 100 by position mod 5.
        // Stage -1 fills slot 0, and stage k fills slot k + 1, so stage 11 fills slot 12 and
        // publishes the array.
        String[] strings = new String[13];
        int index = 0;
        String encoded = "";
        int stage = -1;
        next: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int ready;
            if (length <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 99;
                                break;
                            case 1:
                                key = 13;
                                break;
                            case 2:
                                key = 51;
                                break;
                            case 3:
                                key = 21;
                                break;
                            default:
                                key = 100;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    ready = 1;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            strings[index] = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue next;
                        case 1:
                            strings[index] = decoded;
                            index = 3;
                            encoded = "";
                            stage = 2;
                            continue next;
                        case 2:
                            strings[index] = decoded;
                            index = 4;
                            encoded = "";
                            stage = 3;
                            continue next;
                        case 3:
                            strings[index] = decoded;
                            index = 5;
                            encoded = "";
                            stage = 4;
                            continue next;
                        case 4:
                            strings[index] = decoded;
                            index = 6;
                            encoded = "";
                            stage = 5;
                            continue next;
                        case 5:
                            strings[index] = decoded;
                            index = 7;
                            encoded = "";
                            stage = 6;
                            continue next;
                        case 6:
                            strings[index] = decoded;
                            index = 8;
                            encoded = "";
                            stage = 7;
                            continue next;
                        case 7:
                            strings[index] = decoded;
                            index = 9;
                            encoded = "";
                            stage = 8;
                            continue next;
                        case 8:
                            strings[index] = decoded;
                            index = 10;
                            encoded = "";
                            stage = 9;
                            continue next;
                        case 9:
                            strings[index] = decoded;
                            index = 11;
                            encoded = "";
                            stage = 10;
                            continue next;
                        case 10:
                            strings[index] = decoded;
                            index = 12;
                            encoded = "";
                            stage = 11;
                            continue next;
                        case 11:
                            strings[index] = decoded;
                            z = strings;
                            break next;
                        default:
                            strings[index] = decoded;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue next;
                    }
                }
                ready = 0;
            }
        }
    }

    private h() {
        // Starting the thread before taking its looper is required. Messages from c(), d() and e()
        // are then handled on that thread, not the caller's.
        HandlerThread handlerThread = new HandlerThread(z[3]);
        handlerThread.start();
        f = new i(this, handlerThread.getLooper());
    }

    // 检查网络和注册状态后，汇总各数据源的数据并上报
    static void access$3000(h reporter) {
        // Without a stored context nothing is gathered; only z[12] is logged.
        if (reporter.a_3 == null) {
            cn.jiguang.analytics.android.c.a.b.f(z[2], z[12]);
        } else {
            Context context = reporter.a_3;
            int connected;
            // connected becomes 1 only if the c.d.a.b check passes and the active network is
            // non-null and available. Each failed step logs its own message and leaves it at 0.
            if (cn.jiguang.analytics.android.c.d.a.b(context, z[6])) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(z[10]))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    connected = 1;
                } else {
                    cn.jiguang.analytics.android.c.a.b.a(z[11], z[7]);
                    connected = 0;
                }
            } else {
                cn.jiguang.analytics.android.c.a.b.e(z[11], z[5]);
                connected = 0;
            }
            // An upload needs both the network and a valid registration. If either is missing,
            // z[8] is logged instead.
            if (connected != 0 && JCoreInterface.isValidRegistered()) {
                JSONArray report = new JSONArray();
                // Providers are read in HashMap iteration order, not registration order, so
                // entries in the report follow that order.
                for (Map.Entry<String, a> entry : reporter.e.entrySet()) {
                    a provider = entry.getValue();
                    if (provider != null) {
                        try {
                            // A null result, or one for which c.d.b.a is true, adds nothing. A
                            // JSONArray is flattened item by item, and any other value goes in as
                            // a single element. For example, an array of 3 objects where one
                            // passes the check adds 2 entries.
                            Object data = provider.a();
                            if (data != null && !cn.jiguang.analytics.android.c.d.b.a(data)) {
                                if (data instanceof JSONArray) {
                                    JSONArray items = (JSONArray) data;
                                    for (int j = 0; j < items.length(); j++) {
                                        // An element that is not a JSONObject throws here. The
                                        // catch below then skips the rest of that provider's
                                        // array, but items already put remain in the report.
                                        JSONObject item = (JSONObject) items.get(j);
                                        if (!cn.jiguang.analytics.android.c.d.b.a(item)) {
                                            report.put(item);
                                        }
                                    }
                                    continue;
                                }
                                report.put(data);
                            }
                        } catch (Exception e) {
                            cn.jiguang.analytics.android.c.a.b.e(z[2],
                                    new StringBuilder(z[9]).append(e.getMessage()).toString());
                        }
                    }
                }
                cn.jiguang.analytics.android.c.a.b.b(z[2], new StringBuilder(z[4]).append(report.toString()).toString());
                // The merged array is uploaded only if c.d.b.a is false for it, tagged with the
                // JANALYTICS SdkType name.
                if (!cn.jiguang.analytics.android.c.d.b.a(report)) {
                    JCoreInterface.reportHttpData(reporter.a_3, report, SdkType.JANALYTICS.name());
                }
            } else {
                cn.jiguang.analytics.android.c.a.b.e(z[2], z[8]);
            }
        }
    }

    /**
     * The first call builds the instance along with its handler thread. Later calls return that
     * same instance.
     */
    public static h b() {
        if (c == null) {
            c = new h();
        }
        return c;
    }

    /**
     * Only the first non-null context is kept, stored as its application context. A null argument
     * logs z[1], and a repeat call logs z[0].
     */
    public final void a(Context context) {
        if (context == null) {
            cn.jiguang.analytics.android.c.a.b.b(z[2], z[1]);
        } else if (b_3.get()) {
            cn.jiguang.analytics.android.c.a.b.b(z[2], z[0]);
        } else {
            a_3 = context.getApplicationContext(); // 获取程序上下文
            b_3.set(true);
        }
    }

    /**
     * Null providers are ignored, and so is a second instance of an already registered class,
     * because the key is the class name.
     */
    public final void a(a provider) {
        if (provider != null && e.get(provider.getClass().getName()) == null)
            e.put(provider.getClass().getName(), provider);
    }

    /**
     * Clears d before sending message 1, so message 1 goes out only while d is still true.
     */
    public final void c() {
        if (d.get()) {
            d.set(false);
            f.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Removes a pending message 2, so the work queued by e() does not run.
     */
    public final void d() {
        if (f.hasMessages(2))
            f.removeMessages(2);
    }

    /**
     * Schedules only when nothing is pending, so the deadline is not pushed back. Calls at t = 0
     * and t = 1500 ms give a single message at t = 2000 ms.
     */
    public final void e() {
        if (!f.hasMessages(2))
            f.sendEmptyMessageDelayed(2, 2000L);
    }

    /**
     * Gives no data of its own. access$3000 skips a null result from any provider.
     */
    @Override
    public final Object a() {
        return null;
    }
}
