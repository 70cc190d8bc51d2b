/*
 * Callbacks a dialog raises on cancel, confirm and control taps and once after it is created, each
 * receiving the Dialog and a tag object.
 */
package cn.calmelio.utils;

import android.app.Dialog;

public interface IDialogAlertListener
{
	public void onDialogCancel(Dialog dialog, Object tag);					//点击取消按钮时触发
	public void onDialogOk    (Dialog dialog, Object tag);					//点击确认按钮时触发
	public void onDialogControl(Dialog dialog, Object tag);					//点击控制时触发
	public void onDialogCreate(Dialog dialog, Object tag);					//窗口创建完毕时触发
}
