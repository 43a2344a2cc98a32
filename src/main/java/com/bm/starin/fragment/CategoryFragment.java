/*
 * Shows the category page: a horizontal row of stars above a grid of categories, both filled from
 * one POST request. initView creates the two lists and their adapters and wires the click
 * handlers; lazyLoad reads the stored user id and picks the request language, then getCategory
 * posts it. The success listener refills both lists in place and notifies the adapters. The star
 * row gets an extra trailing entry with an empty id, which the click handler turns into a jump to
 * the full star list instead of a personal page.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.StarListActivity;
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.adapter.CategoryListAdapter;
import com.bm.starin.adapter.StarCategoryAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.CategoryListBean;
import com.bm.starin.bean.StarCategoryBeans;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.HorizontalListView;
import com.bm.starin.views.MGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CategoryFragment extends BaseFragment {
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    private List<StarCategoryBeans> starCategoryBeans;
    private StarCategoryAdapter starCategoryAdapter;
    @BindView(R.id.star_recycler_title)
    HorizontalListView star_recycler_title;
    @BindView(R.id.star_recycler)
    MGridView star_recycler;
    private List<CategoryListBean> categoryListBeans;
    private CategoryListAdapter categoryListAdapter;
    /**
     * Device language code from Locale, set in initView; it chooses both the request language and
     * the label of the trailing star entry.
     */
    private String language = "";
    private String userId = "";

    @Override
    protected void initView() {
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        // Keeping the grid unfocusable stops it from pulling the ScrollView down to itself, so
        // together with the scroll to 0,0 the page opens at the top.
        star_recycler.setFocusable(false);
        scrollView.smoothScrollTo(0, 0);
        starCategoryBeans = new ArrayList<>();
        categoryListBeans = new ArrayList<>();
        // The adapters hold these same list objects, and the success listener only clears and
        // refills them; assigning new lists would leave the adapters showing the old ones.
        categoryListAdapter = new CategoryListAdapter(getMainActivity(), categoryListBeans);
        star_recycler.setAdapter(categoryListAdapter);
        categoryListAdapter.setOnItemClickListener(new CategoryListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int type, Object tag) {
                switch (type) {
                    // Only click type 0 is handled; the tag must be the clicked CategoryListBean,
                    // whose id goes to TopicActivity under the "user" extra.
                    case 0:
                        Intent intent = new Intent(getContext(), TopicActivity.class);
                        intent.putExtra("user", ((CategoryListBean) tag).id);
                        Log.e("===id===", "onItemClick: id=" + ((CategoryListBean) tag).id);
                        startActivity(intent);
                        break;
                }

            }
        });
        starCategoryAdapter = new StarCategoryAdapter(getMainActivity(), starCategoryBeans);
        star_recycler_title.setAdapter(starCategoryAdapter);
        starCategoryAdapter.setOnItemClickListener(new StarCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int type, Object tag) {
                switch (type) {
                    case 0:
                        // The trailing "more" entry (empty id) opens the list of all stars.
                        Intent intent = new Intent(getContext(), "".equals(((StarCategoryBeans) tag).id)
                                ? StarListActivity.class : OtherPersonalActivity.class);
                        // For the trailing entry this passes an empty string as "user".
                        intent.putExtra("user", ((StarCategoryBeans) tag).id);
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void lazyLoad() {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getMainActivity(), "user_info");
        // Read on every lazyLoad, so memberId follows the account stored at that moment.
        userId = preferencesUtil.getStringByKey("user_info_id");
        // Only "en" and "ko" are sent as they are; every other language, "zh" and "ja" included,
        // is sent as "cn". Example: a Japanese device requests "cn" data but still gets the label
        // "もっと".
        if ("en".equals(language) || "ko".equals(language)) {
            getCategory(language);
        } else {
            getCategory("cn");
        }
    }

    /**
     * 获取分类数据
     */
    private void getCategory(String language) {
        String url = URLs.CATEGORY_PAGE;
        HashMap<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> httpVolleyRequest = new HttpVolleyRequest<>(getMainActivity(), false);
        httpVolleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener(), errorListener());
    }

    /**
     * successListener
     */

    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // 请求成功
                if ("1".equals(response.status)) {
                    Log.e("===fenleijson===", "onResponse: json=" + response.msg);
                    // Each list is replaced only when the response carries it, so a null starList
                    // leaves the current row on screen.
                    if (response.data.starList != null) {
                        // Clearing first keeps a repeated load from stacking a second trailing
                        // entry after the new stars.
                        starCategoryBeans.clear();
                        starCategoryBeans.addAll(response.data.starList);
                        if ("zh".equals(language)) {
                            // Adding at size() appends, so the empty-id entry is always last; "en"
                            // and any language not checked here get "More".
                            starCategoryBeans.add(starCategoryBeans.size(), new StarCategoryBeans("", "更多", ""));
                        } else if ("ko".equals(language)) {
                            starCategoryBeans.add(starCategoryBeans.size(), new StarCategoryBeans("", "더...", ""));
                        } else if ("ja".equals(language)) {
                            starCategoryBeans.add(starCategoryBeans.size(), new StarCategoryBeans("", "もっと", ""));
                        } else {
                            starCategoryBeans.add(starCategoryBeans.size(), new StarCategoryBeans("", "More", ""));
                        }
                        starCategoryAdapter.notifyDataSetChanged();
                    }
                    // The category grid is refreshed independently of the star row, with the same
                    // clear-then-add step.
                    if (response.data.categoryList != null) {
                        categoryListBeans.clear();
                        categoryListBeans.addAll(response.data.categoryList);
                        categoryListAdapter.notifyDataSetChanged();
                    }
                } else if (response.msg != null) {
                    Log.e("===successListener===", "onResponse: " + response.msg);
                    Toast.makeText(getMainActivity(), response.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * errorListener
     */
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败
                Log.e("===categoryfragment===", "onErrorResponse: " + error.toString());
                // On a network error only a generic toast appears; both lists keep their current
                // content.
                Toast.makeText(getMainActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }
}
