/*
 * Pretty-prints JSON text with newlines and tab indentation around brackets and commas, and
 * separately turns backslash escape sequences back into characters. formatJson is one character
 * scan that tracks whether it is inside a quoted string and copies such content untouched; it
 * neither parses nor validates the JSON.
 */
package com.normeno.lib.util;

/**
 * Json字符串格式化工具
 */
public class JsonFormatter {
    /**
     * 字符串拼接加入缩进
     *
     * @param sb     字符串拼接
     * @param indent 缩进层数
     */
    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * 格式化JSON字符串
     *
     * @param json json字符串。
     * @return 返回格式化的JSON字符串
     */
    public static String formatJson(String json) {
        if (json == null || "".equals(json)) {
            return "";
        }
        StringBuilder jsonSb = new StringBuilder();
        // 缩进层数
        int indent = 0;
        char currentC = 0;
        // 是否处于字符串值内，字符串内的字符原样输出
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            // A quote toggles string mode unless it follows a lone backslash; when a string ends
            // in two backslashes, the second resets currentC to 0, so the closing quote still ends
            // the string.
            if (c == '"' && currentC != '\\') {
                inString = !inString;
            }
            // Inside a string the switch sees 0 and takes the default branch, so brackets and
            // commas there are copied verbatim.
            switch (inString ? 0 : c) {
                case '{':
                case '[':
                    // For {"a":1,"b":[2]} each token goes on its own line: "a":1, and "b":[ at one
                    // tab, 2 at two tabs, ] at one tab and the braces at none.
                    jsonSb.append(c).append('\n');
                    indent++;
                    appendIndent(jsonSb, indent);
                    break;
                case '}':
                case ']':
                    jsonSb.append('\n');
                    // Unbalanced closers can push indent below 0, and appendIndent then writes
                    // nothing.
                    indent--;
                    appendIndent(jsonSb, indent);
                    jsonSb.append(c);
                    break;
                case ',':
                    jsonSb.append(c);
                    if (currentC != '\\') {
                        jsonSb.append('\n');
                        appendIndent(jsonSb, indent);
                    }
                    break;
                default:
                    jsonSb.append(c);
                    break;
            }
            // 转义后的反斜杠不再转义下一个字符
            currentC = currentC == '\\' && c == '\\' ? 0 : c;
        }
        return jsonSb.toString();
    }

    /**
     * 还原字符串中的转义序列，包括 unicode 转义
     */
    public static String unescapeJavaString(String original) {
        int i = 0;
        final int len = original.length();
        StringBuffer converted = new StringBuffer(len);

        while (i < len) {
            char curc = original.charAt(i++);
            // A backslash followed by a character starts an escape, while a trailing lone
            // backslash is copied; original must be non-null.
            if (curc == '\\' && i < len) {
                curc = original.charAt(i++);
                // With fewer than four characters left, the u is copied like any other escaped
                // letter, so a backslash followed by u12 yields u12.
                if (curc == 'u' && i + 4 <= len) {
                    int numChars = 4;
                    int value = 0;
                    while (numChars-- > 0) {
                        curc = original.charAt(i++);
                        switch (curc) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each hex digit shifts the value four bits left: 0041 accumulates
                                // 0, 0, 4, 65 and appends A.
                                value = (value << 4) + curc - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + curc - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + curc - 'A';
                                break;
                            default: {
                                // A non-hex character among the four fails the whole call instead
                                // of skipping the sequence.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                            }
                        }
                    }
                    converted.append((char) value);

                } else {
                    // t, r, n and f become control characters; any other escaped character, such
                    // as a quote or backslash, is kept without its backslash.
                    if (curc == 't') curc = '\t';
                    else if (curc == 'r') curc = '\r';
                    else if (curc == 'n') curc = '\n';
                    else if (curc == 'f') curc = '\f';
                    converted.append(curc);
                }
            } else converted.append(curc);
        }

        return converted.toString();
    }
}
