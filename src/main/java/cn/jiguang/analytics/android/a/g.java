/*
 * Forwards lifecycle callbacks from the analytics action interface to the owning d and to the h
 * singleton. A pause queues message 2 on h's handler with a 2000 ms delay, and a resume removes
 * that pending message. Both then call into d. A status call updates d and logs the package name,
 * using the z table that the static block fills before any instance exists.
 */
package cn.jiguang.analytics.android.a;

import android.content.Context;

import cn.jiguang.api.JAnalyticsAction;

final class g implements JAnalyticsAction {
    /**
     * Four strings filled by the static block and read by index in dispatchStatus.
     */
    private static final String[] z;
    /**
     * Owner that every callback forwards to; set once by the constructor.
     */
    final d a;

    // 解码字符串表
    static {
        // Each entry is rebuilt by XORing every char with a key picked by its position mod 5 (35,
        // 51, 60, 28, 89), so the char at position 7 uses 7 % 5 = 2, key 60. The stage counter
        // runs -1, 0, 1, 2 and fills slots 0, 1, 2 and 3 in that order.
        String[] strings = new String[4];
        String encoded = "";
        int stage = -1;
        String[] result = strings;
        int index = 0;
        next: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int ready;
            if (length <= 1) {
                pos = 0;
                ready = 0;
            } else {
                pos = 0;
                ready = 1;
            }
            // The ready flag alternates between passes: at 0 one char is transformed, at 1 the
            // end-of-string check runs.
            while (true) {
                if (ready == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 35;
                                break;
                            case 1:
                                key = 51;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 28;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        // With a nonzero length the inner loop stops after one char, so each outer
                        // pass changes exactly one position.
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
                // Once pos reaches length every char has been transformed, so the string is
                // interned and stored, and the stage picks the next slot.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            strings[index] = decoded;
                            encoded = "";
                            index = 2;
                            strings = result;
                            stage = 1;
                            continue next;
                        case 1:
                            strings[index] = decoded;
                            index = 3;
                            strings = result;
                            encoded = "";
                            stage = 2;
                            continue next;
                        case 2:
                            strings[index] = decoded;
                            // z is assigned only after slot 3 is written, so readers never see a
                            // partly filled table.
                            z = result;
                            break next;
                        default:
                            strings[index] = decoded;
                            encoded = "";
                            index = 1;
                            strings = result;
                            stage = 0;
                            continue next;
                    }
                }
                ready = 0;
            }
        }
    }

    g(d owner) {
        a = owner;
    }

    @Override
    public final void dispatchPause(Context context) {
        // e() queues the delayed message only if none is pending, so repeated pauses keep the
        // first deadline.
        h.b().e();
        a.b(context);
    }

    @Override
    public final void dispatchResume(Context context) {
        // Cancelling before a.a runs means a pause followed by a resume within 2000 ms leaves
        // nothing queued.
        h.b().d();
        a.a(context);
    }

    @Override
    public final void dispatchStatus(Context context, String packageName) {
        d.access$3500(a, true);
        // If this check passes, only the z[1] message is logged. Otherwise the package name is
        // logged after z[0], and the pending message is cancelled as on resume, unless the name
        // equals z[3].
        if (cn.jiguang.analytics.android.c.d.c.a(packageName)) {
            cn.jiguang.analytics.android.c.a.b.a(z[2], z[1]);
        } else {
            cn.jiguang.analytics.android.c.a.b.a(z[2], new StringBuilder(z[0]).append(packageName).toString());
            if (!packageName.equals(z[3])) {
                h.b().d();
            }
        }
    }
}
