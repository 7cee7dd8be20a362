package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the web host of the legal documents the registration shows (not the carmaker's,
 * which can't be had here): GET /legal/{country}/{language}/{document} answers the document as
 * JSON {"title", "url", "body"} with an HTML body, or, when the name ends in ".pdf", as a PDF
 * whose pages hold the same text. Documents: terms, privacy, marketing, sos, datasharing.
 */
final class LegalDocuments implements HttpHandler {
    private static final String[][] DOCUMENTS = {
            {"terms", "Terms of service", "You agree to these terms of the connected-car service."},
            {"privacy", "Privacy policy", "The service keeps your account, vehicle and location data."},
            {"marketing", "Marketing consent", "May we send you offers and news about your vehicle?"},
            {"sos", "Emergency call terms", "The emergency call service shares your location with responders."},
            {"datasharing", "Data sharing consent", "May we share your vehicle data with our partners?"},
    };

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            boolean pdf = name.endsWith(".pdf");
            String[] document = document(pdf ? name.substring(0, name.length() - 4) : name);
            byte[] bytes;
            int status = 200;
            if (document == null) {
                status = 404;
                bytes = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (pdf) {
                bytes = pdf(document[1], document[2]);
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            } else {
                bytes = new JSONObject().put("title", document[1]).put("url", exchange.getRequestURI().toString())
                        .put("body", "<h1>" + document[1] + "</h1><p>" + document[2] + "</p>").toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static String[] document(String name) {
        for (String[] document : DOCUMENTS) {
            if (document[0].equals(name)) {
                return document;
            }
        }
        return null;
    }

    /** A one-page PDF (Helvetica, uncompressed) showing the title and the text. */
    static byte[] pdf(String title, String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + title + ") Tj 0 -30 Td /F1 12 Tf (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
