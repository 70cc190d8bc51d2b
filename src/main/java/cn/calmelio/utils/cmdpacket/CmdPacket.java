/*
 * Holds a command packet as a map of string attributes plus an optional byte buffer, and converts
 * it to and from a text form of concatenated "<name=value>" pairs. Typed setters store each value
 * as a string, and the matching getters parse it back; when the name is absent they return 0, an
 * empty string or false. SetString merges parsed pairs into the map and GetString writes the map
 * out, so a packet can be rebuilt from its own text. The byte buffer is never part of that text.
 */
package cn.calmelio.utils.cmdpacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class CmdPacket {

	/**
	 * Values are kept as they appear in the text form, so string attributes set through PutAttrib
	 * hold '>' in its escaped form.
	 */
	private Map<String, String> m_mapNameToValue = new HashMap<String, String>();

	private ByteBuffer m_bfAttribData;

	public CmdPacket() {
		m_bfAttribData = null;
	}

	/**
	 * szXns and szCmd must not be null, because PutAttrib calls replace on them.
	 */
	public CmdPacket(String szXns, String szCmd, long ulFromUID, long ulToUID) {
		SetXns(szXns);
		SetCmd(szCmd);
		SetFromUID(ulFromUID);
		SetToUID(ulToUID);
	}

	public void SetXns(String szXns) {
		PutAttrib("xns", szXns);
	}

	public String GetXns() {
		return GetAttrib("xns");
	}

	public void SetCmd(String szCmd) {
		PutAttrib("cmd", szCmd);
	}

	public String GetCmd() {
		return GetAttrib("cmd");
	}

	public void SetFromUID(long ulFromUID) {
		PutAttribUL("fromuid", ulFromUID);
	}

	public long GetFromUID() {
		return GetAttribUL("fromuid");
	}

	public void SetToUID(long ulToUID) {
		PutAttribUL("touid", ulToUID);
	}

	public long GetToUID() {
		return GetAttribUL("touid");
	}

	public void PutAttrib(String szName, String szValue) {
		// A raw '>' would end the pair early when SetString parses the text, so it is swapped for
		// "/:}" here and swapped back in GetAttrib.
		String szTemp = szValue.replace(">", "/:}");
		m_mapNameToValue.put(szName, szTemp);
	}

	public String GetAttrib(String szName) {
		String szValue = m_mapNameToValue.get(szName);
		if (szValue == null) 
			szValue = "";
		else
			szValue = szValue.replace("/:}", ">");
		return szValue;
	}

	public void PutAttribUL(String szName, long ulValue) {
		m_mapNameToValue.put(szName, Long.toString(ulValue));
	}

	public long GetAttribUL(String szName) {
		long ulValue = 0;
		String szValue = m_mapNameToValue.get(szName);
		// An absent or empty value reads as 0; any other text that is not a number makes parseLong
		// throw.
		if (szValue != null && !szValue.equals(""))
			ulValue = Long.parseLong(szValue);
		return ulValue;
	}
	
	public void PutAttribDB(String szName, double ulValue) {
		m_mapNameToValue.put(szName, Double.toString(ulValue));
	}
	
	public double GetAttribDB(String szName) {
		String szValue = m_mapNameToValue.get(szName);
		return szValue != null ? Double.parseDouble(szValue) : 0.0;
	}

	public void PutAttribBL(String szName, boolean bValue) {
		if (bValue)
			m_mapNameToValue.put(szName, "1");
		else
			m_mapNameToValue.put(szName, "0");
	}

	/**
	 * Returns true for "1", or for "true" in any letter case, and false for anything else or when
	 * the name is absent.
	 */
	public boolean GetAttribBL(String szName) {
		String szValue = m_mapNameToValue.get(szName);
		// PutAttribBL stores "1" for true
		return szValue != null ? ("1".equals(szValue) || Boolean.parseBoolean(szValue)) : false;
	}
	
	public void PutAttribUS(String szName, short sValue) {
		m_mapNameToValue.put(szName, Short.toString(sValue));
	}

	public short GetAttribUS(String szName) {
		String szValue = m_mapNameToValue.get(szName);
		return szValue != null ? Short.parseShort(szValue) : 0;
	}

	public void PutAttribUC(String szName, char cValue) {
		m_mapNameToValue.put(szName, Character.toString(cValue));
	}

	public char GetAttribUC(String szName) {
		String szValue = m_mapNameToValue.get(szName);
		// Only the first character of the stored value is returned; an absent name gives the char
		// 0.
		return szValue != null ? szValue.charAt(0) : 0;
	}

	/**
	 * 设置数据段属性
	 * 
	 * @param bfData
	 *            数据缓冲区
	 */
	public void PutAttribDT(ByteBuffer bfData) {
		if (bfData != null) {
			// The caller's buffer is kept by reference, and flip sets its limit to the current
			// position and its position to zero, so pass a buffer that has just been filled.
			m_bfAttribData = bfData;
			((Buffer) m_bfAttribData).flip();
		}
	}

	/**
	 * 获取数据段属性
	 * 
	 */
	public ByteBuffer GetAttribDT() {
		return m_bfAttribData;
	}

	/**
	 * 设置CmdPacket信息
	 * 
	 * @param szData
	 *            ：数据
	 */
	public void SetString(String szData) {
		int chChar;
		int nStart = 0;
		int nNum = 0;
		String strKey = "";
		boolean bEqual = false;
		// Only the first '=' in a pair splits it, so later '=' stay in the value, and a '<' starts
		// a pair only at index 0 or right after '>'; keys already present are overwritten.
		for (int i = 0; i < szData.length(); i++) {
			chChar = szData.charAt(i);
			if (chChar == '<' && (i == 0 || szData.charAt(i - 1) == '>')) {
				nStart = i + 1;
				nNum = 0;
			} else if (chChar == '=' && bEqual == false) {
				bEqual = true;
				strKey = szData.substring(nStart, nStart + nNum - 1);
				nStart = i + 1;
				nNum = 0;
			} else if (chChar == '>') {
				bEqual = false;
				String strValue = szData.substring(nStart,
						nStart + nNum - 1);
				m_mapNameToValue.put(strKey, strValue);
			}
			// nNum counts the characters since the last '<' or '=', that delimiter included, hence
			// the -1 above; for "<a=1>" the '=' at i=2 gives substring(1,2)="a" and the '>' at i=4
			// gives substring(3,4)="1".
			nNum++;
		}
	}

	/**
	 * 得到CmdPacket信息
	 * 
	 * @return 信息字符串
	 */
	public String GetString() {
		StringBuffer szBuffer = new StringBuffer();
		// HashMap iteration order is unspecified, so the pair order in the output can differ from
		// the order of insertion or parsing.
		for (String szKey : m_mapNameToValue.keySet()) {
			szBuffer.append("<");
			szBuffer.append(szKey);
			szBuffer.append("=");
			szBuffer.append(m_mapNameToValue.get(szKey));
			szBuffer.append(">");
		}
		return szBuffer.toString();
	}
}
