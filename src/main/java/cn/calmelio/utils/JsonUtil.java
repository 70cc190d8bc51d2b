/*
 * Wraps org.json key lookups and a shared Gson instance for parsing and serialising. Every helper
 * catches its parse errors and returns a fallback instead of throwing. The string getters fall
 * back to an empty string, getInt to 0, getBoolean to false, the Gson converters and getJson to
 * null, and convertListToJson to [].
 */
package cn.calmelio.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description Json工具类 
 * 考虑到性能 使用一个Gson实例，使用convertJsonToObject和
 * convertJsonToList时一定要注意Json字符串和POJO字段名的一致性
 */
public final class JsonUtil 
{
    /**
     * Gson instances are thread-safe, so one shared instance serves all callers; because the field
     * is non-final, replacing it affects every method here.
     */
    public static Gson gson = new Gson();

	public static String getArrayString(String jsonString, String StringName) 
	{
		String string = "";
		
		//创建一个JSON对象
		JSONObject json;
		try 
		{
			json = new JSONObject(jsonString);
			JSONArray jsondata = json.getJSONArray(StringName);
			string = jsondata.toString();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return string;
	}
	
	public static String getString(String jsonString, String StringName) 
	{
		String string = "";

		//创建一个JSON对象
		JSONObject json;
		try 
		{
			json = new JSONObject(jsonString);
			string = json.getString(StringName);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return string;
	}
	public static String getString(JSONObject json, String StringName)
	{
		String string = "";
		try
		{
			string = json.getString(StringName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return string;
	}

	public static int getInt(String jsonString, String StringName) 
	{
		// A missing key, malformed JSON and a real 0 all return 0, so callers cannot tell them
		// apart.
		int key = 0;
		JSONObject jsonObject;
		try 
		{
			jsonObject = new JSONObject(jsonString);
			key = jsonObject.getInt(StringName);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return key;
	}
	
	public static boolean getBoolean(String jsonString, String StringName) 
	{
		boolean result = false;
		JSONObject jsonObject;
		try 
		{
			jsonObject = new JSONObject(jsonString);
			result = jsonObject.getBoolean(StringName);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * @Description 将Json字符串转成指定类型的pojo对象
	 */
	public static <T> T convertJsonToObject(String json, Class<T> clazz)
	{
		T t = null;
		try
		{
			t = gson.fromJson(json, clazz);
		}
		catch (Exception e)
		{
			System.out.println("解析JsonToObject错误:"+e.toString());
		}
		return t;
	}

	/**
	 * @Description 将Json字符串转成指定类型的对象编成一个List
	 */
	public static <T> List convertJsonToList(String json, Type clazz) 
	{
		// clazz must be a full list type, such as one obtained from a TypeToken for a List of X;
		// with plain List.class, Gson fills the list with maps instead of X objects.
		List<T> list = null;
		try 
		{
			list = gson.fromJson(json, clazz);
		} 
		catch (Exception e) 
		{
			System.out.println("解析JsonToList错误:"+e.toString());
		}
		return list;
	}
	/**
	 * @Description 将pojo转成json
	 */
	public static String getJson(Object clazz) 
	{
		String obj = null;
		try
		{
			obj = gson.toJson(clazz);
		} catch (Exception e)
		{
			System.out.println("解析getJson错误:" + e.toString());
		}
		return obj;
	}
	/**
	 * @Description 将List<T>转成json
	 */
	public static String getJson(List<Type> clazz)
	{
		// This overload is chosen only for a List<Type> argument; other lists go to
		// getJson(Object), which produces the same output.
		String obj = null;
		try
		{
			obj = gson.toJson(clazz);
		} catch (Exception e)
		{
			System.out.println("解析getJson错误:" + e.toString());
		}
		return obj;
	}


	public static String convertListToJson(List<String> clazz)
	{
		String obj = "[]";
		try
		{
			// The [] default survives only when toJson throws; a null list serialises to the text
			// null.
			obj = gson.toJson(clazz);
		} catch (Exception e)
		{
			System.out.println("解析getJson错误:" + e.toString());
		}
		return obj;
	}


	/**
	 * @Description 判断是否是一个合法的json
	 */
	public static boolean isGoodJson(String str)
	{
		boolean result = false;
		if(!StringUtils.isEmpty(str))
		{
			try
			{
			    // Parsing is lenient, so input such as a bare word passes as a JSON primitive, not
			    // only objects and arrays.
			    new JsonParser().parse(str);
			        result = true;
			}
			catch (JsonParseException e)
			{
			        System.out.println("错误的json格式:" + str);
			}
		}
		return result;
	}
}
