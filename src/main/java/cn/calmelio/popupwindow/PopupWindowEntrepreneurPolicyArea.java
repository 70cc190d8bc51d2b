/*
 * Identical to the base picker apart from its name; the 中央 row appears only when the caller passes
 * isVisibleCenter as true.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.view.View;

import cn.calmelio.interfaces.ICustomListener;

// 创业政策的地域弹窗：除省、市、区县外还可选“中央”，它作为szPlace交给SelectType
public class PopupWindowEntrepreneurPolicyArea extends PopupWindowArea {

	public PopupWindowEntrepreneurPolicyArea(Activity context, View view, float width, ICustomListener listener,
			String type, boolean isVisibleCenter) {
		super(context, view, width, listener, type, isVisibleCenter);
	}
}
