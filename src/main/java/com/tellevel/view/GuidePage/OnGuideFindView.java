/*
 * Single-method callback that hands a found View to the implementer through onfindview.
 */
package com.tellevel.view.GuidePage;

import android.view.View;

/**
 * 查找指导视图时回调的接口。
 */
public interface OnGuideFindView {
    void onfindview(View view);
}
