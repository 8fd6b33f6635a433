/*
 * Pages through a list of JSON strings, building one MathAssessReviewFragment per position. Each
 * fragment is cached in a SparseArray keyed by position, so repeated getItem calls return the same
 * instance. setJsons swaps the data, drops every cached fragment and asks the pager to refresh.
 * The work and student ids stay fixed for the adapter's lifetime.
 */
package com.iflytek.icola.module_math.modules.auto_assess.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.icola.module_math.modules.auto_assess.MathAssessReviewFragment;

import java.util.List;

public class PicFragmentAdapter extends FragmentPagerAdapter {
    private List<String> mJsons;
    private final String mWorkId;
    private final String mStudentId;
    private SparseArray<MathAssessReviewFragment> fragmentSparseArray = new SparseArray<>();

    public PicFragmentAdapter(FragmentManager fm, List<String> jsons, String workId, String studentId) {
        super(fm);
        mJsons = jsons;
        mWorkId=workId;
        mStudentId=studentId;
    }

    /**
     * Clearing the cache first makes later getItem calls build fragments from the new strings
     * instead of returning ones made from the old list.
     */
    public void setJsons(List<String> jsons) {
        mJsons = jsons;
        if(fragmentSparseArray!=null){
            fragmentSparseArray.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        MathAssessReviewFragment fragment = fragmentSparseArray.get(position);
        if (fragment == null) {
            fragment = MathAssessReviewFragment.newInstance(mJsons.get(position), mWorkId, mStudentId, position);
            fragmentSparseArray.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero pages.
        return mJsons != null && mJsons.size() > 0 ? mJsons.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }
}
