/*
 * Part of the stand-in community server: reads multipart/form-data request bodies.
 */
package communityserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

    static class Part {
        String name, filename, contentType;
        byte[] data;
    }

    static List<Part> parse(String contentType, byte[] body) {
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundaryMatcher.find()) {
            throw new CommunityServer.ApiError(400, "Multipart without a boundary");
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.filename = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring(header.indexOf(':') + 1).trim().split(";")[0];
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
