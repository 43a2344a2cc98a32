package cn.sharesdk;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的logo描述类 */
public class CustomerLogo {
	/** logo图片 */
	public Bitmap logo;

	/** logo上要显示的文字 */
	public String label;

	/** 点击logo时要执行的监听器 */
	public View.OnClickListener listener;
}
