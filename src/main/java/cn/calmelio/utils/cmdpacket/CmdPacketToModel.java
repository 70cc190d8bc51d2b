/*
 * Turns lists of packet text strings into lists or maps of model objects. Each method walks the
 * list in order, casts each element to String and parses it with CmdPacket.SetString into a fresh
 * packet. All but onFetchCmdPacket then pass that packet to a model constructor, which reads its
 * own fields from it. An empty input gives an empty list, or a map with both entries null for the
 * two detail methods. An element that is not a String throws ClassCastException. An exception from
 * a model constructor propagates, except where the detail methods catch it to try the other model
 * type.
 */
package cn.calmelio.utils.cmdpacket;

import cn.calmelio.MyApplication;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ActionDetailsEntity;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.ImsExpertInfo;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.model.ImsMyCoin;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.model.ImsPolicyAlert;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.MeetingAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: CmdPacketToModel 
* @Description: 将CmdPacket List<String>转为model类对象
*/
public class CmdPacketToModel {
	
	
	/** 
	 * @Title: onFetchImsNews 
	 * @Description: 由cmdpacket资讯数据转为List<ImsNews> 
	 */
	public static List<ImsNews> onFetchImsNews(ArrayList jsonArray){
		List<ImsNews> list = new ArrayList<ImsNews>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			// A new packet is made for each element because SetString only adds to a packet's map,
			// so reusing one would carry attributes from one entry into the next.
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			// onFetchImsNews passes false as the second argument, while onFetchNewsInterpretation,
			// onFetchNewsRecommendList and onFetchPopCmdPacketToImsNews pass true; apart from that
			// the four methods build their lists the same way.
			ImsNews imsNews = new ImsNews(cmdPacket, false);
			list.add(imsNews);
		}
		// The list holds one model per input string, in input order, as long as no element fails.
		return list;
	}
	
	
	/** 
	 * @Title: onFetchNewsInterpretation 
	 * @Description: 由cmdpacket新闻解读数据转为List<ImsNews> 
	 */
	public static List<ImsNews> onFetchNewsInterpretation(ArrayList jsonArray){
		List<ImsNews> list = new ArrayList<ImsNews>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsNews imsNews = new ImsNews(cmdPacket, true);
			list.add(imsNews);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchMeetingAD 
	 * @Description: 由CmdPacket转换为会议广告条MeetingAD 
	 */
	public static List<MeetingAD> onFetchMeetingAD(ArrayList jsonArray){
		List<MeetingAD> list = new ArrayList<MeetingAD>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			MeetingAD meetingAD = new MeetingAD(cmdPacket);
			list.add(meetingAD);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchMeeting 
	 * @Description: 由CmdPacket转换为List<ImsMeeting> ,不包含会议详情的对象
	 */
	public static List<ImsMeeting> onFetchMeeting(ArrayList jsonArray){
		List<ImsMeeting> list = new ArrayList<ImsMeeting>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsMeeting meeting = new ImsMeeting(cmdPacket);
			list.add(meeting);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchMeetingDetail 
	 * @Description: 由CmdPacket转化为包含会议详情的对象，键meeting 和 userinfo
	 */
	public static Map<String,Object> onFetchMeetingDetail(ArrayList jsonArray) {
		// Both results start as null, and each successful construction replaces the previous one.
		// With more than two elements the last packet of each type wins, and a type that never
		// parses stays null in the returned map.
		ImsUserInfo userInfo = null;
		ImsMeeting meeting = null;
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			// Element 1 is tried as a meeting first and every other element as user info first. If
			// that constructor throws, the same packet is tried as the other type, and an
			// exception from the second try propagates. For example, with [user, meeting], element
			// 0 yields userInfo and element 1 yields meeting.
			if(i==1){
				try {
					meeting = new ImsMeeting(cmdPacket);
				} catch (Exception e) {
					userInfo = new ImsUserInfo(cmdPacket);
				}
			}else{
				try {
					userInfo = new ImsUserInfo(cmdPacket);
				} catch (Exception e) {
					meeting = new ImsMeeting(cmdPacket);
				}
			}
		}
		// Callers read the results back under the exact keys "meeting" and "userinfo".
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("meeting", meeting);
		map.put("userinfo", userInfo);
		return map;
	}
	/** 
	 * @Title: onFetchActionDetail 
	 * @Description: 由CmdPacket转化为包含活动详情的对象，键meeting 和 userinfo
	 */
	public static Map<String,Object> onFetchActionDetail(ArrayList jsonArray) {
		ImsUserInfo userInfo = null;
		ActionDetailsEntity meeting = null;
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			// Uses the same index rule as onFetchMeetingDetail, but the non-user entry becomes an
			// ActionDetailsEntity, still stored under the key "meeting".
			if(i==1){
				try {
					meeting = new ActionDetailsEntity(cmdPacket);
				} catch (Exception e) {
					userInfo = new ImsUserInfo(cmdPacket);
				}
			}else{
				try {
					userInfo = new ImsUserInfo(cmdPacket);
				} catch (Exception e) {
					meeting = new ActionDetailsEntity(cmdPacket);
				}
			}
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("meeting", meeting);
		map.put("userinfo", userInfo);
		return map;
	}
	
	/** 
	 * @Title: onFetchTechnology
	 * @Description: 由CmdPacket转为List<ImsTechnologyInfo> 
	 */
	public static List<ImsTechnologyInfo> onFetchTechnology(ArrayList jsonArray) {
		List<ImsTechnologyInfo> list = new ArrayList<ImsTechnologyInfo>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsTechnologyInfo technology = new ImsTechnologyInfo(cmdPacket);
			list.add(technology);
		}
		return list;
	}
	/** 
	 * @Title: onFetchEntre
	 * @Description: 由CmdPacket转为List<EntrepreneurAreaListEntity> 
	 */
	public static List<EntrepreneurAreaListEntity> onFetchEntre(ArrayList jsonArray) {
		List<EntrepreneurAreaListEntity> list = new ArrayList<EntrepreneurAreaListEntity>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			EntrepreneurAreaListEntity imsEntre = new EntrepreneurAreaListEntity(cmdPacket);
			list.add(imsEntre);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchExpert
	 * @Description: 由CmdPacket转为List<ImsExpertInfo> 
	 */
	public static List<ImsExpertInfo> onFetchExpert(ArrayList jsonArray) {
		List<ImsExpertInfo> list = new ArrayList<ImsExpertInfo>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsExpertInfo imsExpertInfo = new ImsExpertInfo(cmdPacket);
			list.add(imsExpertInfo);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchMeetingTicket
	 * @Description: 由CmdPacket转为List<ImsMeetingTicket> 
	 */
	public static List<ImsMeetingTicket> onFetchMeetingTicket(ArrayList jsonArray) {
		List<ImsMeetingTicket> list = new ArrayList<ImsMeetingTicket>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsMeetingTicket imsMeetingTicket = new ImsMeetingTicket(cmdPacket);
			list.add(imsMeetingTicket);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchCmdPacket
	 * @Description: 由CmdPacket转为原始对象类型 
	 */
	public static List<CmdPacket> onFetchCmdPacket(ArrayList jsonArray) {
		List<CmdPacket> list = new ArrayList<CmdPacket>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			// These packets are returned without conversion, so callers read their attributes
			// through GetAttrib and the typed getters.
			list.add(cmdPacket);
		}
		return list;
	}
	
	/** 
	 * @Title: onFetchNewsAlert
	 * @Description: 由CmdPacket转为List<ImsNewsAlert> 
	 */
	public static List<ImsNewsAlert> onFetchNewsAlert(ArrayList jsonArray) {
		List<ImsNewsAlert> list = new ArrayList<ImsNewsAlert>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsNewsAlert imsNewsAlert = new ImsNewsAlert(cmdPacket);
			list.add(imsNewsAlert);
		}
		return list;
	}
	/** 
	 * @Title: onFetchPolicyAlert
	 * @Description: 由CmdPacket转为List<ImsPolicyAlert> 
	 */
	public static List<ImsPolicyAlert> onFetchPolicyAlert(ArrayList jsonArray) {
		List<ImsPolicyAlert> list = new ArrayList<ImsPolicyAlert>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsPolicyAlert imsPolicyAlert = new ImsPolicyAlert(cmdPacket);
			list.add(imsPolicyAlert);
		}
		return list;
	}
	/** 
	 * @Title: onFetchNewsRecommendList
	 * @Description: 由CmdPacket转为List<ImsNews> 
	 */
	public static List<ImsNews> onFetchNewsRecommendList(ArrayList jsonArray) {
		List<ImsNews> list = new ArrayList<ImsNews>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsNews imsPolicyAlert = new ImsNews(cmdPacket,true);
			list.add(imsPolicyAlert);
		}
		return list;
	}
	/** 
	 * @Title: onFetchPopCmdPacketToImsNews
	 * @Description: 由CmdPacket转为List<ImsNews> 
	 */
	public static List<ImsNews> onFetchPopCmdPacketToImsNews(ArrayList jsonArray) {
		List<ImsNews> list = new ArrayList<ImsNews>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsNews imsPolicyAlert = new ImsNews(cmdPacket,true);
			list.add(imsPolicyAlert);
		}
		return list;
	}
	/** 
	 * @Title: onFetchSearchUserInfo
	 * @Description: 由CmdPacket转为List<ImsUserInfo>，不含本地用户
	 */
	public static List<ImsUserInfo> onFetchSearchUserInfo(BaseActivity activity,ArrayList jsonArray) {
		List<ImsUserInfo> list = new ArrayList<ImsUserInfo>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsUserInfo imsPolicyAlert = new ImsUserInfo(cmdPacket);
			
			// The activity's Application must be a MyApplication, or this cast throws
			// ClassCastException.
			MyApplication myApplication = (MyApplication) activity.getApplication();
			// Entries whose m_ulUserID equals the local user's ID are dropped, so the result can
			// be shorter than the input; all other entries keep their input order.
			if(imsPolicyAlert.m_ulUserID != myApplication.GetLocalUserID()){
				list.add(imsPolicyAlert);
			}
		}
		return list;
	}
	/** 
	 * @Title: OnfechCoin
	 * @Description: 由CmdPacket转为List<ImsMyCoin> 
	 */
	public static List<ImsMyCoin> OnfechCoin(ArrayList jsonArray) {
		List<ImsMyCoin> list = new ArrayList<ImsMyCoin>();
		for (int i = 0; i < jsonArray.size(); i++) {
			String strJson = (String) jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			// Unlike onFetchSearchUserInfo, nothing is filtered here, so the result has one
			// ImsMyCoin per input string.
			ImsMyCoin imsMyCoin = new ImsMyCoin(cmdPacket);
			list.add(imsMyCoin);
		}
		return list;
	}
}
