/*
 * Holds the string constants shared across the SDK: status values, field and intent keys, worker
 * thread names, header names, and metric and option identifiers. Most are plain literals. The
 * ENCODED_ fields and a few others are computed while the class initializes, by passing a literal
 * through rot13. Those computed values stay in this class and are read at run time, so reading any
 * of them first triggers class initialization. firstLine is a separate helper that trims text to
 * its first line.
 */
package com.lanviza.support;

/**
 * Constant strings used through the SDK.
 * Most values are kept ROT13-encoded in the source and decoded when the class loads.
 */
public class ConstantStrings {
    /**
     * Plain literal constants like these are compile-time constants, so the compiler copies their
     * values into every class that reads them. Changing a value here has no effect on already
     * compiled callers until they are rebuilt.
     */
    public static final String OK_STATUS = "ok";
    public static final String FAIL_VALUE = "fail";

    /**
     * Key names are matched exactly by String equality, so a change of spelling or case, such as
     * appName against appname, makes a lookup with the other spelling miss.
     */
    public static final String STATUS_KEY = "status";
    public static final String CODE_KEY = "code";
    public static final String MESSAGE_KEY = "message";
    public static final String FEEDBACK_KEY = "feedback";
    public static final String DOWNLOAD_URL_KEY = "downloadUrl";
    public static final String UPGRADE_URL_KEY = "upgradeUrl";
    public static final String APP_NAME_KEY = "appName";
    public static final String NEW_VERSION_KEY = "newVersion";

    /**
     * Every thread name carries the substring lanviza, which is what
     * ThreadUtils.listLanviZaThreads filters on; a name without it drops out of that list and
     * out of describeThreads.
     */
    public static final String RECORDER_THREAD_NAME = "lanviza-recorder";
    /**
     * These names are plain literals. If two constants shared one name, their threads could not be
     * told apart in the text describeThreads builds, because it reports names only.
     */
    public static final String SCREENSHOT_HANDLER_THREAD_NAME = "lanviza-screenshot-handler";
    public static final String BACKGROUND_TIMER_THREAD_NAME = "lanviza-background-timer";
    public static final String EVENT_MANAGER_THREAD_NAME = "lanviza-event-manager";
    public static final String BACKGROUND_UPLOADER_THREAD_NAME = "lanviza-background-uploader";
    public static final String FEEDBACK_UPLOADER_THREAD_NAME = "lanviza-feedback-uploader";
    public static final String STACKTRACE_THREAD_NAME = "lanviza-stacktrace";
    public static final String EVENTS_THREAD_NAME = "lanviza-events";
    public static final String LAST_SCREENSHOT_THREAD_NAME = "lanviza-last-screenshot";
    public static final String SCREENSHOT_PARAMS_THREAD_NAME = "lanviza-screenshot-params";
    public static final String LAST_VIEWNODE_THREAD_NAME = "lanviza-last-viewnode";
    public static final String FEEDBACK_THREAD_NAME = "lanviza-feedback";

    /**
     * HTTP header names are case-insensitive by standard. Code that compares these lower-case
     * values with String.equals against received names must normalise case first.
     */
    public static final String INVALIDATE_VIEW_ON_SCREENSHOT_HEADER = "x-invalidate-view-on-screenshot";
    public static final String INVALIDATE_NATIVESCRIPT_HEADER = "x-invalidate-nativescript";
    public static final String INVALIDATE_APPBAR_HEADER = "x-invalidate-appbar";
    public static final String ENABLED_METRICS_HEADER = "x-enabled-metrics";
    public static final String ENABLE_PIXELCOPY_HEADER = "x-enable-pixelcopy";
    public static final String DISABLED_METRICS_HEADER = "x-disabled-metrics";

    /**
     * Each metric identifier is a distinct literal, so callers can tell metrics apart with equals
     * or use them as map keys. Because they are compile-time constants, they can also serve as
     * labels in a switch on String, which would stop compiling if they were computed.
     */
    public static final String CPU_METRIC = "cpu";
    public static final String GPS_METRIC = "gps";
    public static final String WIFI_METRIC = "wifi";
    public static final String LOGCAT_METRIC = "logcat";
    public static final String NETWORK_METRIC = "network";
    public static final String BATTERY_METRIC = "battery";
    public static final String MEMORY_METRIC = "memory";
    public static final String MIC_METRIC = "mic";
    public static final String PHONE_SIGNAL_METRIC = "phone-signal";
    public static final String SHAKE_METRIC = "shake";
    public static final String ANR_METRIC = "anr";
    public static final String VIDEO_METRIC = "video";

