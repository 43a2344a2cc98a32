/*
 * Shows a list of posting point rules, one item_publish_lv row each with a description and the
 * points it awards, recycling rows through a MyHolder kept in the row's tag.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.PublishGVBean;

import java.util.List;

public class PublishLVAdapter extends BaseAdapter {

    private List<PublishGVBean.DataBean.PostIntegralRuleListBean> listData;
    private Context mContext;

    public PublishLVAdapter(Context context, List<PublishGVBean.DataBean.PostIntegralRuleListBean> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    /**
     * Swaps the rules by reference; the list redraws only after notifyDataSetChanged is called,
     * and the new list must be non-null because getCount reads its size without a check.
     */
    public void setListData(List<PublishGVBean.DataBean.PostIntegralRuleListBean> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder myHolder;
        if (view == null) {
            myHolder = new MyHolder();
            view = View.inflate(mContext, R.layout.item_publish_lv, null);
            myHolder.star_description = (TextView) view.findViewById(R.id.star_description);
            myHolder.star_integral = (TextView) view.findViewById(R.id.star_integral);
            myHolder.star_bomgang = view.findViewById(R.id.star_bomgang);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // A null description shows as empty text, and an integral of 0 shows nothing rather than
        // "+0"; for example, 10 shows "+10".
        myHolder.star_description.setText(listData.get(i).getDescription() == null ? "" : listData.get(i).getDescription());
        myHolder.star_integral.setText(listData.get(i).getIntegral() == 0 ? "" : "+"+listData.get(i).getIntegral());
        return view;
    }

    class MyHolder {
        TextView star_description;
        TextView star_integral;
        View star_bomgang;
    }
}
