/*
 * Hands out Retrofit service proxies, one per API interface, each kept in its own static field and
 * created on first request. Every getter follows the same pattern: if its field is null, it asks a
 * Retrofit instance to create the interface, stores the result, and returns that same object on
 * all later calls. Most proxies come from RetrofitInstance.GetRetrofitInstance(). A few are bound
 * to Cmd.HttpWebUrl through GetRetrofitInstanceWeb, one to a caller-given URL, one to a
 * cache-enabled instance built from a Context, and the wealth proxy to a Retrofit assembled in
 * place.
 */
package cn.calmelio.common.http;

import android.content.Context;

import cn.calmelio.interfaces.IActionResource;
import cn.calmelio.interfaces.ICalendar;
import cn.calmelio.interfaces.ICoinResource;
import cn.calmelio.interfaces.IContactsResource;
import cn.calmelio.interfaces.IDayListenResource;
import cn.calmelio.interfaces.IDownFile;
import cn.calmelio.interfaces.IEntrepreneurResource;
import cn.calmelio.interfaces.IGroupResource;
import cn.calmelio.interfaces.IHomeResource;
import cn.calmelio.interfaces.ILoanResource;
import cn.calmelio.interfaces.IMainPage;
import cn.calmelio.interfaces.IMeetingResource;
import cn.calmelio.interfaces.IMyAuthentication;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.interfaces.IMyWealth;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.interfaces.IOrgResource;
import cn.calmelio.interfaces.IParkResource;
import cn.calmelio.interfaces.IRedbagResource;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.interfaces.ISignResource;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.interfaces.IToDoResource;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.interfaces.IUploadFile;
import cn.calmelio.interfaces.IUserResource;
import cn.calmelio.utils.Cmd;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UtilHttpRequest
{
	/**
	 * Cache for the meeting proxy. It is null until the first getIMeetingResource call and is
	 * never reset in this class, so the proxy lives as long as the class stays loaded.
	 */
	private static IMeetingResource newsIMeetingResource = null;
	/**
	 * Creation happens only on the first call; every caller after that shares the same proxy
	 * object rather than getting a new one.
	 */
	public static IMeetingResource getIMeetingResource()
	{
		if (newsIMeetingResource == null)
		{
			newsIMeetingResource = RetrofitInstance.GetRetrofitInstance().create(IMeetingResource.class);
		}
		return newsIMeetingResource;
	}

	private static IActionResource newsIActionResource = null;
	public static IActionResource getIActionResource()
	{
		if (newsIActionResource == null)
		{
			newsIActionResource = RetrofitInstance.GetRetrofitInstance().create(IActionResource.class);
		}
		return newsIActionResource;
	}

	private static ITrainingResource newsITrainingResource = null;
	public static ITrainingResource getITrainingResource()
	{
		if (newsITrainingResource == null)
		{
			newsITrainingResource = RetrofitInstance.GetRetrofitInstance().create(ITrainingResource.class);
		}
		return newsITrainingResource;
	}

	private static IGroupResource newsIGroupResource = null;
	public static IGroupResource getIGroupResource()
	{
		if (newsIGroupResource == null)
		{
			newsIGroupResource = RetrofitInstance.GetRetrofitInstance().create(IGroupResource.class);
		}
		return newsIGroupResource;
	}

	private static ISignResource newsISignResource = null;
	public static ISignResource getISignResource()
	{
		if (newsISignResource == null)
		{
			newsISignResource = RetrofitInstance.GetRetrofitInstance().create(ISignResource.class);
		}
		return newsISignResource;
	}

	/**
	 * Proxy for IMyAuthentication on the default instance; the Web variant below is the same
	 * interface on a different Retrofit instance.
	 */
	private static IMyAuthentication newsIMyAuthentication = null;
	public static IMyAuthentication getIMyAuthentication()
	{
		if (newsIMyAuthentication == null)
		{
			newsIMyAuthentication = RetrofitInstance.GetRetrofitInstance().create(IMyAuthentication.class);
		}
		return newsIMyAuthentication;
	}

	/**
	 * Second cache for the same interface as newsIMyAuthentication, kept apart because it is built
	 * from GetRetrofitInstanceWeb, so each Retrofit instance gets its own proxy.
	 */
	private static IMyAuthentication newsIMyAuthenticationWeb = null;
	public static IMyAuthentication getIMyAuthenticationWeb()
	{
		if (newsIMyAuthenticationWeb == null)
		{
			// GetRetrofitInstanceWeb takes the base URL explicitly; passing Cmd.HttpWebUrl sends
			// calls made through this proxy to whatever host that constant names.
			newsIMyAuthenticationWeb = RetrofitInstance.GetRetrofitInstanceWeb(Cmd.HttpWebUrl).create(IMyAuthentication.class);
		}
		return newsIMyAuthenticationWeb;
	}

	private static IMyGold newsIMyGold = null;
	public static IMyGold getIMyGold()
	{
		if (newsIMyGold == null)
		{
			newsIMyGold = RetrofitInstance.GetRetrofitInstance().create(IMyGold.class);
		}
		return newsIMyGold;
	}

	/**
	 * Web-bound IMyGold proxy. getIMyGoldUrl below makes the same
	 * GetRetrofitInstanceWeb(Cmd.HttpWebUrl) call but fills its own field, so the two getters
	 * return two distinct proxy objects with the same base URL.
	 */
	private static IMyGold newsIMyGoldWeb = null;
	public static IMyGold getIMyGoldWeb()
	{
		if (newsIMyGoldWeb == null)
		{
			newsIMyGoldWeb = RetrofitInstance.GetRetrofitInstanceWeb(Cmd.HttpWebUrl).create(IMyGold.class);
		}
		return newsIMyGoldWeb;
	}

	private static IMyGold newsIMyGoldUrl = null;
	/**
	 * Choosing between this getter and getIMyGoldWeb changes only which cached object is returned,
	 * not where requests go.
	 */
	public static IMyGold getIMyGoldUrl()
	{
		if (newsIMyGoldUrl == null)
		{
			newsIMyGoldUrl = RetrofitInstance.GetRetrofitInstanceWeb(Cmd.HttpWebUrl).create(IMyGold.class);
		}
		return newsIMyGoldUrl;
	}

	private static IUserResource newsIUserResource = null;
	/**
	 * Same lazy pattern as the getters above: the first call creates the proxy from the default
	 * instance, and later calls reuse it.
	 */
	public static IUserResource getIUserResource()
	{
		if (newsIUserResource == null)
		{
			newsIUserResource = RetrofitInstance.GetRetrofitInstance().create(IUserResource.class);
		}
		return newsIUserResource;
	}

	/**
	 * Field name kept as is; it holds the IEntrepreneurResource proxy.
	 */
	private static IEntrepreneurResource newsResource = null;
	public static IEntrepreneurResource getIEntrepreneurResource()
	{
		if (newsResource == null)
		{
			newsResource = RetrofitInstance.GetRetrofitInstance().create(IEntrepreneurResource.class);
		}
		return newsResource;
	}

	private static ILoanResource newsILoanResource = null;
	public static ILoanResource getILoanResource()
	{
		if (newsILoanResource == null)
		{
			newsILoanResource = RetrofitInstance.GetRetrofitInstance().create(ILoanResource.class);
		}
		return newsILoanResource;
	}

	private static IRedbagResource newsIRedbagResource = null;
	public static IRedbagResource getIRedbagResource()
	{
		if (newsIRedbagResource == null)
		{
			newsIRedbagResource = RetrofitInstance.GetRetrofitInstance().create(IRedbagResource.class);
		}
		return newsIRedbagResource;
	}

	private static IParkResource newsIParkResource = null;
	public static IParkResource getIParkResource()
	{
		if (newsIParkResource == null)
		{
			newsIParkResource = RetrofitInstance.GetRetrofitInstance().create(IParkResource.class);
		}
		return newsIParkResource;
	}

	private static IHomeResource newsIHomeResource = null;
	public static IHomeResource getIHomeResource(){
		if (newsIHomeResource == null){
			newsIHomeResource = RetrofitInstance.GetRetrofitInstance().create(IHomeResource.class);
		}
		return newsIHomeResource;
	}

	private static IOrgResource newsIOrgResource = null;
	public static IOrgResource getIOrgResource(){
		if (newsIOrgResource == null){
			newsIOrgResource = RetrofitInstance.GetRetrofitInstance().create(IOrgResource.class);
		}
		return newsIOrgResource;
	}

	private static ICoinResource newsICoinResource = null;
	public static ICoinResource getICoinResource(){
		if (newsICoinResource == null){
			newsICoinResource = RetrofitInstance.GetRetrofitInstance().create(ICoinResource.class);
		}
		return newsICoinResource;
	}

	/**
	 * Default-instance IServerResource proxy; compare the plural getter below, which serves the
	 * same interface from GetRetrofitInstanceWeb.
	 */
	private static IServerResource newsIServerResource = null;
	public static IServerResource getIServerResource(){
		if (newsIServerResource == null){
			newsIServerResource = RetrofitInstance.GetRetrofitInstance().create(IServerResource.class);
		}
		return newsIServerResource;
	}

	private static IServerResource newsIServerResources = null;
	/**
	 * Returns the IServerResource proxy bound to Cmd.HttpWebUrl. The singular getIServerResource
	 * uses the default instance, so picking the wrong getter sends the same call through a
	 * different Retrofit instance.
	 */
	public static IServerResource getIServerResources(){
		if (newsIServerResources == null){
			newsIServerResources = RetrofitInstance.GetRetrofitInstanceWeb(Cmd.HttpWebUrl).create(IServerResource.class);
		}
		return newsIServerResources;
	}

	private static IToDoResource toDoResource = null;
	public static IToDoResource getIToDoResource()
	{
		if (toDoResource == null){
			toDoResource = RetrofitInstance.GetRetrofitInstance().create(IToDoResource.class);
		}
		return toDoResource;
	}

	private static IContactsResource contactsResource = null;
	public static IContactsResource getIContactsResource() {
		if (contactsResource == null){
			contactsResource = RetrofitInstance.GetRetrofitInstance().create(IContactsResource.class);
		}
		return contactsResource;
	}

	/**
	 * Proxy for the no-argument overload only; the URL overload below has a separate field, so the
	 * two never overwrite each other.
	 */
	private static IUploadFile newsIUploadFile = null;
	public static IUploadFile getIUploadFile()
	{
		if (newsIUploadFile == null)
		{
			newsIUploadFile = RetrofitInstance.GetRetrofitInstance().create(IUploadFile.class);
		}
		return newsIUploadFile;
	}

	private static IUploadFile newsIUploadFileWithUrl = null;
	/**
	 * The url argument is read only while the field is still null. Once a proxy exists, later
	 * calls return it whatever url they pass: a first call with url A followed by a call with url
	 * B both get the A-bound proxy.
	 */
	public static IUploadFile getIUploadFile(String url)
	{
		if (newsIUploadFileWithUrl == null)
		{
			newsIUploadFileWithUrl = RetrofitInstance.GetRetrofitInstance(url).create(IUploadFile.class);
		}
		return newsIUploadFileWithUrl;
	}

	private static ITechnologyResource newsITechnologyResource = null;
	public static ITechnologyResource getITechnologyResource()
	{
		if (newsITechnologyResource == null)
		{
			newsITechnologyResource = RetrofitInstance.GetRetrofitInstance().create(ITechnologyResource.class);
		}
		return newsITechnologyResource;
	}

	private static IMainPage newIMainPage = null;
	/**
	 * The context is used only on the first call to build the cache-enabled Retrofit instance;
	 * later calls ignore the argument and return the stored proxy.
	 */
	public static IMainPage getINewIMainPage(Context context){
		if (newIMainPage == null){
			newIMainPage = RetrofitInstance.GetCacheRetrofitInstance(context).create(IMainPage.class);
		}
		return newIMainPage;
	}

	private static INewsResource newsINewsResource = null;
	public static INewsResource getINewsResource()
	{
		if (newsINewsResource == null)
		{
			newsINewsResource = RetrofitInstance.GetRetrofitInstance().create(INewsResource.class);
		}
		return newsINewsResource;
	}

	private static IMyWealth newsIMyWealth = null;
	public static IMyWealth getIMyWealth()
	{
		if (newsIMyWealth == null)
		{
			// Builds its own Retrofit with just the Cmd.HttpUrl base URL and a Gson converter
			// instead of going through RetrofitInstance, so whatever that factory configures does
			// not apply to IMyWealth calls.
			Retrofit returnRetrofit = new Retrofit.Builder()
					.baseUrl(Cmd.HttpUrl)
					.addConverterFactory(GsonConverterFactory.create())
					.build();
			// Only the proxy is stored; the local Retrofit built above is not kept in any field.
			newsIMyWealth = returnRetrofit.create(IMyWealth.class);
		}
		return newsIMyWealth;
	}

	private static IDayListenResource newsIDayListenResource = null;
	public static IDayListenResource getIDayListenResource()
	{
		if (newsIDayListenResource == null)
		{
			newsIDayListenResource = RetrofitInstance.GetRetrofitInstance().create(IDayListenResource.class);
		}
		return newsIDayListenResource;
	}

	private static ICalendar newsICalendar = null;
	public static ICalendar getICalendar()
	{
		if (newsICalendar == null)
		{
			newsICalendar = RetrofitInstance.GetRetrofitInstance().create(ICalendar.class);
		}
		return newsICalendar;
	}

	private static IDownFile downFile = null;
	/**
	 * Default-instance IDownFile proxy, created on first use and shared afterwards like the
	 * others.
	 */
	public static IDownFile getIDownFile(){
		if (downFile == null){
			downFile = RetrofitInstance.GetRetrofitInstance().create(IDownFile.class);
		}
		return downFile;
	}
}
