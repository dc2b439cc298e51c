/*
 * Pages through a list of BaseFragment instances, one page per entry, and returns the same
 * instance for a position each time. A null fragment list becomes an empty one, so getCount gives
 * 0 instead of failing. Titles are used only when there is exactly one per fragment; otherwise
 * every page falls back to the default title, which is null.
 */
package com.cyvevel.three.mirror.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyvevel.three.mirror.base.BaseFragment;

import java.util.ArrayList;

/**
 * des:FragmentAdapter
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments=fragments;
        if(fragments==null){
            this.fragments=new ArrayList<>();
        }
    }

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments,ArrayList<String> titles) {
        super(fm);
        this.fragments=fragments;
        if(fragments==null){
            this.fragments=new ArrayList<>();
        }
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // E.g. three fragments with two titles fall back on every page, not just the third.
        if(titles!=null&&titles.size()==fragments.size()){
            return titles.get(position);
        }else{
            return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
