/*
 * Turns chat-style text into plain text. A JSON chat component is first flattened to its visible
 * strings. Then [COLOR] tags and angle-bracket tags are removed, and legacy color codes are cut
 * out in one left-to-right scan. At each position the scan tries &#RRGGBB, then a prefix followed
 * by either an x-style hex sequence or a single color or format code. Null or empty input is
 * returned as is, and text with no token is returned as the same string.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

public class ColorStripper{

	private static final char AMPERSAND = '&';
	private static final char SECTION = '\u00a7';
	private static final char MOJIBAKE_SECTION_PREFIX = '\u0412';
	private static final JsonParser JSON_PARSER = new JsonParser();
	/**
	 * Matches a <...> run that starts with a letter, /, ! or #, so text such as "a < b > c" is
	 * kept.
	 */
	private static final Pattern MINI_MESSAGE_TAG_PATTERN = Pattern.compile("(?s)<[/!#a-zA-Z][^<>]*>");
	/**
	 * Accepts forms like [COLOR=#ff0000] or [color = ff0000] in any case; only six-digit values
	 * match.
	 */
	private static final Pattern BB_COLOR_OPEN_PATTERN = Pattern.compile("(?i)\\[COLOR\\s*=\\s*#?[0-9a-f]{6}\\]");
	private static final Pattern BB_COLOR_CLOSE_PATTERN = Pattern.compile("(?i)\\[/COLOR\\]");

	public static String stripColors(String text){
		if(text == null || text.isEmpty()){
			return text;
		}
		String parsed = parseJsonText(text);
		if(parsed != null){
			text = parsed;
		}
		text = stripFormattingTags(text);
		int length = text.length();
		// The builder is created on the first token, so token-free text is never copied.
		StringBuilder result = null;
		int index = 0;
		int segmentStart = 0;
		while(index < length){
			int tokenLength = getColorTokenLength(text, index, length);
			if(tokenLength > 0){
				if(result == null){
					result = new StringBuilder(length);
				}
				// Copies the text since the previous token, then jumps past this one. For
				// "&aHi&r!", nothing is copied at 0, "Hi" at 4, and "!" at the end, giving "Hi!".
				result.append(text, segmentStart, index);
				index += tokenLength;
				segmentStart = index;
				continue;
			}
			index++;
		}
		if(result == null){
			return text;
		}
		result.append(text, segmentStart, length);
		return result.toString();
	}

	private static String stripFormattingTags(String text){
		if(text.indexOf('[') >= 0){
			text = BB_COLOR_OPEN_PATTERN.matcher(text).replaceAll("");
			text = BB_COLOR_CLOSE_PATTERN.matcher(text).replaceAll("");
		}
		// The tag pattern runs only when some > appears after the first <.
		if(text.indexOf('<') >= 0 && text.lastIndexOf('>') > text.indexOf('<')){
			text = MINI_MESSAGE_TAG_PATTERN.matcher(text).replaceAll("");
		}
		return text;
	}

	private static String parseJsonText(String text){
		String value = text.trim();
		// Quickly rejects input that cannot be a component worth parsing: it needs a quote and
		// matching outer braces or brackets.
		if(value.length() < 2 || value.indexOf('"') < 0){
			return null;
		}
		char first = value.charAt(0);
		char last = value.charAt(value.length() - 1);
		if(!(first == '{' && last == '}') && !(first == '[' && last == ']')){
			return null;
		}
		try{
			// The trimmed copy is only used for the shape check; the original input is parsed.
			StringBuilder result = new StringBuilder(text.length());
			appendJsonText(JSON_PARSER.parse(text), result);
			return result.toString();
		}catch(Throwable ignored){
			return null;
		}
	}

	/**
	 * Flattens recursively: arrays concatenate their children and primitives add their string.
	 * Objects add text, translate, keybind, selector and score, then their with and extra
	 * children. A translate value is appended as the raw key.
	 */
	private static void appendJsonText(JsonElement element, StringBuilder result){
		if(element == null || element.isJsonNull()){
			return;
		}
		if(element.isJsonArray()){
			for(JsonElement child : element.getAsJsonArray()){
				appendJsonText(child, result);
			}
			return;
		}
		if(!element.isJsonObject()){
			if(element.isJsonPrimitive()){
				result.append(element.getAsString());
			}
			return;
		}
		JsonObject object = element.getAsJsonObject();
		appendJsonString(object, result, "text");
		appendJsonString(object, result, "translate");
		appendJsonString(object, result, "keybind");
		appendJsonString(object, result, "selector");
		JsonObject score = getJsonObject(object, "score");
		// A score's value wins; its name is used only when value is missing or not a primitive.
		if(score != null && !appendJsonString(score, result, "value")){
			appendJsonString(score, result, "name");
		}
		appendJsonText(object.get("with"), result);
		appendJsonText(object.get("extra"), result);
	}

	/**
	 * The boolean result tells whether anything was appended, which drives the score fallback.
	 */
	private static boolean appendJsonString(JsonObject object, StringBuilder result, String key){
		try{
			JsonElement element = object.get(key);
			if(element != null && !element.isJsonNull() && element.isJsonPrimitive()){
				result.append(element.getAsString());
				return true;
			}
		}catch(Throwable ignored){
		}
		return false;
	}

	private static JsonObject getJsonObject(JsonObject object, String key){
		try{
			JsonElement element = object.get(key);
			return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
		}catch(Throwable ignored){
			return null;
		}
	}

	/**
	 * Returns how many characters to drop at index, or 0. A prefix before a non-code character,
	 * such as "&z", stays as text.
	 */
	private static int getColorTokenLength(String text, int index, int length){
		int rgbLength = getRgbColorLength(text, index, length);
		if(rgbLength > 0){
			return rgbLength;
		}
		int prefixLength = getColorPrefixLength(text, index, length);
		if(prefixLength == 0){
			return 0;
		}
		int codeIndex = index + prefixLength;
		if(codeIndex >= length){
			return 0;
		}
		char code = text.charAt(codeIndex);
		if(code == 'x' || code == 'X'){
			return getLegacyHexColorLength(text, index, length, prefixLength);
		}
		return isBasicColorCode(code) ? prefixLength + 1 : 0;
	}

	private static int getRgbColorLength(String text, int index, int length){
		// Matches "&#RRGGBB" only.
		if(index + 8 > length || text.charAt(index) != AMPERSAND || text.charAt(index + 1) != '#'){
			return 0;
		}
		for(int i = index + 2; i < index + 8; i++){
			if(!isHex(text.charAt(i))){
				return 0;
			}
		}
		return 8;
	}

	/**
	 * Every one of the six digits needs its own prefix, checked separately. "&x&f&f&0&0&0&0" gives
	 * 1 + 1 + 6 × 2 = 14, and any break in the pattern gives 0, so a lone "&x" is kept as text.
	 */
	private static int getLegacyHexColorLength(String text, int index, int length, int prefixLength){
		int position = index + prefixLength;
		char code = text.charAt(position);
		if(code != 'x' && code != 'X'){
			return 0;
		}
		position++;
		for(int i = 0; i < 6; i++){
			int digitPrefixLength = getColorPrefixLength(text, position, length);
			if(digitPrefixLength == 0){
				return 0;
			}
			position += digitPrefixLength;
			if(position >= length || !isHex(text.charAt(position))){
				return 0;
			}
			position++;
		}
		return position - index;
	}

	/**
	 * The caller must ensure index < length. The two-character form is MOJIBAKE_SECTION_PREFIX
	 * directly followed by the section sign.
	 */
	private static int getColorPrefixLength(String text, int index, int length){
		char current = text.charAt(index);
		if(current == AMPERSAND || current == SECTION){
			return 1;
		}
		return current == MOJIBAKE_SECTION_PREFIX && index + 1 < length && text.charAt(index + 1) == SECTION ? 2 : 0;
	}

	/**
	 * Accepts 0-9 and a-f colors, k-o formats and r reset, in either case.
	 */
	private static boolean isBasicColorCode(char code){
		return (code >= '0' && code <= '9')
			|| (code >= 'a' && code <= 'f')
			|| (code >= 'A' && code <= 'F')
			|| code == 'k' || code == 'K'
			|| code == 'l' || code == 'L'
			|| code == 'm' || code == 'M'
			|| code == 'n' || code == 'N'
			|| code == 'o' || code == 'O'
			|| code == 'r' || code == 'R';
	}

	private static boolean isHex(char value){
		return (value >= '0' && value <= '9')
			|| (value >= 'a' && value <= 'f')
			|| (value >= 'A' && value <= 'F');
	}
}
