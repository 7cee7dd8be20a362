package com.valrira.atsp.service.model;

import java.io.Serializable;

/**
 * The support links of a vehicle's region and country, as the backend's support-URL document gives
 * them (read with Gson): help pages and videos, contact, phone, web, terms and the legal links.
 */
public class SupportUrl implements Serializable {
    private Help help;
    private SupportInfo supportInfo;
    private Terms terms;
    private Links links;
    private Phone phone;
    private Web web;

    public Help getHelp() { return help; }
    public SupportInfo getSupportInfo() { return supportInfo; }
    public Terms getTerms() { return terms; }
    public Links links() { return links; }
    public Phone getPhone() { return phone; }
    public Web getWeb() { return web; }

    public static class Help implements Serializable {
        private String manualUrl;
        private String termsLink;
        private String termsText;
        private String firstVideoUrl;
        private String secondVideoUrl;

        public String getManualUrl() { return manualUrl; }
        public String getTermsLink() { return termsLink; }
        public String getTermsText() { return termsText; }
        public String getFirstVideoUrl() { return firstVideoUrl; }
        public String getSecondVideoUrl() { return secondVideoUrl; }
    }

    public static class SupportInfo implements Serializable {
        private String link;
        private String email;

        public String getLink() { return link; }
        public String getEmail() { return email; }
    }

    public static class Terms implements Serializable {
        private String url;
        private String body;

        public String getUrl() { return url; }
        public String getBody() { return body; }
    }

    public static class Links implements Serializable {
        private String ownersManualUrl;
        private String faqUrl;
        private String privacyUrl;
        private String termsUrl;
        private String doNotSellUrl;

        public String ownersManualUrl() { return ownersManualUrl; }
        public String faqUrl() { return faqUrl; }
        public String privacyUrl() { return privacyUrl; }
        public String termsUrl() { return termsUrl; }
        public String doNotSellUrl() { return doNotSellUrl; }
    }

    public static class Phone implements Serializable {
        private String number;

        public String getNumber() { return number; }
    }

    public static class Web implements Serializable {
        private String url;

        public String getUrl() { return url; }
    }
}