    /**
     * Most option values are hyphenated lower case, but a few, such as ENABLE_FEEDBACK_FORM_OPTION
     * and ENABLE_CRASH_REPORTER_OPTION, are camel case. A lookup must match the exact value shown,
     * not a form guessed from the constant's name.
     */
    public static final String SESSION_LENGTH_OPTION = "session-length";
    public static final String RECORD_AUDIO_OPTION = "record-audio";
    public static final String ANONYMOUS_OPTION = "anonymous";
    public static final String SCREENSHOT_INTERVAL_OPTION = "screenshot-interval";
    public static final String HIDE_USER_INPUT_OPTION = "hide-user-input";
    public static final String VERIFY_EMAIL_OPTION = "verify-email";
    public static final String ENABLE_FEEDBACK_FORM_OPTION = "enableFeedbackForm";
    public static final String BLINKING_DOT_OPTION = "blinking-dot";
    public static final String TEXT_ON_SCREEN_OPTION = "text-on-screen";
    public static final String DISABLE_FEEDBACK_FOOTER_OPTION = "disable-feedback-footer";
    public static final String ENABLE_CRASH_REPORTER_OPTION = "enableCrashReporter";
    public static final String DISABLE_VIDEO_RECORDING_OPTION = "disable-video-recording";
    public static final String VIDEO_WIFI_OPTION = "video=wifi";
    public static final String VIDEO_FRONT_CAMERA_OPTION = "video-front-camera";
    public static final String VIDEO_QUALITY_OPTION = "video-quality";
    public static final String VIDEO_RESCALE_OPTION = "video-rescale";
    public static final String VIDEO_JPEG_QUALITY_OPTION = "video-jpeg-quality";
    public static final String DATA_ONLY_WIFI_OPTION = "data-only-wifi";
    public static final String VIDEO_ONLY_WIFI_OPTION = "video-only-wifi";
    public static final String RECORD_ON_BACKGROUND_OPTION = "record-on-background";
    public static final String USER_INTERACTIONS_OPTION = "user-interactions";
    public static final String MAX_SHAKES_ALLOWED_OPTION = "max-shakes-allowed";
    public static final String IGNORE_AUTO_UPDATE_OPTION = "ignore-auto-update";

    public static final String INTENT_KEY = "intent";

    /**
     * These camel-case keys are compile-time constants like the ones above, unlike the
     * rot13-derived fields that follow.
     */
    public static final String USER_ID_KEY = "userId";
    public static final String SESSION_ATTRIBUTES_KEY = "sessionAttributes";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String STACK_TRACE_KEY = "stackTrace";
    public static final String TASK_NAME_KEY = "taskName";
    public static final String PACKAGE_NAME_KEY = "packageName";
    public static final String CLASS_NAME_KEY = "className";
    public static final String UTIME_KEY = "utime";
    public static final String STIME_KEY = "stime";
    public static final String THREADS_KEY = "threads";
    public static final String STATE_KEY = "state";
    public static final String VIEWTREE_KEY = "viewtree";
    public static final String DEVICE_DATA_KEY = "deviceData";

