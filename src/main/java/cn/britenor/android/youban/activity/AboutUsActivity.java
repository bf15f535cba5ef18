/*
 * Shows the app name followed by " V" and the build's version name, and closes on the back row.
 * The views are bound and both methods are called by the AboutUsActivity_ subclass, so that is the
 * class to launch.
 */
package cn.britenor.android.youban.activity;

import android.widget.TextView;

import cn.britenor.android.youban.BuildConfig;
import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们: shows the app name and its version.
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewById
    TextView versionText;

    @AfterViews
    void initViews() {
        // With a version name of "1.2.0" the text reads the app name followed by " V1.2.0"; this
        // needs versionText to be bound already.
        versionText.setText(getString(R.string.app_name) + " V" + BuildConfig.VERSION_NAME);
    }

    @Click(R.id.rl_back)
    void onBackClick() {
        finish();
    }
}
