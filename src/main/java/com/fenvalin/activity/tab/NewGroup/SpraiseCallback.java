/*
 * Declares addSpraise and minuSpraise, each taking a Fruit, the triggering View, a TextView and an
 * int position.
 */
package com.fenvalin.activity.tab.NewGroup;

import android.view.View;
import android.widget.TextView;

import com.fenvalin.bean.Fruit;

/**
 * @Description: 点赞接口
 */

public interface SpraiseCallback {
	public void addSpraise(Fruit mFruit, View view,TextView spriasenum,int position);
	public void minuSpraise(Fruit mFruit, View view,TextView spriasenum,int position);
}
