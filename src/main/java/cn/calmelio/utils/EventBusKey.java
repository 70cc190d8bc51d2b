/*
 * Event names kept as string constants; they are non-final statics, so a reassignment changes the
 * key for every sender and receiver.
 */
package cn.calmelio.utils;

public class EventBusKey
{
	public static  String FILEUPLOADSUCCESS = "fileuploadSuccess";
	public static  String GROUPFILEDELETESUCCESS = "groupfiledeleteSuccess";
	public static  String SENDMSGSUCCESS = "sendMsgSuccess";
	public static  String PAYMENTSUCCESS = "paymentSuccess";
	public static  String HAVESERVERMSG = "haveServerMsg";
}
