/*
 * Turns chat text written in several color notations into Bukkit section-sign strings (c) or into
 * Adventure components (component). The notations are MiniMessage-style tags, {#...} braces,
 * [COLOR=...] brackets, &#rrggbb, bare #rrggbb, &x&r&r&g&g&b&b and plain & codes. colorize first
 * tries the Adventure MiniMessage parser through reflection and serializes its result back to
 * legacy text, then runs the regex passes in colorizeLegacyFormats. Without Adventure, a built-in
 * tag replacement stands in. Each hex color becomes BungeeCord's ChatColor.of output when that
 * method exists, otherwise the nearest of the sixteen legacy colors. Two size-bounded LRU caches
 * and lazily built reflective singletons are shared by all callers.
 */
package pl.garnono.scheckplayer.Utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

public class ColorsUtils {

    /**
     * Matches the ampersand hex form, e.g. &#FF8800; group 1 holds the six digits without the
     * prefix.
     */
    public static final Pattern RGB_PATTERN = Pattern.compile("(?i)&#([0-9a-f]{6})");

    /**
     * Regex fragment that accepts either '&' or the section sign, so the legacy hex form is
     * recognized before and after translateAlternateColorCodes has run.
     */
    private static final String LEGACY_COLOR_PREFIX_PATTERN = "(?:&|" + Pattern.quote(String.valueOf(ChatColor.COLOR_CHAR)) + ")";
    private static final Pattern MINI_HEX_PATTERN = Pattern.compile("(?i)<#([0-9a-f]{6})>");
    private static final Pattern MINI_HEX_CLOSE_PATTERN = Pattern.compile("(?i)</#([0-9a-f]{6})>");
    private static final Pattern MINI_COLOR_PATTERN = Pattern.compile(
            "(?i)<(?:color|colour):\\s*(#[0-9a-f]{6}|[a-z_]+)>"
    );
    private static final Pattern MINI_COLOR_CLOSE_PATTERN = Pattern.compile("(?i)</(?:color|colour)>");
    private static final Pattern MINI_NAMED_COLOR_PATTERN = Pattern.compile(
            "(?i)<(black|dark_blue|dark_green|dark_aqua|dark_red|dark_purple|gold|gray|grey|dark_gray|dark_grey|blue|green|aqua|red|light_purple|yellow|white)>"
    );
    private static final Pattern MINI_NAMED_COLOR_CLOSE_PATTERN = Pattern.compile(
            "(?i)</(black|dark_blue|dark_green|dark_aqua|dark_red|dark_purple|gold|gray|grey|dark_gray|dark_grey|blue|green|aqua|red|light_purple|yellow|white)>"
    );
    private static final Pattern MINI_GRADIENT_PATTERN = Pattern.compile(
            "(?is)<gradient\\s*:\\s*#([0-9a-f]{6})\\s*:\\s*#([0-9a-f]{6})\\s*>(.*?)</gradient\\s*>"
    );
    /**
     * Matches an x marker followed by six single hex digits, each behind its own '&' or section
     * sign, e.g. &x&f&f&0&0&0&0; groups 1 to 6 are the digits in order.
     */
    private static final Pattern LEGACY_HEX_PATTERN = Pattern.compile(
            "(?i)" + LEGACY_COLOR_PREFIX_PATTERN + "x" + LEGACY_COLOR_PREFIX_PATTERN + "([0-9a-f])" + LEGACY_COLOR_PREFIX_PATTERN + "([0-9a-f])" +
                    LEGACY_COLOR_PREFIX_PATTERN + "([0-9a-f])" + LEGACY_COLOR_PREFIX_PATTERN + "([0-9a-f])" +
                    LEGACY_COLOR_PREFIX_PATTERN + "([0-9a-f])" + LEGACY_COLOR_PREFIX_PATTERN + "([0-9a-f])"
    );
    /**
     * Non-greedy, so in nested [COLOR] blocks each opening tag pairs with the first [/COLOR] after
     * it.
     */
    private static final Pattern BB_COLOR_PATTERN = Pattern.compile("(?is)\\[COLOR\\s*=\\s*#?([0-9a-f]{6})\\](.*?)\\[/COLOR\\]");

    /**
     * Matches {#start>}text{#end<}; both tokens are 3 to 16 letters, digits or underscores, so
     * they may be hex values or color names, resolved later.
     */
    private static final Pattern BRACE_GRADIENT_PATTERN = Pattern.compile("(?is)\\{#([a-z_0-9]{3,16})>}(.+?)\\{#([a-z_0-9]{3,16})<}");

    /**
     * The first alternative already covers six hex digits, so any six-digit hex value or name-like
     * token of 3 to 16 characters matches.
     */
    private static final Pattern BRACE_COLOR_PATTERN = Pattern.compile("(?i)\\{#([a-z_0-9]{3,16}|[0-9a-f]{6})}");

