// Stand-in part of AndroidPdfViewer (its renderer, PDFium, can't be had here): reads a PDF's page
// list and the text its pages show. Objects inside object streams and Flate-compressed content are
// read; text in fonts with custom encodings comes out garbled and is dropped, leaving a plain page.
package com.github.barteksc.pdfviewer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class PdfTextReader {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private final Map<Integer, String> objects = new HashMap<>();

    /** The text of each page, in page order; throws when the bytes are not a PDF. */
    static List<String> read(byte[] bytes) throws IOException {
        String doc = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!doc.startsWith("%PDF-")) throw new IOException("not a PDF document");
        PdfTextReader reader = new PdfTextReader();
        reader.collect(doc);
        List<Integer> pages = new ArrayList<>();
        String catalog = reader.find("/Type\\s*/Catalog");
        Matcher root = catalog == null ? null : Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R").matcher(catalog);
        if (root != null && root.find()) reader.walk(Integer.parseInt(root.group(1)), pages, 0);
        if (pages.isEmpty()) {
            for (Map.Entry<Integer, String> e : reader.objects.entrySet()) {
                if (e.getValue().matches("(?s).*/Type\\s*/Page(?![a-zA-Z]).*")) pages.add(e.getKey());
            }
            pages.sort(null);
        }
        if (pages.isEmpty()) throw new IOException("PDF without pages");
        List<String> texts = new ArrayList<>();
        for (int page : pages) texts.add(reader.pageText(reader.objects.get(page)));
        return texts;
    }

    private void collect(String doc) {
        Matcher m = OBJECT.matcher(doc);
        while (m.find()) objects.put(Integer.parseInt(m.group(1)), m.group(2));
        for (String body : new ArrayList<>(objects.values())) {
            if (!body.matches("(?s).*/Type\\s*/ObjStm.*")) continue;
            String data = stream(body);
            Matcher n = Pattern.compile("/N\\s+(\\d+)").matcher(body), first = Pattern.compile("/First\\s+(\\d+)").matcher(body);
            if (data == null || !n.find() || !first.find()) continue;
            int count = Integer.parseInt(n.group(1)), start = Integer.parseInt(first.group(1));
            String[] header = data.substring(0, Math.min(start, data.length())).trim().split("\\s+");
            for (int i = 0; i + 1 < header.length && i / 2 < count; i += 2) {
                int from = start + Integer.parseInt(header[i + 1]);
                int to = i + 3 < header.length ? start + Integer.parseInt(header[i + 3]) : data.length();
                if (from <= to && to <= data.length()) objects.put(Integer.parseInt(header[i]), data.substring(from, to));
            }
        }
    }

    private String find(String regex) {
        Pattern p = Pattern.compile(regex);
        for (String body : objects.values()) if (p.matcher(body).find()) return body;
        return null;
    }

    private void walk(int number, List<Integer> pages, int depth) {
        String node = objects.get(number);
        if (node == null || depth > 32) return;
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(node);
        if (kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find()) walk(Integer.parseInt(ref.group(1)), pages, depth + 1);
        } else {
            pages.add(number);
        }
    }

    private String pageText(String page) {
        Matcher contents = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)").matcher(page);
        if (!contents.find()) return "";
        StringBuilder ops = new StringBuilder();
        Matcher ref = REF.matcher(contents.group(1));
        while (ref.find()) {
            String body = objects.get(Integer.parseInt(ref.group(1)));
            String data = body == null ? null : stream(body);
            if (data != null) ops.append(data).append('\n');
        }
        String text = showText(ops.toString()).trim();
        int readable = 0;
        for (char c : text.toCharArray()) if (c >= 32 && c < 127 || Character.isWhitespace(c)) readable++;
        return readable >= text.length() * 0.9 ? text : "";
    }

    /** The decoded data of an object's stream, or null. */
    private static String stream(String body) {
        int start = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (start < 0 || end < start) return null;
        start += 6;
        if (body.startsWith("\r\n", start)) start += 2;
        else if (body.startsWith("\n", start) || body.startsWith("\r", start)) start += 1;
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (!body.substring(0, start).contains("/FlateDecode")) return new String(raw, StandardCharsets.ISO_8859_1);
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The strings shown by Tj, TJ, ' and " operators, a new line at each line move. */
    private static String showText(String ops) {
        StringBuilder text = new StringBuilder();
        StringBuilder pending = new StringBuilder();
        int i = 0, n = ops.length();
        while (i < n) {
            char c = ops.charAt(i);
            if (c == '(') {
                int depth = 1;
                i++;
                while (i < n && depth > 0) {
                    char d = ops.charAt(i++);
                    if (d == '\\' && i < n) {
                        char e = ops.charAt(i++);
                        if (e == 'n') pending.append('\n');
                        else if (e >= '0' && e <= '7') {
                            int value = e - '0';
                            for (int k = 0; k < 2 && i < n && ops.charAt(i) >= '0' && ops.charAt(i) <= '7'; k++) value = value * 8 + ops.charAt(i++) - '0';
                            pending.append((char) value);
                        } else if (e != '\r' && e != '\n') pending.append(e);
                    } else if (d == '(') {
                        depth++;
                        pending.append(d);
                    } else if (d == ')') {
                        if (--depth > 0) pending.append(d);
                    } else {
                        pending.append(d);
                    }
                }
            } else if (Character.isLetter(c) || c == '\'' || c == '"' || c == '*') {
                int start = i;
                while (i < n && (Character.isLetter(ops.charAt(i)) || ops.charAt(i) == '*' || ops.charAt(i) == '\'' || ops.charAt(i) == '"')) i++;
                String op = ops.substring(start, i);
                if (op.equals("Td") || op.equals("TD") || op.equals("T*") || op.equals("'") || op.equals("\"") || op.equals("ET")) {
                    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') text.append('\n');
                }
                if (op.equals("Tj") || op.equals("TJ") || op.equals("'") || op.equals("\"")) text.append(pending);
                pending.setLength(0);
            } else {
                i++;
            }
        }
        return text.toString();
    }
}
