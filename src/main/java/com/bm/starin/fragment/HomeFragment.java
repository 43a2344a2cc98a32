/*
 * Builds the home screen's tab strip and pager from categories fetched from the server, one
 * HomeOtherFragment per category. init reads language and user id and posts the request; the
 * success listener copies the categories and calls initTabLayout, which rebuilds every page
 * fragment and a new pager adapter. Two toggle buttons switch the list type between 0 and 1 and
 * rebuild the tabs on the current page. A sticky EventBus event tagged "HomeOtherFragment" saves
 * the current page and tab, refetches, and the rebuild then restores that position.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.adapter.StarSingleAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.CategoryBeans;
import com.bm.starin.bean.UpHomePageDataBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.MyViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";
    @BindView(R.id.tab_layout)
    SlidingTabLayout tab_layout;
    @BindView(R.id.view_pager)
    MyViewPager view_pager;
    @BindView(R.id.star_double)
    ImageView star_double;
    @BindView(R.id.star_single)
    ImageView star_single;
    private StarListAdapter starListAdapter;
    private StarSingleAdapter starSingleAdapter;
    private HomeOtherFragment homeOtherFragment;
    private String language;
    private String[] title;
    private List<CategoryBeans> categoryBeans = new ArrayList<>();
    private SharedPreferencesUtil spu;
    private List<HomeOtherFragment> mFragments;
    private MyPagerAdapter mAdapter;
    private DialogHelper mDialogHelper;
    private String userId;
    /**
     * List type handed to every new HomeOtherFragment; starts at 1 and is changed only by the two
     * toggle buttons.
     */
    private int listType = 1;
    /**
     * Tab selected after a rebuild; it starts at 1, so the first load selects the second tab, and
     * each toggle sets it to the page being shown.
     */
    private int index = 1;
    private static final int RECEIVE_PUSH = 1234;
    /**
     * Set by upHomeData and consumed by the next initTabLayout, which restores the saved position
     * and clears it, so a toggle rebuild does not reuse an old position.
     */
    private boolean reDuction = false;
    private int currentIndex = 1;
    /**
     * Pager item and tab position saved just before an event-driven refetch, for initTabLayout to
     * restore.
     */
    private int currentItem, currentTab;

    @Override
    protected void initView() {
        init();
        addListeners();
    }

    @Override
    protected int setContentView() {
        // Registering with EventBus here pairs with the unregister in onDestroy; EventBus rejects
        // registering the same object twice, so this must run once per instance.
        EventBus.getDefault().register(this);
        return R.layout.fragment_home;
    }

    /**
     * Nothing is deferred here; the category request starts from initView through init.
     */
    @Override
    protected void lazyLoad() {

    }

    private void init() {
        view_pager.setNoScroll(false);
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        spu = new SharedPreferencesUtil(getMainActivity(), "user_info");
        // The stored user id goes out as memberId with the category request.
        userId = spu.getStringByKey("user_info_id");
        getCategory();
    }

    private void addListeners() {
        star_double.setOnClickListener(this);
        star_single.setOnClickListener(this);
    }

    // 初始化TabLayout
    private void initTabLayout(List<CategoryBeans> ones, int index) {
        // Each call builds fresh page fragments and a fresh adapter, so pages lose their state on
        // every toggle or refresh; the page count equals the number of categories.
        mFragments = new ArrayList<>();
        for (int i = 0; i < ones.size(); i++) {
            mFragments.add(new HomeOtherFragment(ones.get(i).id, listType, ones.get(i).name));
        }

        // The child fragment manager is used because the pages live inside this fragment.
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments, ones);
        view_pager.setAdapter(mAdapter);
        tab_layout.setViewPager(view_pager);
        tab_layout.setTextBold(0);
        tab_layout.setCurrentTab(index);
        tab_layout.setSnapOnTabClick(true);
        view_pager.setNoScroll(false);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Runs after setCurrentTab(index), so after an event refresh the saved position wins.
        // Example: the user is on page 3 when the event arrives, currentItem becomes 3, the
        // refetch calls this method, which first selects index and then moves back to 3.
        if (reDuction) {
            view_pager.setCurrentItem(currentItem);
            tab_layout.setCurrentTab(currentTab);
            reDuction = false;
        }
    }

    /**
     * Both lists are read by the same position, so they must be the same length; initTabLayout
     * builds the fragments from the categories, one per entry.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<HomeOtherFragment> fragments;
        private List<CategoryBeans> typeOnes;

        public MyPagerAdapter(FragmentManager fm, List<HomeOtherFragment> mFragments, List<CategoryBeans> ones) {
            super(fm);
            fragments = mFragments;
            typeOnes = ones;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeOnes.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initTabLayout rather than creating one, so each page
            // gets its category id and list type from that call.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * 获取页签数据
     */
    private void getCategory() {
        String url = URLs.GET_HOMEPAGE_CATEGORY;
        HashMap<String, String> params = new HashMap<String, String>();
        // The language code is sent as Locale gives it, without the mapping to "cn" that
        // CategoryFragment uses.
        params.put("language", language);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> httpVolleyRequest = new HttpVolleyRequest<BaseData>(getMainActivity(), false);
        httpVolleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, CategoryBeans.class, successListener1(), errorListener());
    }

    /**
     * Sticky delivery hands over the last posted event when this object registers, and MAIN runs
     * the handler on the UI thread, which the view reads below need.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void upHomeData(UpHomePageDataBean upHomePageDataBean) {
        String tag = upHomePageDataBean.getTag();
        boolean isUpdata = upHomePageDataBean.isUpdata();
        // All three must hold: an event with any other tag or a false flag is ignored.
        if ((upHomePageDataBean != null) && (tag.equals("HomeOtherFragment")) && (isUpdata)) {
            // Positions are read before the request, because the rebuild after the response resets
            // the pager.
            currentItem = view_pager.getCurrentItem();
            currentTab = tab_layout.getCurrentTab();
            reDuction = true;
            getCategory();
        }
    }

    /**
     * successListener
     */
    private Response.Listener<BaseData> successListener1() {
        return new Response.Listener<BaseData>() {

            @Override
            public void onResponse(BaseData response) {
                // An answer that comes after the fragment has left its activity has no screen to
                // fill.
                if (getActivity() == null) {
                    return;
                }
                // 请求成功
                if ("1".equals(response.status)) {
                    // With a null list the existing tabs stay as they are.
                    if (response.data.list != null) {
                        Log.e("===homefragment===1", "onResponse: " + response.msg);
                        categoryBeans.clear();
                        categoryBeans.addAll(response.data.list);
                        title = new String[categoryBeans.size()];
                        for (int i = 0; i < categoryBeans.size(); i++) {
                            title[i] = categoryBeans.get(i).name;
                        }
                        // Selects index, which is still 1 or the page saved by the last toggle.
                        initTabLayout(categoryBeans, index);
                    }
                    // Inside the success branch any message from the server is also shown as a
                    // toast.
                    if (response.msg != null) {
                        Log.e("===homefragment===2", "onResponse: " + response.msg);
                        Toast.makeText(getActivity(), response.msg, Toast.LENGTH_LONG).show();
                    }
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
                Log.e("===homefragment===", "onError:aaa " + error.toString());
                // The same detached-fragment guard as in the success listener keeps the toast from
                // running without an activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two buttons swap visibility so only one shows at a time; each sets the list type
            // and rebuilds the tabs from the cached categories without a new request.
            case R.id.star_double:
                star_single.setVisibility(View.VISIBLE);
                star_double.setVisibility(View.GONE);
                listType = 0;
                // Keeps the page being viewed so the rebuilt pager opens on it.
                index = view_pager.getCurrentItem();
                initTabLayout(categoryBeans, index);
                break;
            case R.id.star_single:
                star_single.setVisibility(View.GONE);
                star_double.setVisibility(View.VISIBLE);
                listType = 1;
                index = view_pager.getCurrentItem();
                initTabLayout(categoryBeans, index);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
