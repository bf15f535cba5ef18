/*
 * Extends the Umeng share callback activity and overrides onActivityResult so any result reaching
 * it is dropped.
 */
package cn.britenor.android.youban;

import android.content.Intent;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are deliberately ignored here.
	}
}
