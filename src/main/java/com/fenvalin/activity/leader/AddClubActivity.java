/*
 * Shows the current group's weixin number and, when the image is tapped, copies that number to the
 * clipboard and opens the weixin app through a view intent; if the number is empty, a toast is
 * shown instead. The number is read from XiandaApplication once in onCreate, so later changes to
 * the group do not appear until the screen is created again.
 */
package com.fenvalin.activity.leader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalin.BaseActionBarActivity;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.Utils.ToastUtils;
import com.fenvalin.XiandaApplication;
import com.fenvalin.httpEry.Server;

/**
 * Desc  加入club 页面 
 */

public class AddClubActivity extends BaseActionBarActivity implements View.OnClickListener {

	private final String TITLE="加入Club";
	TextView weixinnum;
	ImageView add_xiaoxian;
	
    /**
     * 当Activity被初次创建的时候会调用此方法
     */
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.setContentView(LayoutInflater.from(mCtx).inflate(R.layout.activity_add_club, null));
        
        weixinnum=(TextView) findViewById(R.id.weixinnum);
        add_xiaoxian=(ImageView) findViewById(R.id.add_xiaoxian);
        
        // The group in XiandaApplication must already be set when this screen opens; its weixin
        // number is shown exactly as stored.
        String text=XiandaApplication.getGroup().getWeixinNumber();
        
        weixinnum.setText(text);
        
        add_xiaoxian.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				// The check reads the label rather than a saved string, so it tests exactly what
				// the user sees; the copy and the launch happen only for a non-empty number.
				if (!RegUtils.CheckStringToNull(weixinnum.getText())) {
					
					// The number is copied before the other app starts, so it is ready to paste
					// there.
					cm.setText(weixinnum.getText());
					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/recommendation")) );
					
				} else {
					
					ToastUtils.showShortToast(mCtx, "该Club暂无客服微信号");
					
				}

			}
		});
        
    }

    /**
     *当此Activity由另外一个Activity返回的时候被调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests for this screen go through a LeaderServ, and configActionBar supplies TITLE as the
     * bar title.
     */
    @Override
    protected Server configServ() {
        LeaderServ serv = new LeaderServ();
        return serv;
    }

    @Override
    protected CharSequence configActionBar() {
        return TITLE;
    }

    @Override
    protected View configActionBarRightView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
