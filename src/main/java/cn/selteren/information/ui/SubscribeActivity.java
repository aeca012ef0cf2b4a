/*
 * Lets the user move channels between a subscribed list and a more-channels list, both backed by
 * OrmDBUtil. Channels flagged "1" are subscribed and those flagged "2" are not. getData loads both
 * lists and builds their adapters; each row click rewrites one channel's flag in the database and
 * reloads both lists from it. Leaving through the title button or Back starts HomepageActivity.
 */
package cn.selteren.information.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteren.information.R;
import cn.selteren.information.db.OrmDBUtil;
import cn.selteren.information.entity.TitleClasses;
import cn.selteren.information.ui.adapter.MoreCannelAdapter;
import cn.selteren.information.ui.adapter.MyCannelAdapters;
import cn.selteren.information.ui.base.BaseActivity;
import cn.selteren.information.util.BindView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends BaseActivity {


    @BindView(id = R.id.title_left_btn, click = true)
    private TextView left_btn;

    @BindView(id = R.id.mychannel)
    private ListView lv_mychannel;

    @BindView(id = R.id.morechannel)
    private ListView lv_morechannel;
    private MyCannelAdapters myCannelAdapter;
    private MoreCannelAdapter moreCannelAdapter;
    /**
     * After getData both lists are held by their adapters, so they are cleared and refilled in
     * place rather than replaced.
     */
    private List<TitleClasses> myCannel_list= new ArrayList<TitleClasses>();
    private List<TitleClasses> moreCannel_list = new ArrayList<>();

    /**
     * Set true whenever a click moves a channel between the lists.
     */
    private boolean isChange = false;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_subscribe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                startActivity(new Intent(this, HomepageActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        getData();
    }


    /**
     * Builds the adapters and listeners once; the refresh methods below need myCannelAdapter and
     * moreCannelAdapter to exist already.
     */
    private void getData() {
        if (myCannel_list.size()>0){
            myCannel_list.clear();
        }
        if (OrmDBUtil.getInstance(this).queryTitleSize("1")>0){
            // Each list is rebuilt from the database, so its order follows what queryTitleList
            // returns.
            myCannel_list.addAll(OrmDBUtil.getInstance(this).queryTitleList("1"));
        }
        if (moreCannel_list.size()>0){
            moreCannel_list.clear();
        }
        if (OrmDBUtil.getInstance(this).queryTitleSize("2")>0){
            moreCannel_list.addAll(OrmDBUtil.getInstance(this).queryTitleList("2"));
        }
        myCannelAdapter = new MyCannelAdapters(myCannel_list, this);
        lv_mychannel.setAdapter(myCannelAdapter);
        moreCannelAdapter = new MoreCannelAdapter(moreCannel_list, this);
        lv_morechannel.setAdapter(moreCannelAdapter);

        lv_mychannel.setOnItemClickListener(new MyCannelListener());
        lv_morechannel.setOnItemClickListener(new MoreCannelListener());
    }

    private void refreshMyCannel(){
        if (myCannel_list.size()>0){
            myCannel_list.clear();
        }
        if (OrmDBUtil.getInstance(this).queryTitleSize("1")>0){
            myCannel_list.addAll(OrmDBUtil.getInstance(this).queryTitleList("1"));

        }
        myCannelAdapter.notifyDataSetChanged();
    }
    private void refreshMoreCannel(){

        if (moreCannel_list.size()>0){
            moreCannel_list.clear();
        }
        if (OrmDBUtil.getInstance(this).queryTitleSize("2")>0){
            moreCannel_list.addAll(OrmDBUtil.getInstance(this).queryTitleList("2"));
        }
        moreCannelAdapter.notifyDataSetChanged();
    }

    class MyCannelListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TitleClasses item = myCannel_list.get(position);
            String value = item.getIskey();
            // Channels whose iskey is "1" stay subscribed and clicking one does nothing; any other
            // value moves the channel to the "2" list.
            if(!"1".equals(value)){
                OrmDBUtil.getInstance(SubscribeActivity.this).updateTitle(item.getCid(),"2");
                isChange = true;
                // Both lists are reloaded because one database update changes both: the channel
                // leaves one list and joins the other.
                refreshMyCannel();
                refreshMoreCannel();

            }
        }
    }

    class MoreCannelListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TitleClasses item = moreCannel_list.get(position);
            // Every row in the more list can be subscribed; its flag becomes "1" and it appears in
            // the subscribed list after the reloads.
            OrmDBUtil.getInstance(SubscribeActivity.this).updateTitle(item.getCid(),"1");
            isChange = true;
            refreshMoreCannel();
            refreshMyCannel();
        }

    }

    @Override
    public void onBackPressed() {
        // super handles Back first; the home page is then started, as the title button does.
        super.onBackPressed();
        startActivity(new Intent(this, HomepageActivity.class));
    }

}
