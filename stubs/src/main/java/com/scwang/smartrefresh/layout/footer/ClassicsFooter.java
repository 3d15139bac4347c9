// Stand-in for SmartRefreshLayout 1.0.5's ClassicsFooter: the app only sets its shared text for
// "everything loaded".
package com.scwang.smartrefresh.layout.footer;

public class ClassicsFooter {
    public static String REFRESH_FOOTER_ALLLOADED = "All loaded";
}
