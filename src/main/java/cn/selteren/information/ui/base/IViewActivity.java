/*
 * Declares three void callbacks; only widgetClick receives an argument, the clicked View.
 */
package cn.selteren.information.ui.base;

import android.view.View;

public interface IViewActivity {

    void setRootView();

    void initialize();

    void widgetClick(View v);

}
