/*
 * Callback that receives the clicked image's index in the source list, not the pager position.
 */
package cn.selteren.information.ui.view.advertising;

public interface AdvertisingClick {
    void onAdvertisingClick(int position);
}
