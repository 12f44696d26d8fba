/*
 * Shows the disclaimer text. It takes the user_protocol2 string resource, replaces the literal
 * placeholders "appName" and "appEmail" with the app_name and app_email resources, and puts the
 * result in a TextView under a top bar with back enabled.
 */
package cn.ralsavo.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.ralsavo.android.R;
import cn.ralsavo.android.base.BaseAbstractActivity;
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView;

public class QuickUserProtocolActivity extends BaseAbstractActivity {
    private QuickTopTitleView mUserProtocolView;
    private TextView mTvProtocol;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView must run first, because it assigns both fields used below.
        initView();
        mUserProtocolView.setTopTitle(R.string.disclaimer);
        String appName = getResources().getString(R.string.app_name);
        String appEmail = getResources().getString(R.string.app_email);
        String spanContent = getResources().getString(R.string.user_protocol2)
                .replace("appName", appName).replace("appEmail", appEmail);
        mTvProtocol.setText(spanContent);
    }

    private void initView() {
        mUserProtocolView = findViewById(R.id.user_protocol_header);
        mUserProtocolView.setTopBackState(true);
        mTvProtocol = findViewById(R.id.tv_user_protocol);
        mUserProtocolView.setOnLeftClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v3_user_protocol;
    }
}
