/*
 * Pages a list of fragments in one container, using each fragment itself as its page key. setData
 * adds every fragment to the FragmentManager under a tag made from its class's simple name.
 * instantiateItem attaches the fragment found by that tag, or else adds it. destroyItem only
 * detaches, so the manager keeps the fragment for the next attach.
 */
package com.fenvalin.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends PagerAdapter{

    private FragmentManager fragmentManager;
    private List<Fragment> frags=null;
    private ViewGroup mContainer;

    public FragmentAdapter(Context ctx, FragmentManager fm, ViewGroup container) {
	fragmentManager = fm;
	frags = new ArrayList<Fragment>();
	mContainer = container;
    }

    @Override
    public int getCount() {
	return frags.size();
    }
    

    public void setData(List<Fragment> list){
	// A null list yields an empty one, so getCount returns 0 and no transaction runs.
	if(list == null){
	    frags = new ArrayList<Fragment>();
	}else{
	    // Copying into the adapter's own list keeps later changes to the caller's list from
	    // altering the page count.
	    frags.clear();
	    frags.addAll(list);
	}
	for(Fragment fg : frags){
	    fragmentManager.beginTransaction().add(mContainer.getId(), fg,
		    makeFragmentTag(fg)).commitAllowingStateLoss();
	}
	notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return ((Fragment) object).getView() == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	// Uses the fragment's own view rather than the container's child at the page position; only a
	// fragment is detached.
	View rootView = object instanceof Fragment ? ((Fragment) object).getView() : null;
	if (object instanceof Fragment && isViewFromObject(rootView, object)) {
	    fragmentManager.beginTransaction().detach((Fragment) object)
		    .commitAllowingStateLoss();
	}

    }

    /*
     * 首先调用makeFragmentTag()方法得到fragment的tag, 再将该tag传递给
     * findFragmentByTag方法,如果能找到该tag的fragment, 说明该fragment之前已经被装配，所以直接attach即可,
     * 如果没找到， 则说明该fragment尚未被装配过，需要将其add到container中.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	String name = makeFragmentTag(frags.get(position));
	Fragment fg = fragmentManager.findFragmentByTag(name);
	if (fg != null) {
	    fragmentManager.beginTransaction().attach(fg)
		    .commitAllowingStateLoss();
	} else {
	    fg = frags.get(position);
	    fragmentManager.beginTransaction()
		    .add(container.getId(), fg, name)
		    .commitAllowingStateLoss();
	}
	// Returned as the page key that the pager passes back to isViewFromObject and destroyItem.
	return fg;
    }

    /**
     * Instances of one class share a tag, so a lookup by tag cannot tell them apart.
     */
    private String makeFragmentTag(Fragment fg) {

	return fg.getClass().getSimpleName();
    }

}