    private static final String UNUSED_MESSAGE = rot13("** Uryyb unkk0e! Guvf vf na rnfgre rtt, lbh ebpx! **");
    /**
     * Each of these fields is computed by calling rot13 during static initialization, in
     * declaration order. rot13 reads no static state, so these initializers can call it even
     * though it is declared further down. To change one of these values, run the new text through
     * rot13 and store that result as the literal: the literal is the encoded form, and callers see
     * its transform.
     */
    public static final String ENCODED_KEY_1 = rot13("grfgsnvel.frffvba.nqqRiragf");
    public static final String ENCODED_KEY_2 = rot13("grfgsnvel.frffvba.nqqFperrafubg");
    public static final String ENCODED_KEY_3 = rot13("grfgsnvel.frffvba.nqqRapelcgrqFperrafubg");
    public static final String ENCODED_KEY_4 = rot13("grfgsnvel.frffvba.nqqOhvyqVasb");
    public static final String ENCODED_KEY_5 = rot13("grfgsnvel.frffvba.nqqNhqvbErpbeqvat");
    public static final String ENCODED_KEY_6 = rot13("grfgsnvel.frffvba.nqqPenfuErcbeg");
    public static final String ENCODED_KEY_7 = rot13("grfgsnvel.frffvba.nqqHfreSrrqonpx");
    public static final String ENCODED_KEY_8 = rot13("grfgsnvel.frffvba.nqqNabalzbhfHfreSrrqonpx");
    public static final String ENCODED_KEY_9 = rot13("grfgsnvel.frffvba.fgnegFrffvba");
    public static final String ENCODED_KEY_10 = rot13("grfgsnvel.frffvba.erfhzrFrffvba");
    public static final String ENCODED_KEY_11 = rot13("grfgsnvel.frffvba.frgHfreQngn");
    public static final String ENCODED_KEY_12 = rot13("grfgsnvel.frffvba.nqqNabalzbhfPenfu");
    public static final String ENCODED_KEY_13 = rot13("grfgsnvel.frffvba.pybfrCerivbhfFrffvba");
    public static final String ENCODED_KEY_14 = rot13("grfgsnvel.frffvba.nggnpuSvyr");
    public static final String ENCODED_KEY_15 = rot13("grfgsnvel.frffvba.trgQvfgevohgvbaFgnghf");
    /**
     * rot13 maps letters only, so the slashes, spaces and hyphen in this literal appear unchanged
     * in the resulting value.
     */
    public static final String ENCODED_COMMAND = rot13("/flfgrz/ova/ybtpng -i gvzr");
    public static final String ENCODED_KEY_16 = rot13("pbz.grfgsnvel.srrqonpx.frffvbaGbxra");
    public static final String ENCODED_KEY_17 = rot13("pbz.grfgsnvel.srrqonpx.ercbegreRznvy");
    public static final String ENCODED_KEY_18 = rot13("pbz.grfgsnvel.srrqonpx.qrfpevcgvba");
    public static final String ENCODED_KEY_19 = rot13("pbz.grfgsnvel.srrqonpx.gvgyr");
    public static final String ENCODED_KEY_20 = rot13("pbz.grfgsnvel.srrqonpx.fraqOhggbaPbagrag");
    public static final String ENCODED_KEY_21 = rot13("pbz.grfgsnvel.srrqonpx.pnapryOhggbaPbagrag");
    public static final String ENCODED_KEY_22 = rot13("pbz.grfgsnvel.srrqonpx.gunaxLbhGrkg");
    public static final String ENCODED_KEY_23 = rot13("pbz.grfgsnvel.srrqonpx.irevslReebeGrkg");
    public static final String ENCODED_KEY_24 = rot13("pbz.grfgsnvel.srrqonpx.fraqvatCebterffGrkg");
    public static final String ENCODED_KEY_25 = rot13("pbz.grfgsnvel.srrqonpx.cbjrerqOlGrkg");
    public static final String ENCODED_KEY_26 = rot13("pbz.grfgsnvel.srrqonpx.rznvyCynprubyqre");
    public static final String ENCODED_KEY_27 = rot13("pbz.grfgsnvel.srrqonpx.srrqonpxQrfpevcgvbaCynprubyqre");
    public static final String ENCODED_KEY_28 = rot13("pbz.grfgsnvel.srrqonpx.vapyhqrFperrafubgPurpxobk");
    public static final String ENCODED_KEY_29 = rot13("pbz.grfgsnvel.srrqonpx.fperrafubgGuhzoanvy");
    public static final String ENCODED_KEY_30 = rot13("pbz.grfgsnvel.srrqonpx.rqvgFperrafubg");
    public static final String ENCODED_KEY_31 = rot13("pbz.grfgsnvel.srrqonpx.gnxrFperrafubg");
    public static final String ENCODED_KEY_32 = rot13("pbz.grfgsnvel.srrqonpx.erzbirFperrafubg");
    public static final String ENCODED_KEY_33 = rot13("pbz.grfgsnvel.srrqonpx.gnxrFperraErpbeq");
    public static final String ENCODED_KEY_34 = rot13("pbz.grfgsnvel.srrqonpx.fperraErpbeqrq");
    public static final String ENCODED_KEY_35 = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtGvgyr");
    public static final String ENCODED_KEY_36 = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtZrffntr");
    public static final String ENCODED_KEY_37 = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtBxOhggba");
    public static final String ENCODED_KEY_38 = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtPnapryOhggba");
    public static final String ENCODED_KEY_39 = rot13("pbz.grfgsnvel.vagrag.rkgen.gvzrfgnzc");
    public static final String ENCODED_KEY_40 = rot13("pbz.grfgsnvel.vagrag.rkgen.hgpgvzrfgnzc");
    public static final String ENCODED_KEY_41 = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxBcgvbaf");
    public static final String ENCODED_KEY_42 = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxIrevsvre");
    public static final String ENCODED_KEY_43 = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxNpgvbaUbyqre");
    public static final String DISABLE_FOOTER_EXTRA = rot13("com.lanviza.intent.extra.disableFooter");
    public static final String ENCODED_KEY_44 = rot13("pbz.grfgsnvel.vagrag.rkgen.nggevohgrf");
    public static final String ENCODED_KEY_45 = rot13("pbz.grfgsnvel.vagrag.rkgen.frffvbaInyvq");
    public static final String ENCODED_KEY_46 = rot13("pbz.grfgsnvel.vagrag.rkgen.frffvbaGbxra");
    public static final String ENCODED_KEY_47 = rot13("pbz.grfgsnvel.vagrag.rkgen.hfreVq");
    public static final String ENCODED_KEY_48 = rot13("pbz.grfgsnvel.vagrag.rkgen.fperraAnzr");
    public static final String ENCODED_KEY_49 = rot13("pbz.grfgsnvel.vagrag.rkgen.fperrafubgOvgznc");
    public static final String ENCODED_KEY_50 = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxOhaqyrVq");
    public static final String ENCODED_KEY_51 = rot13("pbz.grfgsnvel.vagrag.rkgen.erfgPyvrag");
    public static final String ENCODED_KEY_52 = rot13("pbz.grfgsnvel.vagrag.rkgen.nccGbxra");
    public static final String ENCODED_KEY_53 = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.irefvba");
    public static final String ENCODED_KEY_54 = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.fubegIrefvba");
    public static final String ENCODED_KEY_55 = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.qvfcynlAnzr");
    public static final String ENCODED_KEY_56 = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.vqragvsvre");
    public static final String ENCODED_KEY_57 = rot13("pbz.grfgsnvel.vagrag.rkgen.grfgreVq");
    public static final String ENCODED_KEY_58 = rot13("pbz.grfgsnvel.vagrag.rkgen.qrivprQngn");
    public static final String ENCODED_KEY_59 = rot13("pbz.grfgsnvel.vagrag.rkgen.cyngsbez");
    public static final String ENCODED_KEY_60 = rot13("pbz.grfgsnvel.vagrag.rkgen.svyrfQveCngu");
    public static final String ENCODED_MESSAGE_1 = rot13("Fubjvat Cebivqr-Srrqonpx qvnybt");
    public static final String ENCODED_MESSAGE_2 = rot13("Fubjvat Cebivqr-Srrqonpx npgvivgl");
    public static final String ENCODED_MESSAGE_3 = rot13("Srrqonpx frag fhpprffshyyl");
    public static final String ENCODED_MESSAGE_4 = rot13("Srrqonpx pnapryyrq");
    public static final String ENCODED_MESSAGE_5 = rot13("Pbhyq abg pbaarpg gb argjbex gb fraq srrqonpx naq jvyy ergel yngre");
    /**
     * The class-name constants also pass through rot13. The dots are left in place, so each result
     * has as many dot-separated segments as its literal.
     */
    public static final String ENCODED_CLASS_NAME_1 = rot13("pbz.nqbor.nve.NVEJvaqbjFhesnprIvrj");
    public static final String ENCODED_CLASS_NAME_2 = rot13("pbz.nafpn.pbeban.bcraty.PbebanTYFhesnprIvrj");
    public static final String ENCODED_MESSAGE_6 = rot13("Pnhtug TrarenyFrphevglRkprcgvba reebe va fraqFperrafubg");
    public static final String ENCODED_MESSAGE_7 = rot13("Pnhtug bhg bs zrzbel reebe va fraqFperrafubg");
    /**
     * rot13 maps each character to exactly one character, so every derived key has the same length
     * as its literal.
     */
    public static final String ENCODED_KEY_61 = rot13("gbxra");
    public static final String ENCODED_KEY_62 = rot13("fgnegGvzr");
    public static final String ENCODED_KEY_63 = rot13("senzrjbexf");
    public static final String ENCODED_KEY_64 = rot13("qrivprQngn");
    public static final String ENCODED_KEY_65 = rot13("vafgnyyreCnpxntrAnzr");
    public static final String ENCODED_KEY_66 = rot13("gnetrgFqxIrefvba");
    public static final String ENCODED_KEY_67 = rot13("jvsv");
    public static final String ENCODED_KEY_68 = rot13("vqragvgl");
    public static final String ENCODED_KEY_69 = rot13("qvqYnfgFrffvbaPenfu");
    public static final String ENCODED_KEY_70 = rot13("gvzrFvaprYnfgPenfu");
    public static final String ENCODED_KEY_71 = rot13("zrgevpf");
    public static final String ENCODED_KEY_72 = rot13("pregvsvpngrFvtangher");
    public static final String ENCODED_KEY_73 = rot13("rapelcgrq");
    public static final String ENCODED_KEY_74 = rot13("bcgvbaf");
    public static final String ENCODED_KEY_75 = rot13("ntragIrefvba");
    public static final String ENCODED_KEY_76 = rot13("irefvba");
    public static final String ENCODED_KEY_77 = rot13("cyngsbez");
    public static final String ENCODED_KEY_78 = rot13("ohaqyrIrefvba");
    public static final String ENCODED_KEY_79 = rot13("ohaqyrFubegIrefvba");
    public static final String ENCODED_KEY_80 = rot13("ohaqyrQvfcynlAnzr");
    public static final String ENCODED_KEY_81 = rot13("ohaqyrVqragvsvre");
    public static final String ENCODED_KEY_82 = rot13("grfgreVq");
    public static final String ENCODED_KEY_83 = rot13("vfFreivpr");
    public static final String ENCODED_MESSAGE_8 = rot13("Oynpx fperrafubg, vtabevat..");
    public static final String ENCODED_KEY_84 = rot13("npgvivglAnzr");
    public static final String ENCODED_MESSAGE_9 = rot13("Rkprcgvba juvyr qenjvat ivrj gerr");
    public static final String ENCODED_CLASS_NAME_3 = rot13("pbz.tbbtyr.nqf.NqIvrj");
    public static final String ENCODED_CLASS_NAME_4 = rot13("pbz.havgl3q.cynlre.HavglCynlre");
    public static final String ENCODED_CLASS_NAME_5 = rot13("wnin.hgvy.pbapheerag.PbapheeragYvaxrqDhrhr");
    public static final String ENCODED_KEY_85 = rot13("zFhesnprUbyqre");
    public static final String ENCODED_CLASS_NAME_6 = rot13("pbz.grfgsnvel.syhggre.GrfgsnvelSyhggreCyhtva");
    public static final String ENCODED_MESSAGE_10 = rot13("Pbairegvat zFhesnprUbyqre gb bhe bja pynff sbe gur svefg gvzr");
    /**
     * The trailing colon and space are not letters, so they survive rot13 and the value can serve
     * as a prefix before appended text.
     */
    public static final String ENCODED_MESSAGE_11 = rot13("NveJvaqbjFhesnprIvrj vf abj cngpurq: ");
    public static final String ENCODED_MESSAGE_12 = rot13("Pbhyq abg nyybpngr fperrafubg ovgznc, bhg bs zrzbel reebe");
    public static final String ENCODED_KEY_86 = rot13("grfgsnvel.erqverpg.hey");
    public static final String ENCODED_KEY_87 = rot13("grfgsnvel.erqverpg.rkcvengvba");
    public static final String ENCODED_KEY_88 = rot13("ybpngvba");
    public static final String ENCODED_KEY_89 = rot13("rkcvengvba");

