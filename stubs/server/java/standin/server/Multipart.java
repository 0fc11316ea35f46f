// Part of the stand-in for the app's server, which can't be had here (see README).
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A multipart/form-data body split into its parts: text fields by name, and file parts with their
 * file names and bytes.
 */
final class Multipart {

    static final class Part {
        String name;
        /** null for a text field. */
        String fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    final List<Part> parts = new ArrayList<>();

    /** Returns null when the content type is not multipart or has no boundary. */
    static Multipart parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return null;
        }
        Matcher matcher = BOUNDARY.matcher(contentType);
        if (!matcher.find()) {
            return null;
        }
        byte[] delimiter = ("--" + matcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + matcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);

        Multipart multipart = new Multipart();
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            position += delimiter.length;
            if (position + 1 < body.length && body[position] == '-' && body[position + 1] == '-') {
                break;
            }
            int headersStart = position + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                break;
            }
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    Matcher name = NAME.matcher(line);
                    part.name = name.find() ? name.group(1) : "";
                    Matcher fileName = FILE_NAME.matcher(line);
                    part.fileName = fileName.find() ? fileName.group(1) : null;
                }
            }
            part.bytes = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, part.bytes, 0, part.bytes.length);
            if (part.name != null) {
                multipart.parts.add(part);
            }
            position = contentEnd + 2;
        }
        return multipart;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The first text field of that name, trimmed, or "" when absent. */
    String text(String name) {
        for (Part part : parts) {
            if (part.fileName == null && part.name.equals(name)) {
                return part.text().trim();
            }
        }
        return "";
    }

    /** Every file part of that name, in the order sent; empty files are skipped. */
    List<Part> files(String name) {
        List<Part> list = new ArrayList<>();
        for (Part part : parts) {
            if (part.fileName != null && part.name.equals(name) && part.bytes.length > 0) {
                list.add(part);
            }
        }
        return list;
    }
}
