// Stand-in for the JCore SDK: the SDK names h.java reports under.
package cn.jiguang.api;

public enum SdkType {
    JANALYTICS
}
