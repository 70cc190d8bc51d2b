/*
 * Reuses the area picker as it is; every constructor argument goes straight to the base class, so
 * it loads and reports choices exactly as PopupWindowArea does.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.view.View;

import cn.calmelio.interfaces.ICustomListener;

// 创业板块的地域弹窗：省、市、区县，上次的选择按type键从SetMgr读回，提交交给SelectType
public class PopupWindowEntrepreneurArea extends PopupWindowArea {

	public PopupWindowEntrepreneurArea(Activity context, View view, float width, ICustomListener listener,
			String type, boolean isVisibleCenter) {
		super(context, view, width, listener, type, isVisibleCenter);
	}
}
