/*
 * Empty subclass that takes all of its share-callback behaviour from WBShareCallBackActivity.
 */
package cn.synevel.yanglao.housekeeping;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