    /**
     * The lookarounds stop it from matching inside longer words or hex runs, e.g. #ff0000ff or
     * abc#123456 are left alone, while :#ff0000> or &#ff0000 would still match.
     */
    private static final Pattern PLAIN_HEX_PATTERN = Pattern.compile("(?i)(?<![0-9a-z])#([0-9a-f]{6})(?![0-9a-z])");
    /**
     * The four EMPTY_ patterns match an opening color tag followed, with only whitespace between,
     * by its closing tag; they feed normalizeEmptyMiniMessageColors.
     */
    private static final Pattern EMPTY_MINI_GRADIENT_PATTERN = Pattern.compile("(?is)<gradient\\s*:\\s*#([0-9a-f]{6})\\s*:\\s*#([0-9a-f]{6})\\s*>\\s*</gradient\\s*>");
    private static final Pattern EMPTY_MINI_HEX_PATTERN = Pattern.compile("(?is)<#([0-9a-f]{6})>\\s*</#([0-9a-f]{6})\\s*>");
    private static final Pattern EMPTY_MINI_COLOR_PATTERN = Pattern.compile("(?is)<(?:color|colour)\\s*:\\s*(#[0-9a-f]{6}|[a-z_]+)\\s*>\\s*</(?:color|colour)\\s*>");
    private static final Pattern EMPTY_MINI_NAMED_COLOR_PATTERN = Pattern.compile("(?is)<(black|dark_blue|dark_green|dark_aqua|dark_red|dark_purple|gold|gray|grey|dark_gray|dark_grey|blue|green|aqua|red|light_purple|yellow|white)>\\s*</\\1\\s*>");
    /**
     * Cheap test for tag-like text: '<' followed by '/', '!', '#' or a letter, up to the next '>',
     * or a {#...} brace token. A lone "a < b" does not match.
     */
    private static final Pattern MINI_MESSAGE_TAG_PATTERN = Pattern.compile("(?s)<[/!#a-zA-Z][^<>]*>|\\{#[^{}]+}");

    /**
     * These tags have no legacy equivalent; the fallback path removes them, and newline tags
     * become a real line break.
     */
    private static final Pattern CLICK_TAG_PATTERN = Pattern.compile("(?i)</?click(?::[^<>]+)?>");
    private static final Pattern HOVER_TAG_PATTERN = Pattern.compile("(?i)</?hover(?::[^<>]+)?>");
    private static final Pattern FONT_TAG_PATTERN = Pattern.compile("(?i)</?font(?::[^<>]+)?>");
    private static final Pattern RAINBOW_TAG_PATTERN = Pattern.compile("(?i)</?rainbow(?::[^<>]+)?>");
    private static final Pattern NEWLINE_TAG_PATTERN = Pattern.compile("(?i)</?newline>");
    /**
     * Bounds the message cache and the hex cache; messages longer than MAX_CACHEABLE_LENGTH are
     * never cached, so single large inputs cannot fill the cache.
     */
    private static final int MAX_MESSAGE_CACHE_SIZE = 2048;
    private static final int MAX_HEX_CACHE_SIZE = 512;
    private static final int MAX_CACHEABLE_LENGTH = 8192;


    /**
     * Lazily created Adventure objects, held as Object so the class loads without Adventure. A
     * failed creation leaves them null, and the next call tries again.
     */
    private static Object miniMessage;
    private static Object legacyHexSerializer;
    private static Object legacyNearestSerializer;
    /**
     * Resolved once during class initialization; whether it is null decides both how hex colors
     * are rendered and which legacy serializer is built.
     */
    private static final Method BUNGEE_HEX_COLOR_METHOD = findBungeeHexColorMethod();

