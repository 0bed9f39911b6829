/*
 * Holds the active game language and a static table of localized strings loaded from per-language
 * XML assets. setLanguage picks the XML file for a locale name, parses it into stringCustom keyed
 * by resource ids, and records the matching language index. setDefaultLanguage chooses that locale
 * and then delegates to setLanguage. Other code reads the index through getGameLanguage or
 * getFileSuffix and fetches text through getText or getString. The language index also selects
 * text columns in the hint data.
 */
package com.lantenor.Utility;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.lantenor.hero.R;
import com.lantenor.main.MainController;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguageMgr {
	/**
	 * Values are a String for a string entry or a String[] for a string-array entry, so callers
	 * must use the getter that matches the entry type.
	 */
	public static HashMap<Integer, Object> stringCustom = new HashMap<Integer, Object>();

	public static final String LAN_XML_CHINESE = "res/xml/chinese.xml";
	public static final String LAN_XML_ENGLISH = "res/xml/english.xml";
	public static final String LAN_XML_GERMAN = "res/xml/german.xml";
	public static final String LAN_XML_SPANISH = "res/xml/spanish.xml";
	public static final String LAN_XML_FRENCH = "res/xml/french.xml";
	public static final String LAN_XML_ZHHK = "res/xml/zh_hk.xml";
	public static final String LAN_XML_JAPANESE = "res/xml/japanese.xml";
	public static final String LAN_XML_KOREAN = "res/xml/korean.xml";

	public static final String LOCALIZABLE_CN = "ZH_CN";
	public static final String LOCALIZABLE_EN = "English";
	public static final String LOCALIZABLE_DE = "German";
	public static final String LOCALIZABLE_ES = "Spanish";
	public static final String LOCALIZABLE_FR = "French";
	public static final String LOCALIZABLE_HK = "ZH_HK";
	public static final String LOCALIZABLE_JP = "Japanese";
	public static final String LOCALIZABLE_KR = "Korean";

	/**
	 * These values double as column offsets in the hint CSV, and E_LAN_END is the language count;
	 * the order must not change without updating that data.
	 */
	public static final int E_LAN_CN = 0;
	public static final int E_LAN_HK = 1;
	public static final int E_LAN_EN = 2;
	public static final int E_LAN_JP = 3;
	public static final int E_LAN_ES = 4;
	public static final int E_LAN_DE = 5;
	public static final int E_LAN_FR = 6;
	public static final int E_LAN_KR = 7;
	public static final int E_LAN_END = 8;

	/**
	 * Stays Chinese until setLanguage changes it.
	 */
	public static int mGameLanguage = E_LAN_CN;

	private static LanguageMgr instance = null;

	public static LanguageMgr getInstance() {
		if (instance == null) {
			instance = new LanguageMgr();
		}
		return instance;
	}

	private LanguageMgr() {
		initLanguage(MainController.mContext);
	}

	public int getGameLanguage() {
		return mGameLanguage;
	}

	public void initLanguage(Context context) {
	}

	public static String getString(int strId) {
		return (String) stringCustom.get(strId);
	}

	public static String[] getStringArray(int strArrId) {
		return (String[]) stringCustom.get(strArrId);
	}

	/**
	 * Consumes parser events until the next node named string-array, the closing tag, and collects
	 * the text after each item start tag.
	 */
	private static String[] readStringArray(XmlResourceParser xmlParser) throws XmlPullParserException, IOException {
		LinkedList<String> items = new LinkedList<String>();
		while (true) {
			xmlParser.next();
			String nodeName = xmlParser.getName();
			if ("string-array".equals(nodeName)) {
				break;
			}
			nodeName = xmlParser.getName();
			// getName is null for text events, so the START_TAG check must come first to keep
			// equals from being called on null.
			if (xmlParser.getEventType() == XmlPullParser.START_TAG && nodeName.equals("item")) {
				xmlParser.next();
				String value = xmlParser.getText();
				items.add(value);
			}
		}
		String[] array = new String[items.size()];
		array = items.toArray(array);
		return array;
	}

	/**
	 * Parses one XML asset into stringCustom; if the file cannot be opened, it logs and returns
	 * with the table unchanged.
	 */
	private static void readStringsXML(Context context, String xmlFileName) {
		XmlResourceParser xmlParser = null;

		try {
			xmlParser = context.getAssets().openXmlResourceParser(xmlFileName);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (xmlParser == null) {
			Utility.error("readStringXML, xml parser is null, file name =" + xmlFileName);
			return;
		}
		try {
			int eventType = xmlParser.next();
			Class<R.string> stringId = R.string.class;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT){
					// ignore
				}
				else if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG) {
					String nodeName = xmlParser.getName();
					if ("string".equals(nodeName)) {
						// The first attribute is taken as the entry name, whatever its attribute
						// name.
						xmlParser.getAttributeName(0);
						String name = xmlParser.getAttributeValue(0);
						eventType = xmlParser.next();
						// A string element with no text, such as an empty tag, produces no entry.
						if (eventType == XmlPullParser.TEXT) {
							String value = xmlParser.getText();
							int id = Utility.getIDInRFile(stringId, name, value);
							// Entries are added without clearing the table, so ids missing from a
							// newly loaded file keep the text from an earlier language.
							stringCustom.put(id, value);							
						}
					} else if ("string-array".equals(nodeName)) {
						xmlParser.getAttributeName(0);
						String name = xmlParser.getAttributeValue(0);
						String[] array = readStringArray(xmlParser);						
						int stringArrayId = Utility.getIDInRFile(stringId, name, array);
						stringCustom.put(stringArrayId, array);
					}
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The parser is closed on every path once it has been opened, including after a parse
			// error.
			if (xmlParser != null) {
				xmlParser.close();
				System.gc();
			}
		}

	}

	/**
	 * Any unrecognized locale name falls back to the English file and index.
	 */
	public static void setLanguage(Context context, String language) {// 设置语言
		if (language.equals(LOCALIZABLE_CN)) {
			readStringsXML(context, LAN_XML_CHINESE);
			mGameLanguage = E_LAN_CN;
		} else if (language.equals(LOCALIZABLE_EN)) {
			readStringsXML(context, LAN_XML_ENGLISH);
			mGameLanguage = E_LAN_EN;
		} else if (language.equals(LOCALIZABLE_DE)) {
			readStringsXML(context, LAN_XML_GERMAN);
			mGameLanguage = E_LAN_DE;
		} else if (language.equals(LOCALIZABLE_ES)) {
			readStringsXML(context, LAN_XML_SPANISH);
			mGameLanguage = E_LAN_ES;
		} else if (language.equals(LOCALIZABLE_FR)) {
			readStringsXML(context, LAN_XML_FRENCH);
			mGameLanguage = E_LAN_FR;
		} else if (language.equals(LOCALIZABLE_HK)) {
			readStringsXML(context, LAN_XML_ZHHK);
			mGameLanguage = E_LAN_HK;
		} else if (language.equals(LOCALIZABLE_JP)) {
			readStringsXML(context, LAN_XML_JAPANESE);
			mGameLanguage = E_LAN_JP;
		} else if (language.equals(LOCALIZABLE_KR)) {
			readStringsXML(context, LAN_XML_KOREAN);
			mGameLanguage = E_LAN_KR;
		} else {
			readStringsXML(context, LAN_XML_ENGLISH);
			mGameLanguage = E_LAN_EN;
		}
	}
	
	public static void setDefaultLanguage(Context context) {// 设置默认语言
		Device.getDeviceLanguage();
		// the default language is fixed to simplified Chinese
		String language = "zh";
		Utility.debug("LanguageMgr this default language is " + language);
		System.out.println("LanguageMgr this default language is " + language);
		// Language codes map to locale names here; any other code ends up in English.
		if (language.equals("zh")) {
			setLanguage(context, LOCALIZABLE_CN);
		} else if (language.equals("zh-Hant")) {
			setLanguage(context, LOCALIZABLE_HK);
		} else if (language.equals("ja")) {
			setLanguage(context, LOCALIZABLE_JP);
		} else if (language.equals("es")) {
			setLanguage(context, LOCALIZABLE_ES);
		} else if (language.equals("de")) {
			setLanguage(context, LOCALIZABLE_DE);
		} else if (language.equals("fr")) {
			setLanguage(context, LOCALIZABLE_FR);
		} else if (language.equals("ko")) {
			setLanguage(context, LOCALIZABLE_KR);
		}else {
			setLanguage(context, LOCALIZABLE_EN);
		}
	}
	
	/**
	 * English uses no suffix, the others use a short tag such as _cn for Chinese, and an index
	 * outside the known set also gives an empty suffix.
	 */
	public String getFileSuffix()
	{
		String fileSuffix = "";
		if (mGameLanguage==E_LAN_EN) {
			fileSuffix = "";
		} else if (mGameLanguage==E_LAN_CN) {
			fileSuffix="_cn";
		} else if (mGameLanguage == E_LAN_HK) {
			fileSuffix = "_hk";
		} else if (mGameLanguage == E_LAN_JP) {
			fileSuffix = "_jp";
		} else if (mGameLanguage == E_LAN_ES) {
			fileSuffix = "_es";
		} else if (mGameLanguage == E_LAN_DE) {
			fileSuffix = "_de";
		} else if (mGameLanguage == E_LAN_FR) {
			fileSuffix = "_fr";
		} else if (mGameLanguage == E_LAN_KR) {
			fileSuffix = "_kr";
		}
		return fileSuffix;
	}
	
	/**
	 * A missing id returns the id wrapped in brackets, e.g. [42], so absent text shows up on
	 * screen.
	 */
	public String getText(int id, String defaultText) {
		String text = null;
		if (stringCustom!=null) {
			text = getString(id);
		}

		if (text==null) {
			text = String.format("[%s]", id);
		}
		return text;
	}
}
