package com.fenvalin;

import android.view.KeyEvent;
import android.widget.Toast;

import com.fenvalin.httpEry.Server;

public class MainTabBaseActivity extends BaseActivity {
 private long mExitTime=0;
 @Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
		// Back exits only when pressed twice within 2000 ms. The first press shows a toast and
		// records the time. Back returns true; other keys go to the default handling.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再按一次将退出【" + getString(R.string.app_newname)
					+ "】", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			XiandaApplication.clearAllActivity();
			finish();
		}
		break;
	}
	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
}
@Override
protected Server configServ() {
	return null;
}
	
}
