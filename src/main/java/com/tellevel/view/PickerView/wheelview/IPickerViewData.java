/*
 * Lets any data object supply its picker text through one method.
 */
package com.tellevel.view.PickerView.wheelview;

public interface IPickerViewData {

    /**
     * 数据必须实现getPickerViewText方法
     */
    String getPickerViewText();

}