    /**
     * Access-ordered LinkedHashMap, so get moves an entry to the newest end and removeEldestEntry
     * drops the least recently used one once size exceeds 2048. The synchronized wrapper is needed
     * because access-ordered get changes the map.
     */
    private static final Map<String, String> MESSAGE_CACHE =
            Collections.synchronizedMap(new LinkedHashMap<String, String>(MAX_MESSAGE_CACHE_SIZE, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                    return size() > MAX_MESSAGE_CACHE_SIZE;
                }
            });

    /**
     * Same LRU scheme, keyed by lowercase six-digit hex and holding the rendered color code, at
     * most 512 entries.
     */
    private static final Map<String, String> HEX_CACHE =
            Collections.synchronizedMap(new LinkedHashMap<String, String>(MAX_HEX_CACHE_SIZE, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                    return size() > MAX_HEX_CACHE_SIZE;
                }
            });

    private static final Map<String, String> NAMED_COLOR_CODES = createNamedColorCodes();
    private static final Map<String, String> NAMED_COLOR_HEX = createNamedColorHexMap();
    private static final Map<String, String> MINI_FORMAT_CODES = createMiniFormatCodes();

    /**
     * The sixteen legacy color codes with their RGB values; getNearestLegacyColor scans them in
     * this order.
     */
    private static final LegacyColor[] LEGACY_COLORS = new LegacyColor[]{
            new LegacyColor('0', 0x000000),
            new LegacyColor('1', 0x0000AA),
            new LegacyColor('2', 0x00AA00),
            new LegacyColor('3', 0x00AAAA),
            new LegacyColor('4', 0xAA0000),
            new LegacyColor('5', 0xAA00AA),
            new LegacyColor('6', 0xFFAA00),
            new LegacyColor('7', 0xAAAAAA),
            new LegacyColor('8', 0x555555),
            new LegacyColor('9', 0x5555FF),
            new LegacyColor('a', 0x55FF55),
            new LegacyColor('b', 0x55FFFF),
            new LegacyColor('c', 0xFF5555),
            new LegacyColor('d', 0xFF55FF),
            new LegacyColor('e', 0xFFFF55),
            new LegacyColor('f', 0xFFFFFF)
    };

    /**
     * Returns null and empty input unchanged. Otherwise serves from the cache or colorizes and
     * stores the result. Check and store are separate locked calls, so two threads with the same
     * message may both colorize it; they store the same value.
     */
    public static String c(String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }

        try {
            boolean cacheable = message.length() <= MAX_CACHEABLE_LENGTH;
            if (cacheable) {
                String cached = MESSAGE_CACHE.get(message);
                if (cached != null) {
                    return cached;
                }
            }

            String colored = colorize(message);
            if (cacheable) {
                MESSAGE_CACHE.put(message, colored);
            }

            return colored;
        } catch (Throwable throwable) {
            // Stack index 0 is getStackTrace and index 1 is this method, so index 2 names the
            // calling class for the log entry. The raw message is returned so callers still get
            // text.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return message;
        }
    }

    /**
     * Returns "" for null and the empty string itself for empty input. On any failure the raw
     * String is returned, so callers must accept either a component or a String.
     */
    public static Object component(String message) {
        if (message == null || message.isEmpty()) {
            return message == null ? "" : message;
        }

        try {
            Object component = parseMiniMessage(message);
            if (component != null) {
                String legacy = serializeLegacy(component);
                String colored = legacy == null ? null : colorizeLegacyFormats(legacy);
                // If legacy re-coloring changed nothing, the parsed component is kept as is.
                // Otherwise the colored legacy text is turned back into a component, which picks
                // up notations MiniMessage left as literal text, such as &#rrggbb.
                return colored == null || colored.equals(legacy) ? component : legacyToComponent(colored);
            }

            return legacyToComponent(colorizeLegacyFormats(message));
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return message;
        }
    }

    /**
     * When the MiniMessage route yields text, only the final & translation is applied here,
     * because parseMiniMessageToLegacy has already run the legacy passes on it.
     */
    private static String colorize(String message) {
        message = normalizeEmptyMiniMessageColors(message);
        String miniMessage = parseMiniMessageToLegacy(message);
        if (miniMessage != null) {
            return ChatColor.translateAlternateColorCodes('&', miniMessage);
        }

        return colorizeLegacyFormats(message);
    }

    /**
     * Order matters. PLAIN_HEX_PATTERN would also match the #rrggbb inside gradient, [COLOR=],
     * <color:>, <#> and &# forms, because ':', '=', '<' and '&' are not letters or digits. Running
     * it first would leave those tags half converted, so all of them are handled before it.
     */
    private static String colorizeLegacyFormats(String message) {
        message = normalizeEmptyMiniMessageColors(message);
        message = replaceBraceGradients(message);
        message = replaceMiniGradients(message);
        message = replaceBracketColorTags(message);
        message = replaceMiniColorTagsFallback(message);
        message = replaceBraceColorTags(message);
        message = replaceHexPattern(MINI_HEX_PATTERN, message);
        message = MINI_HEX_CLOSE_PATTERN.matcher(message).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
        message = replaceHexPattern(RGB_PATTERN, message);
        message = replaceHexPattern(PLAIN_HEX_PATTERN, message);
        // Runs after the other hex passes and before translateAlternateColorCodes, so the & and
        // section-sign forms of &x sequences are both still recognizable.
        message = replaceLegacyHexColors(message);

        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Returns null when the text has no tag-like parts or when neither Adventure nor the fallback
     * changed anything, which tells colorize to use the plain legacy passes.
     */
    private static String parseMiniMessageToLegacy(String message) {
        if (!looksLikeMiniMessage(message)) {
            return null;
        }

        Object component = parseMiniMessage(message);
        if (component != null) {
            String legacy = serializeLegacy(component);
            if (legacy != null) {
                // Adventure's legacy output may still contain text it did not treat as tags, e.g.
                // &#ff0000 or {#gold}, so the legacy passes run over it as well.
                return colorizeLegacyFormats(legacy);
            }
        }

        String fallback = replaceMiniMessageFallback(message);
        return fallback.equals(message) ? null : fallback;
    }

    /**
     * Returns an Adventure component, a String when only the fallback is available, or null. The
     * input is normalized again because component calls this directly.
     */
    private static Object parseMiniMessage(String message) {
        message = normalizeEmptyMiniMessageColors(message);
        if (!looksLikeMiniMessage(message)) {
            return null;
        }

        try {
            Object miniMessage = getMiniMessage();
            if (miniMessage != null) {
                // Uses the first public one-argument method named deserialize, found by name
                // because Adventure types are not linked at compile time.
                Method deserialize = findMethod(miniMessage.getClass(), "deserialize", 1);
                return deserialize == null ? null : deserialize.invoke(miniMessage, message);
            }
        } catch (Throwable ignored) {
            // fall back to the built-in tag replacement
        }

        // Reached when MiniMessage is unavailable or throws. An unchanged fallback means no tags
        // were handled, so null is returned.
        String fallback = replaceMiniMessageFallback(message);
        return fallback.equals(message) ? null : legacyToComponent(fallback);
    }

    private static boolean looksLikeMiniMessage(String message) {
        return MINI_MESSAGE_TAG_PATTERN.matcher(message).find();
    }

    /**
     * A String means legacyToComponent had no serializer and returned the text itself, so it
     * passes straight through. Any reflective failure yields null.
     */
    private static String serializeLegacy(Object component) {
        if (component instanceof String) {
            return (String) component;
        }

        try {
            Object serializer = getLegacySerializer();
            if (serializer == null) {
                return null;
            }

            Method serialize = findMethod(serializer.getClass(), "serialize", 1);
            Object value = serialize == null ? null : serialize.invoke(serializer, component);
            return value == null ? null : String.valueOf(value);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Degrades to returning the String itself when no serializer exists or the call fails.
     */
    private static Object legacyToComponent(String message) {
        try {
            Object serializer = getLegacySerializer();
            if (serializer == null) {
                return message;
            }

            Method deserialize = findMethod(serializer.getClass(), "deserialize", 1);
            return deserialize == null ? message : deserialize.invoke(serializer, message);
        } catch (Throwable ignored) {
            return message;
        }
    }

    private static String replaceMiniMessageFallback(String message) {
        message = normalizeEmptyMiniMessageColors(message);
        message = replaceBraceGradients(message);
        message = replaceMiniGradients(message);
        message = replaceMiniColorTagsFallback(message);
        message = replaceBraceColorTags(message);
        message = replaceHexPattern(MINI_HEX_PATTERN, message);
        message = MINI_HEX_CLOSE_PATTERN.matcher(message).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
        return stripUnsupportedMiniTags(message);
    }

    /**
     * An empty pair such as <red> </red> is collapsed to its opening color, so the color still
     * applies to what follows. <gradient:#ff0000:#0000ff></gradient> becomes <#ff0000>, using the
     * start color.
     */
    private static String normalizeEmptyMiniMessageColors(String message) {
        // Skips the regex work when there is no `<`, or when no `>` comes after the first `<`.
        if (message.indexOf('<') < 0 || message.lastIndexOf('>') <= message.indexOf('<')) {
            return message;
        }

        // Gradient and <#> pairs always carry bare hex in group 1. <color:> may carry #hex or a
        // name. Named pairs use a backreference, so <red></blue> is not collapsed.
        message = replaceEmptyMiniColorPattern(EMPTY_MINI_GRADIENT_PATTERN, message, true);
        message = replaceEmptyMiniColorPattern(EMPTY_MINI_HEX_PATTERN, message, true);
        message = replaceEmptyMiniColorPattern(EMPTY_MINI_COLOR_PATTERN, message, false);
        return replaceEmptyMiniColorPattern(EMPTY_MINI_NAMED_COLOR_PATTERN, message, false);
    }

    /**
     * Same find, reset and appendReplacement loop as the other replace helpers. The first find
     * skips building a buffer when nothing matches. hex forces the <#rrggbb> output form.
     */
    private static String replaceEmptyMiniColorPattern(Pattern pattern, String message, boolean hex) {
        Matcher matcher = pattern.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String replacement;
            // <color:#FF0000></color> becomes <#ff0000>, while <color:Red></color> becomes <red>,
            // which the named-tag pass later resolves.
            if (hex || matcher.group(1).startsWith("#")) {
                replacement = "<#" + normalizeHexToken(matcher.group(1)) + ">";
            } else {
                replacement = "<" + matcher.group(1).toLowerCase(Locale.ROOT) + ">";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * [COLOR=#ff8800]Hi[/COLOR] becomes the hex color code, then Hi, then a reset, so the color
     * does not leak past the closing tag. The '#' is optional.
     */
    private static String replaceBracketColorTags(String message) {
        Matcher matcher = BB_COLOR_PATTERN.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String replacement = getHexColor(matcher.group(1)) + matcher.group(2) + ChatColor.RESET;
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Each <gradient:#a:#b>text</gradient> is replaced by text colored per code point; group 3 is
     * the inner text, groups 1 and 2 the end colors.
     */
    private static String replaceMiniGradients(String message) {
        Matcher matcher = MINI_GRADIENT_PATTERN.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String replacement = createGradientText(matcher.group(3), matcher.group(1), matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Both tokens must resolve to hex, either six hex digits or a known name such as gold. If
     * either does not resolve, the whole match is put back unchanged.
     */
    private static String replaceBraceGradients(String message) {
        Matcher matcher = BRACE_GRADIENT_PATTERN.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String startColor = resolveColorHexToken(matcher.group(1));
            String endColor = resolveColorHexToken(matcher.group(3));
            if (startColor == null || endColor == null) {
                matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(0)));
                continue;
            }

            matcher.appendReplacement(result, Matcher.quoteReplacement(createGradientText(matcher.group(2), startColor, endColor)));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * {#ff0000} becomes a hex color code and {#gold} the legacy gold code; unknown tokens stay as
     * written.
     */
    private static String replaceBraceColorTags(String message) {
        Matcher matcher = BRACE_COLOR_PATTERN.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String color = resolveColorCodeToken(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(color == null ? matcher.group(0) : color));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Hex tags first, then <color:...>, then named colors, then formatting tags. Every closing
     * color tag becomes a reset rather than restoring an earlier color.
     */
    private static String replaceMiniColorTagsFallback(String message) {
        message = replaceMiniHexTags(message);
        message = replaceMiniColorTags(message);
        message = replaceMiniNamedColorTags(message);
        return replaceMiniFormattingTags(message);
    }

    private static String replaceMiniHexTags(String message) {
        message = replaceHexPattern(MINI_HEX_PATTERN, message);
        return MINI_HEX_CLOSE_PATTERN.matcher(message).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
    }

    private static String replaceMiniColorTags(String message) {
        Matcher matcher = MINI_COLOR_PATTERN.matcher(message);
        if (!matcher.find()) {
            // Closing tags are turned into resets even when no opening <color:...> tag is present.
            return MINI_COLOR_CLOSE_PATTERN.matcher(message).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String color = resolveColorCodeToken(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(color == null ? matcher.group(0) : color));
        }
        matcher.appendTail(result);

        return MINI_COLOR_CLOSE_PATTERN.matcher(result.toString()).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
    }

    /**
     * Every name the pattern allows is a key of NAMED_COLOR_CODES, so each opening tag resolves to
     * a legacy code.
     */
    private static String replaceMiniNamedColorTags(String message) {
        Matcher matcher = MINI_NAMED_COLOR_PATTERN.matcher(message);
        if (!matcher.find()) {
            return MINI_NAMED_COLOR_CLOSE_PATTERN.matcher(message).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String color = resolveColorCodeToken(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(color == null ? matcher.group(0) : color));
        }
        matcher.appendTail(result);

        return MINI_NAMED_COLOR_CLOSE_PATTERN.matcher(result.toString()).replaceAll(Matcher.quoteReplacement(ChatColor.RESET.toString()));
    }

    /**
     * Literal, case-sensitive replacements, so <B> is left alone. Closing tags are simply removed,
     * so the format stays on until the next color code or reset.
     */
    private static String replaceMiniFormattingTags(String message) {
        String result = message;
        for (Map.Entry<String, String> entry : MINI_FORMAT_CODES.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Removes click, hover, font and rainbow tags with any arguments but keeps the text between
     * them, which stays uncolored by these tags.
     */
    private static String stripUnsupportedMiniTags(String message) {
        message = CLICK_TAG_PATTERN.matcher(message).replaceAll("");
        message = HOVER_TAG_PATTERN.matcher(message).replaceAll("");
        message = FONT_TAG_PATTERN.matcher(message).replaceAll("");
        message = RAINBOW_TAG_PATTERN.matcher(message).replaceAll("");
        return NEWLINE_TAG_PATTERN.matcher(message).replaceAll("\n");
    }

    /**
     * Each code point gets its own color, with ratio position/(length-1); a single character gets
     * the start color. For "abc" from ff0000 to 0000ff the ratios are 0, 0.5 and 1, giving ff0000,
     * 800080 (255*0.5=127.5 rounds to 128) and 0000ff. Empty text yields "", so an empty gradient
     * disappears.
     */
    private static String createGradientText(String text, String startRgb, String endRgb) {
        int length = text.codePointCount(0, text.length());
        if (length == 0) {
            return "";
        }

        int start = Integer.parseInt(startRgb, 16);
        int end = Integer.parseInt(endRgb, 16);
        StringBuilder result = new StringBuilder(text.length() * 15);
        int index = 0;
        int position = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            // Counting code points instead of chars keeps a surrogate pair as one colored
            // character and stops the last position from being skipped.
            double ratio = length <= 1 ? 0D : (double) position / (double) (length - 1);
            result.append(getHexColor(interpolateColor(start, end, ratio)));
            result.appendCodePoint(codePoint);
            index += Character.charCount(codePoint);
            position++;
        }

        return result.toString();
    }

    /**
     * Interpolates red, green and blue separately and left-pads the hex to six digits, e.g.
     * 0x00ff00 gives "ff00", which is padded to "00ff00".
     */
    private static String interpolateColor(int start, int end, double ratio) {
        int red = interpolateChannel((start >> 16) & 0xFF, (end >> 16) & 0xFF, ratio);
        int green = interpolateChannel((start >> 8) & 0xFF, (end >> 8) & 0xFF, ratio);
        int blue = interpolateChannel(start & 0xFF, end & 0xFF, ratio);
        String decimal = Integer.toHexString((red << 16) | (green << 8) | blue);
        while (decimal.length() < 6) {
            decimal = "0" + decimal;
        }
        return decimal;
    }

    /**
     * The result always lies between from and to, so channels stay within 0 to 255 for ratios 0 to
     * 1.
     */
    private static int interpolateChannel(int from, int to, double ratio) {
        return (int) Math.round(from + (to - from) * ratio);
    }

    /**
     * Shared by RGB_PATTERN, MINI_HEX_PATTERN and PLAIN_HEX_PATTERN, each of which captures the
     * six digits in group 1.
     */
    private static String replaceHexPattern(Pattern pattern, String message) {
        Matcher matcher = pattern.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String hex = normalizeHexToken(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(getHexColor(hex)));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Joins the six captured digits, e.g. &x&F&F&0&0&0&0 gives "FF0000", which getHexColor
     * lowercases and renders.
     */
    private static String replaceLegacyHexColors(String message) {
        Matcher matcher = LEGACY_HEX_PATTERN.matcher(message);
        if (!matcher.find()) {
            return message;
        }

        matcher.reset();
        StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            String hex = matcher.group(1) + matcher.group(2) + matcher.group(3) + matcher.group(4) + matcher.group(5) + matcher.group(6);
            matcher.appendReplacement(result, Matcher.quoteReplacement(getHexColor(hex)));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Returns a rendered color code: six hex digits, with or without '#', take priority over
     * names. Names give their legacy code, and unknown tokens give null so callers can keep the
     * original text.
     */
    private static String resolveColorCodeToken(String token) {
        String normalized = token.toLowerCase(Locale.ROOT);
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }

        if (normalized.length() == 6 && isHex(normalized)) {
            return getHexColor(normalized);
        }

        String namedColor = NAMED_COLOR_CODES.get(normalized);
        if (namedColor != null) {
            return namedColor;
        }

        String namedHex = NAMED_COLOR_HEX.get(normalized);
        return namedHex == null ? null : getHexColor(namedHex);
    }

    /**
     * Returns bare lowercase hex for a hex token or a known name (gold gives ffaa00), otherwise
     * null; used where gradient endpoints need numeric values.
     */
    private static String resolveColorHexToken(String token) {
        String normalized = token.toLowerCase(Locale.ROOT);
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }

        if (normalized.length() == 6 && isHex(normalized)) {
            return normalized;
        }

        return NAMED_COLOR_HEX.get(normalized);
    }

    /**
     * Expects a non-empty token; every caller passes a regex group that always has at least one
     * character.
     */
    private static String normalizeHexToken(String token) {
        return (token.charAt(0) == '#' ? token.substring(1) : token).toLowerCase(Locale.ROOT);
    }

    /**
     * Checks only the characters; callers check the length of six themselves.
     */
    private static boolean isHex(String value) {
        for (int i = 0; i < value.length(); i++) {
            char character = value.charAt(i);
            boolean valid = character >= '0' && character <= '9'
                    || character >= 'a' && character <= 'f'
                    || character >= 'A' && character <= 'F';
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the MiniMessage singleton through its static miniMessage() factory. If the class is
     * absent, null is returned and the lookup is repeated on the next call.
     */
    private static Object getMiniMessage() {
        try {
            if (miniMessage == null) {
                Class<?> miniMessageClass = Class.forName("net.kyori.adventure.text.minimessage.MiniMessage");
                miniMessage = miniMessageClass.getMethod("miniMessage").invoke(null);
            }
            return miniMessage;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * With ChatColor.of available, the serializer also writes hex colors in the section-sign x
     * form; otherwise a plain serializer is built. Each variant is built once and reused.
     */
    private static Object getLegacySerializer() {
        try {
            if (BUNGEE_HEX_COLOR_METHOD != null) {
                if (legacyHexSerializer == null) {
                    Object builder = createLegacySerializerBuilder();
                    if (builder == null) {
                        return null;
                    }
                    // invokeNoArg ignores failures, so a builder lacking either option still
                    // builds, just without it.
                    invokeNoArg(builder, "hexColors");
                    invokeNoArg(builder, "useUnusualXRepeatedCharacterHexFormat");
                    legacyHexSerializer = buildLegacySerializer(builder);
                }
                return legacyHexSerializer;
            }

            if (legacyNearestSerializer == null) {
                Object builder = createLegacySerializerBuilder();
                if (builder == null) {
                    return null;
                }
                legacyNearestSerializer = buildLegacySerializer(builder);
            }

            return legacyNearestSerializer;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Sets the section sign as format character, so serialized text uses the same codes as
     * Bukkit's ChatColor.
     */
    private static Object createLegacySerializerBuilder() {
        try {
            Class<?> legacyComponentSerializerClass = Class.forName(
                    "net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer"
            );
            Object builder = legacyComponentSerializerClass.getMethod("builder").invoke(null);
            // Looked up on the builder's runtime class with a primitive char parameter, matching
            // the character(char) builder option.
            builder.getClass().getMethod("character", char.class).invoke(builder, ChatColor.COLOR_CHAR);
            return builder;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object buildLegacySerializer(Object builder) {
        try {
            return builder.getClass().getMethod("build").invoke(builder);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Failures are swallowed on purpose; callers treat each option as optional.
     */
    private static void invokeNoArg(Object target, String methodName) {
        try {
            target.getClass().getMethod(methodName).invoke(target);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Linear scan of public methods, matched only by name and parameter count; returns null when
     * none fits.
     */
    private static Method findMethod(Class<?> type, String name, int parameterCount) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == parameterCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Lowercases first, so FF0000 and ff0000 share one cache entry. The cached value depends only
     * on the hex, because BUNGEE_HEX_COLOR_METHOD is fixed for the run.
     */
    private static String getHexColor(String value) {
        String normalized = value.toLowerCase(Locale.ROOT);
        String cached = HEX_CACHE.get(normalized);
        if (cached != null) {
            return cached;
        }

        String color = createHexColor(normalized);
        HEX_CACHE.put(normalized, color);
        return color;
    }

    /**
     * Passes "#rrggbb" to BungeeCord's ChatColor.of and uses its string form; when the method is
     * absent or the call throws, the nearest legacy code is used instead.
     */
    private static String createHexColor(String value) {
        if (BUNGEE_HEX_COLOR_METHOD != null) {
            try {
                return String.valueOf(BUNGEE_HEX_COLOR_METHOD.invoke(null, "#" + value));
            } catch (Throwable ignored) {
                return getNearestLegacyColor(value);
            }
        }

        return getNearestLegacyColor(value);
    }

    /**
     * Uses squared RGB distance. For 808080, gray aaaaaa is 42 per channel away (5292) and dark
     * gray 555555 is 43 away (5547), so the result is the section sign with 7.
     */
    private static String getNearestLegacyColor(String hex) {
        int color = Integer.parseInt(hex, 16);
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        LegacyColor nearest = LEGACY_COLORS[0];
        int nearestDistance = Integer.MAX_VALUE;

        for (LegacyColor legacyColor : LEGACY_COLORS) {
            int distance = legacyColor.getDistance(red, green, blue);
            // Strict less-than keeps the earlier entry on ties, so for equal distances the lower
            // code wins.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = legacyColor;
            }
        }

        return ChatColor.COLOR_CHAR + String.valueOf(nearest.code);
    }

    /**
     * Catching Throwable also covers NoClassDefFoundError, so servers without BungeeCord's
     * ChatColor get null here instead of failing class initialization.
     */
    private static Method findBungeeHexColorMethod() {
        try {
            return net.md_5.bungee.api.ChatColor.class.getMethod("of", String.class);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Maps lowercase names, with both gray and grey spellings, to their Bukkit legacy color codes;
     * used for <name> and {#name} tags.
     */
    private static Map<String, String> createNamedColorCodes() {
        Map<String, String> colors = new LinkedHashMap<String, String>();
        colors.put("black", String.valueOf(ChatColor.BLACK));
        colors.put("dark_blue", String.valueOf(ChatColor.DARK_BLUE));
        colors.put("dark_green", String.valueOf(ChatColor.DARK_GREEN));
        colors.put("dark_aqua", String.valueOf(ChatColor.DARK_AQUA));
        colors.put("dark_red", String.valueOf(ChatColor.DARK_RED));
        colors.put("dark_purple", String.valueOf(ChatColor.DARK_PURPLE));
        colors.put("gold", String.valueOf(ChatColor.GOLD));
        colors.put("gray", String.valueOf(ChatColor.GRAY));
        colors.put("grey", String.valueOf(ChatColor.GRAY));
        colors.put("dark_gray", String.valueOf(ChatColor.DARK_GRAY));
        colors.put("dark_grey", String.valueOf(ChatColor.DARK_GRAY));
        colors.put("blue", String.valueOf(ChatColor.BLUE));
        colors.put("green", String.valueOf(ChatColor.GREEN));
        colors.put("aqua", String.valueOf(ChatColor.AQUA));
        colors.put("red", String.valueOf(ChatColor.RED));
        colors.put("light_purple", String.valueOf(ChatColor.LIGHT_PURPLE));
        colors.put("yellow", String.valueOf(ChatColor.YELLOW));
        colors.put("white", String.valueOf(ChatColor.WHITE));
        return colors;
    }

    /**
     * Same keys as the named code map, with the RGB values of LEGACY_COLORS; used where a name
     * must become numeric hex, such as gradient endpoints.
     */
    private static Map<String, String> createNamedColorHexMap() {
        Map<String, String> colors = new LinkedHashMap<String, String>();
        colors.put("black", "000000");
        colors.put("dark_blue", "0000aa");
        colors.put("dark_green", "00aa00");
        colors.put("dark_aqua", "00aaaa");
        colors.put("dark_red", "aa0000");
        colors.put("dark_purple", "aa00aa");
        colors.put("gold", "ffaa00");
        colors.put("gray", "aaaaaa");
        colors.put("grey", "aaaaaa");
        colors.put("dark_gray", "555555");
        colors.put("dark_grey", "555555");
        colors.put("blue", "5555ff");
        colors.put("green", "55ff55");
        colors.put("aqua", "55ffff");
        colors.put("red", "ff5555");
        colors.put("light_purple", "ff55ff");
        colors.put("yellow", "ffff55");
        colors.put("white", "ffffff");
        return colors;
    }

    /**
     * Each opening tag gives its legacy format code and each closing tag an empty string, since
     * legacy text cannot end a single format. <reset> becomes a reset code.
     */
    private static Map<String, String> createMiniFormatCodes() {
        Map<String, String> formats = new LinkedHashMap<String, String>();
        formats.put("<b>", String.valueOf(ChatColor.BOLD));
        formats.put("</b>", "");
        formats.put("<bold>", String.valueOf(ChatColor.BOLD));
        formats.put("</bold>", "");
        formats.put("<st>", String.valueOf(ChatColor.STRIKETHROUGH));
        formats.put("</st>", "");
        formats.put("<strikethrough>", String.valueOf(ChatColor.STRIKETHROUGH));
        formats.put("</strikethrough>", "");
        formats.put("<u>", String.valueOf(ChatColor.UNDERLINE));
        formats.put("</u>", "");
        formats.put("<underlined>", String.valueOf(ChatColor.UNDERLINE));
        formats.put("</underlined>", "");
        formats.put("<i>", String.valueOf(ChatColor.ITALIC));
        formats.put("</i>", "");
        formats.put("<italic>", String.valueOf(ChatColor.ITALIC));
        formats.put("</italic>", "");
        formats.put("<obf>", String.valueOf(ChatColor.MAGIC));
        formats.put("</obf>", "");
        formats.put("<obfuscated>", String.valueOf(ChatColor.MAGIC));
        formats.put("</obfuscated>", "");
        formats.put("<reset>", String.valueOf(ChatColor.RESET));
        formats.put("</reset>", "");
        return formats;
    }

    /**
     * One legacy color: its code character and its RGB split into channels at construction.
     */
    private static final class LegacyColor {

        private final char code;
        private final int red;
        private final int green;
        private final int blue;

        private LegacyColor(char code, int color) {
            this.code = code;
            this.red = (color >> 16) & 0xFF;
            this.green = (color >> 8) & 0xFF;
            this.blue = color & 0xFF;
        }

        /**
         * Squared Euclidean distance; the largest possible value, 3*255*255 = 195075, fits easily
         * in an int.
         */
        private int getDistance(int otherRed, int otherGreen, int otherBlue) {
            int redDelta = red - otherRed;
            int greenDelta = green - otherGreen;
            int blueDelta = blue - otherBlue;
            return redDelta * redDelta + greenDelta * greenDelta + blueDelta * blueDelta;
        }
    }
}
