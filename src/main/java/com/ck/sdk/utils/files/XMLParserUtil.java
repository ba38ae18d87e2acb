/*
 * Builds a lookup of goods from the asset ck_pay.xml. loadCKPayGoods reads the XML text through
 * SDKTools, walks it with a pull parser to each element named by carrierTag, and turns every good
 * element inside it into a map of its attributes, keyed by its productID attribute. getGoodInfo
 * then reads one entry from such a table. The public key strings name attributes that callers read
 * from those maps. Loading needs the CKSDK instance to have a Context already.
 */
package com.ck.sdk.utils.files;

import android.util.Log;
import android.util.Xml;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKTools;
import com.ck.sdk.utils.LogUtil;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XMLParserUtil {
	public static String PRODUCTID = "productID";
	public static String PAYCODE = "payCode";
	public static String OPENPRICE = "openPrice";
	public static String APP_NAME = "appName";
	public static String PRODUCT_NAME = "productName";
	public static String AMOUNT = "amount";
	public static String DES = "des";
	
	/**
	 * @return the good stored under productID in the given table.
	 *          Null: if no such good.
	 */
	public static HashMap<String, String> getGoodInfo(HashMap<String, HashMap<String, String>> table, String productID) {
		// A missing key and a key mapped to null both yield null; a null table throws
		// NullPointerException.
		if (table.containsKey(productID)) {
			return table.get(productID);
		}
		return null;					
	}
	

	
	
	/**
	 * Returns null only when the asset cannot be read; otherwise a table, empty if no matching
	 * section exists, or partial if parsing fails midway.
	 */
	public static HashMap<String, HashMap<String, String>> loadCKPayGoods(String carrierTag){
		Log.e("CKSDK", "Start loadCKPayGoods");
		String xml = SDKTools.getAssetConfigs(CKSDK.getInstance().getContext(), "ck_pay.xml");// get xml string
		HashMap<String, HashMap<String, String>> table = new HashMap<String, HashMap<String, String>>();
		if(xml == null){
			Log.e("CKSDK", "fail to load ck_pay.xml");
			return null;
		}else{
			Log.e("CKSDK", "The lenovo_pay Str:" +xml);
			XmlPullParser xmlParser = Xml.newPullParser();
			Log.e("CKSDK", "Start XmlPullParser");
			try {
				xmlParser.setInput(new StringReader(xml));
				int eventType = xmlParser.getEventType();
				Log.e("CKSDK", "eventType。。。"+eventType);
				String name = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						name = xmlParser.getName();
						Log.e("CKSDK", "START_TAG=" + name);
						Log.e("CKSDK", "carriers=" + carrierTag);
						// A null carrierTag throws here; the catch below absorbs it, so the caller
						// gets an empty table.
						if (carrierTag.equals(name)) {
							Log.e("CKSDK", "carriers_TAG==" + carrierTag);
							//subscribe the good which we want!
							String goodTag = "good";
							// Steps past the carrier start tag so the inner loop starts on its
							// first child; getName is null on text events, which the equals checks
							// treat as no match.
							eventType = xmlParser.next();
							name = xmlParser.getName();
							while (true) {
								// Only the start tag of a good is read; its end tag has the same
								// name but fails the event check.
								if(goodTag.equals(name) && eventType == XmlPullParser.START_TAG){
									int num = xmlParser.getAttributeCount();				
									HashMap<String, String> datas = new HashMap<String, String>();
									String productID = null;
									for(int i = 0; i < num; i++){
										String key = xmlParser.getAttributeName(i);
										String value = xmlParser.getAttributeValue(i);
										datas.put(key, value);	
										if(key.equals("productID")){
											productID = value;
										}
									}
									// A good with no productID attribute is stored under the null
									// key, which HashMap allows; for a repeated productID the
									// first entry is kept.
									if(!table.containsKey(productID)){
										table.put(productID, datas);
									}
									else{
										LogUtil.i("CKSDK", "Curr Good: " + productID + " has duplicated.");
									}
								} else if (carrierTag.equals(name)) {
									Log.e("CKSDK", "finish loadMMGoods");
									break;
								}
								eventType = xmlParser.next();
								name = xmlParser.getName();
							}
							break;
						}
						break;
					}
					eventType = xmlParser.next();
				}
				
			} catch (Exception e) {
				// Any parse error leaves the table holding the goods added before it, and that
				// table is still returned.
				e.printStackTrace();
			} 
			Log.e("CKSDK", "finish loadCKPayGoods");
		}
		return table;
	}


}
