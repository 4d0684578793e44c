// Stand-in for a JAnalytics internal: the data provider type that h.java extends and collects; only so far as h.java compiles.
package cn.jiguang.analytics.android.a;

public abstract class a {

    public abstract Object a();
}
