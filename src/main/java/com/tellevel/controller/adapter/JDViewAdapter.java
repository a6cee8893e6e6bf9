/*
 * Supplies and binds the item views for a JDAdverView news ticker from a fixed list of News items.
 * The view asks getView for an empty item view and fills it through setItem. Tapping a type 0 item
 * opens its link in a WebViewActivity, while any other type switches a tab on the host
 * MainActivity.
 */
package com.tellevel.controller.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.server.model.News;
import com.tellevel.view.JDAdverView;

import java.util.List;

public class JDViewAdapter {

    private List<News> mDatas;
    private FragmentActivity mActivity;

    /**
     * Rejects a null or empty list with a RuntimeException, so a constructed adapter always has at
     * least one item.
     */
    public JDViewAdapter(FragmentActivity activity, List<News> datas) {

        mDatas = datas;
        mActivity = activity;
        if (datas == null || datas.isEmpty())
            throw new RuntimeException("nothing to show");
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public News getItem(int position) {
        return mDatas.get(position);
    }

    public View getView(final JDAdverView jdAdverView) {
        // Inflated with no parent, so the view has no layout params until it is added.
        return LayoutInflater.from(jdAdverView.getContext()).inflate(R.layout.item, null);
    }

    public void setItem(View view, final News data) {
        ((TextView) view.findViewById(R.id.title)).setText(data.getTitle());
        TextView tag = (TextView) view.findViewById(R.id.tag);
        // Type 0 shows the fixed label 热点; other types show the item's sdType text.
        if(data.getType().shortValue() == 0){
            tag.setText("热点");
        }else {
            tag.setText(data.getSdType());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // Non-zero types cast the activity to MainActivity, so the adapter must be built
                // with one.
                if(data.getType().shortValue() == 0){
                    intent.putExtra("url", data.getLinkUrl());
                    intent.putExtra("title","海鲜头条");
                    mActivity.startActivity(intent);
                }else {
                    ((MainActivity) mActivity).switchTab(2,2);
                }
            }
        });
    }
}