    /**
     * Returns the first line of the given text, or "(null)" for null.
     */
    public static String firstLine(final String text) {
        // Null yields the fixed marker text instead of throwing, so any message can be passed
        // straight in.
        if (text == null) {
            return "(null)";
        }
        // For "one\ntwo", pos is 3 and the result is "one". Text with no \n, including the empty
        // string, is returned as is. Text that starts with \n yields an empty string, and a \r
        // just before the \n is kept in the result.
        int pos = text.indexOf("\n");
        if (pos == -1) {
            return text;
        } else {
            return text.substring(0, pos);
        }
    }

    /**
     * Rot13: A simple ROT13 substitution cipher.
     */
    private static String rot13(String string) {
        // The input must not be null, because length() is called on it at once. The builder is
        // sized to the input because each char maps to exactly one char.
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Letters in the first half of the alphabet move forward 13 places and those in the
            // second half move back 13, so each letter lands on its partner and applying rot13
            // twice restores the input. For example, abc becomes nop and Zy9 becomes Ml9. Digits,
            // punctuation, whitespace and letters outside A to Z are copied unchanged.
            if ((c >= 'a' && c <= 'm') || (c >= 'A' && c <= 'M')) {
                // The compound assignment narrows back to char implicitly. Only letters up to m or
                // M are shifted forward, so the result never passes z or Z.
                c += 13;
            } else if ((c >= 'n' && c <= 'z') || (c >= 'N' && c <= 'Z')) {
                c -= 13;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
