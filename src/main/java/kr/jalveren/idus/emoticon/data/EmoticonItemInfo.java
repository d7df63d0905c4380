/*
 * Serializable model of one emoticon list item, filled from a JSON string, a parsed JSONObject or
 * a string map. The JSON constructors take the item type from the caller and read main_image and
 * an images array; the map constructors read main_img and fav_index instead and fix the type at 20
 * or 100. Every constructor catches its own exceptions, so bad input yields a partly filled object
 * rather than an error.
 */
package kr.jalveren.idus.emoticon.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

import kr.jalveren.idus.emoticon.share.EmoticonUtil;

import org.json.JSONObject;

public class EmoticonItemInfo implements Serializable {
	private static final long serialVersionUID = -4152386518601402033L;
	private String uuid; // 고유번호
	private String created; // 날짜
	private String title; // 제목
	private String description; // 내용
	private String mainImage; // main_image
	private String countryCode; // 감정/국가 코드
	/**
	 * Set to -1 by the empty constructor, the caller's value for JSON input, 20 or 100 for map
	 * input, and left at 0 when a constructor fails before assigning it.
	 */
	private int itemType; // 목록 타입
	private int favIndex; // fav_index
	/**
	 * Every constructor sets it false; only markFavorite changes it, and nothing here resets it.
	 */
	private boolean favorite;

	private String[] images;
	private String productName;

	/**
	 * Strings start empty rather than null, and itemType -1 is a value no other constructor
	 * assigns.
	 */
	public EmoticonItemInfo() {
		try {
			this.uuid = "";
			this.created = "";
			this.title = "";
			this.description = "";
			this.mainImage = "";
			this.countryCode = "";
			this.images = null;
			this.itemType = -1;
			this.favIndex = 0;
			this.favorite = false;
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	public EmoticonItemInfo(String strJson, int itemType) {
		try {

			// Invalid JSON throws here before any assignment, leaving the strings null and
			// itemType 0, unlike the empty constructor's defaults.
			JSONObject json = new JSONObject(strJson);

			this.uuid = EmoticonUtil.getJsonString(json, "uuid");
			this.created = EmoticonUtil.getJsonString(json, "created");
			this.title = EmoticonUtil.getJsonString(json, "title");
			this.description = EmoticonUtil.getJsonString(json, "description");
			this.mainImage = EmoticonUtil.getJsonString(json, "main_image");
			this.countryCode = EmoticonUtil.getJsonString(json,
					"emo_country_code");
			this.images = EmoticonUtil.getJsonStringArray(json, "images");
			this.itemType = itemType;
			this.favIndex = 0;
			this.favorite = false;
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	/**
	 * Same reads as the String constructor, minus the parsing step.
	 */
	public EmoticonItemInfo(JSONObject json, int itemType) {
		try {
			this.uuid = EmoticonUtil.getJsonString(json, "uuid");
			this.created = EmoticonUtil.getJsonString(json, "created");
			this.title = EmoticonUtil.getJsonString(json, "title");
			this.description = EmoticonUtil.getJsonString(json, "description");
			this.mainImage = EmoticonUtil.getJsonString(json, "main_image");
			this.countryCode = EmoticonUtil.getJsonString(json,
					"emo_country_code");
			this.images = EmoticonUtil.getJsonStringArray(json, "images");
			this.itemType = itemType;
			this.favIndex = 0;
			this.favorite = false;
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	public EmoticonItemInfo(HashMap<String, String> info) {
		try {
			this.uuid = info.get("uuid");
			this.created = info.get("created");
			this.title = info.get("title");
			this.description = info.get("description");
			this.mainImage = info.get("main_img");
			this.countryCode = info.get("emo_country_code");
			this.images = null;
			// A missing or non-numeric fav_index makes parseInt throw, so itemType stays 0; images
			// was already set to null.
			this.favIndex = Integer.parseInt(info.get("fav_index"));
			this.itemType = 20;
			this.favorite = false;
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	/**
	 * The byte argument only selects this overload; its value is not read.
	 */
	public EmoticonItemInfo(HashMap<String, String> info, byte b) {
		try {
			this.uuid = info.get("uuid");
			this.created = info.get("created");
			this.title = info.get("title");
			this.description = info.get("description");
			this.mainImage = info.get("main_img");
			this.countryCode = info.get("emo_country_code");
			this.favIndex = Integer.parseInt(info.get("fav_index"));
			this.itemType = 100;
			// Reverses getImagesJoined: "a.png,b.png" becomes two entries, while an empty string
			// gives one empty entry; a missing DummyField2 throws and leaves images null, with
			// itemType already 100.
			this.images = info.get("DummyField2").split(",");
			this.favorite = false;
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	public final String getUuid() {
		return uuid;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getCreated() {
		return created;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getTitle() {
		return title;
	}

	public final void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public final String getDescription() {
		return description;
	}

	public final String getMainImage() {
		return mainImage;
	}

	public final String getCountryCode() {
		return countryCode;
	}

	public final String[] getImages() {
		return images;
	}

	/**
	 * Joins with commas and no spaces, e.g. {"a","b"} gives "a,b"; a null or empty array gives an
	 * empty string.
	 */
	public final String getImagesJoined() {
		String strImages = "";

		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length; i++) {
				if (i != 0)
					strImages += ",";
				strImages += images[i];
			}
		}
		return strImages;
	}

	public final int getItemType() {
		return itemType;
	}

	public final boolean isFavorite() {
		return favorite;
	}

	public final void markFavorite() {
		this.favorite = true;
	}

	@Override
	public String toString() {
		// Text exists only when debug logging is on; otherwise every item prints as an empty
		// string.
		if (!DebugLog.enabled)
			return "";

		String strImages = images != null ? Arrays.toString(images) : "null";

		StringBuilder builder = new StringBuilder();
		builder.append("EmotionItemInfo [uuid=");
		builder.append(uuid);
		builder.append(", created=");
		builder.append(created);
		builder.append(", title=");
		builder.append(title);
		builder.append(", description=");
		builder.append(description);
		builder.append(", main_image=");
		builder.append(mainImage);
		builder.append(", emo_country_code=");
		builder.append(countryCode);
		builder.append(", itemType=");
		builder.append(itemType);
		builder.append(", fav_index=");
		builder.append(favIndex);
		builder.append(", isFavList=");
		builder.append(favorite);
		builder.append(", images=");
		builder.append(strImages);
		builder.append("]");
		return builder.toString();
	}

}
