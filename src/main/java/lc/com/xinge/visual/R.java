package lc.com.xinge.visual;

/** 应用需要用到的所有引用资源索引类
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f090023;
    }
}
