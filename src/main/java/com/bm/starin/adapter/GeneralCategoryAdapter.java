/*
 * Shows one row per top-level category, each with a name and a grid of its child categories, and
 * tracks which children the user has picked. A tap on a child toggles its id in the list for that
 * row: list1 to list4 for rows 0 to 3, and list5 for every later row. Row 0 takes up to two picks,
 * rows 1 to 3 take one each, and later rows take any number. After each tap the caller's list is
 * rebuilt from the five lists. The per-row lists live in the adapter, so picks survive view
 * recycling.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.GeneralCategoryBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

public class GeneralCategoryAdapter extends BaseAdapter{
    private Context mContext;
    private List<GeneralCategoryBean> listData;
    /**
     * The caller's list of selected ids. The adapter clears and refills it after every child tap,
     * so the caller reads the selection from it.
     */
    private List<String> list;

    /**
     * One shared buffer for child categories. Each getView clears it and fills it with the row's
     * children before handing it to that row's grid adapter.
     */
    private List<GeneralCategoryBean.CategoryBean> categoryBeans = new ArrayList<>();

    public GeneralCategoryAdapter(Context context, List<GeneralCategoryBean> listData,List<String> list) {
        mContext = context;
        this.listData = listData;
        this.list=list;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_general_category, null);
        }
        GeneralCategoryBean bean = listData.get(position);
        categoryBeans.clear();
        categoryBeans.addAll(bean.children);

        TextView star_name = ViewHolder.get(convertView, R.id.star_name);
        SodukuGridView star_recycler = ViewHolder.get(convertView, R.id.star_recycler);

        if (bean != null) {
            star_name.setText(bean.name);
            // A new grid adapter is made on each bind, so the listener captures this row's
            // position. Its children start unselected, so those whose ids the row holds are shown
            // selected again.
            final List<String> held = position == 0 ? list1 : position == 1 ? list2
                    : position == 2 ? list3 : position == 3 ? list4 : list5;
            final CategoryAdapter categoryAdapter = new CategoryAdapter(mContext, categoryBeans) {
                @Override
                void bindView(View view, int i) {
                    super.bindView(view, i);
                    TextView v = (TextView) view.findViewById(R.id.star_name);
                    // The cast expects the child TextView's tag to hold its CategoryBean, as the
                    // click handler below does too.
                    if (held.contains(((GeneralCategoryBean.CategoryBean) v.getTag()).id)) {
                        v.setBackgroundResource(R.drawable.category_unselect);
                        v.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                }
            };
            star_recycler.setAdapter(categoryAdapter);
            // The listener gets the tapped child's TextView and its tag. The type argument is not
            // used here.
            categoryAdapter.setOnItemClickListener(new CategoryAdapter.ItemClickListener() {
                @Override
                public void click(TextView v, int type, Object tag) {
                    // id is an adapter field. Every tap in any row overwrites it, and it is read
                    // only within this call.
                    id = ((GeneralCategoryBean.CategoryBean) tag).id;

                    // Selection state lives in the row's id list, as the grid resets the TextView's
                    // selected flag when it lays its children out again. Selected children use
                    // category_unselect with white text, and deselected ones go back to
                    // category_select.
                    if(position == 0){
                        // Row 0 takes a new id only while it holds at most one, so it stops at two
                        // picks. Example: with [a], tapping b adds it. With [a, b], tapping c only
                        // clears c's selected flag and leaves both the list and c's look
                        // unchanged.
                        if(!list1.contains(id)){
                            if (list1.size()>1) v.setSelected(false);
                            else {
                                list1.add(id);
                                v.setBackgroundResource(R.drawable.category_unselect);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }
                        }else {
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));
                            // Ids are added only when absent, so the list holds a single copy of
                            // id and remove(Object) drops it. The index walk then goes on over the
                            // shorter list without missing a match.
                            for (int i =0;i<list1.size();i++){
                                String heldId = list1.get(i);
                                if(heldId.equals(id)){
                                    list1.remove(list1.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    }else if(position ==1){
                        if(!list2.contains(id)){
                            // Rows 1 to 3 accept a new id only when their list is empty, so each
                            // holds one pick, and that pick must be deselected before another is
                            // taken.
                            if(list2.size() > 0) v.setSelected(false);
                            else {
                                list2.add(id);
                                v.setBackgroundResource(R.drawable.category_unselect);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }
                        }else if(list2.contains(id)){
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));

                            for (int i =0;i<list2.size();i++){
                                String heldId = list2.get(i);
                                if(heldId.equals(id)){
                                    list2.remove(list2.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    }else if (position == 2){
                        if(!list3.contains(id)){
                            if(list3.size() > 0) v.setSelected(false);
                            else {
                                list3.add(id);
                                v.setBackgroundResource(R.drawable.category_unselect);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }
                        }else if(list3.contains(id)){
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));

                            for (int i =0;i<list3.size();i++){
                                String heldId = list3.get(i);
                                if(heldId.equals(id)){
                                    list3.remove(list3.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    }else if(position == 3){
                        if(!list4.contains(id)){
                            if(list4.size() > 0) v.setSelected(false);
                            else {
                                list4.add(id);
                                v.setBackgroundResource(R.drawable.category_unselect);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }
                        }else if(list4.contains(id)){
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));

                            for (int i =0;i<list4.size();i++){
                                String heldId = list4.get(i);
                                if(heldId.equals(id)){
                                    list4.remove(list4.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    }else {
                        // Rows from position 4 on share list5 and add with no cap. An id picked in
                        // one of them is also shown as picked in any such row whose children carry
                        // that id, once that row is bound.
                        if(!list5.contains(id)){

                            list5.add(id);
                            v.setBackgroundResource(R.drawable.category_unselect);
                            v.setTextColor(mContext.getResources().getColor(R.color.white));
                            v.setSelected(true);

                        }else if(list5.contains(id)){
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));

                            for (int i =0;i<list5.size();i++){
                                String heldId = list5.get(i);
                                if(heldId.equals(id)){
                                    list5.remove(list5.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    }

                    // Rebuilt in row order from rows 0 to 3, then the ids of the rows from 4 on.
                    list.clear();
                    // Each list keeps its tap order. For example, row 0 [a, b] and row 2 [c] give
                    // [a, b, c].
                    list.addAll(list1);
                    list.addAll(list2);
                    list.addAll(list3);
                    list.addAll(list4);
                    list.addAll(list5);
                }
            });
        }
        return convertView;
    }

    /**
     * These lists are private and start empty, and only the grid click handlers change them, so a
     * rebind reads the same picks back through held.
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private List<String> list3 = new ArrayList<>();
    private List<String> list4 = new ArrayList<>();
    private List<String> list5 = new ArrayList<>();
    String id = null;
}
