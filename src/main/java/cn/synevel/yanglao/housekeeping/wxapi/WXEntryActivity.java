/*
 * Empty activity subclass whose behaviour comes wholly from WXCallbackActivity.
 */
package cn.synevel.yanglao.housekeeping.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
