package cn.sharesdk;

import cn.sharesdk.framework.Platform;

/** 分享内容定制回调 */
public interface ShareContentCustomizeCallback {

	/**
	 * 对不同平台的分享内容作出不同定制
	 *
	 * @param platform 即将执行分享的平台对象
	 * @param paramsToShare 分享参数
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
