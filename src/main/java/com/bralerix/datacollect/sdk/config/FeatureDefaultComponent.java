/*
 * Decides whether one feature's default entry applies to the current device, and holds that
 * entry's value and event list. Reference criteria arrive key by key through addRefAttr and device
 * attributes through addAttrs. ifLegal then combines the private checks: expiration, language,
 * nation, vendor, OS version rules, a device-ID bucket test and an optional new-user test.
 * verifyValue swaps a placeholder value for a device attribute, so addAttrs must be called before
 * it.
 */
package com.bralerix.datacollect.sdk.config;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FeatureDefaultComponent {
    public String feature_id;

    /**
     * Reference sets filled by addRefAttr; an empty nation or language set accepts any device
     * value, including null.
     */
    public Set<String> refNations = null;
    public Set<String> refLangs = null;
    public Set<String> refOsVersions = null;
    public Set<String> refVendors = null;
    public boolean refNeedNewUser = false;

    public String nation = null;
    public String lang = null;
    public String osVersion = null;
    public String vendor = null;

    public String deviceUid = null;
    public String appVersion = null;
    public String firstInstallAppVersion = null;

    /**
     * Bucket rule and validity time, with -1 meaning unset. When divisor and mod are both -1 the
     * bucket test passes, but an expiration of -1 makes ifExpirationLegal false.
     */
    public long divisor = -1;
    public long mod = -1;
    public long expiration = -1;
    public Set<String> events = null;

    public boolean wordTrace=false;
    //支持模板中变量
    public String value=null;

    public FeatureDefaultComponent(String feature_id) {
        this.feature_id = feature_id;
        refNations = new HashSet<String>();
        refLangs = new HashSet<String>();
        refOsVersions = new HashSet<String>();
        refVendors = new HashSet<String>();
        events = new HashSet<String>();
    }

    /**
     * Parses base-16 text and returns -1 for text that isn't valid hex; a leading minus sign still
     * parses, to a negative number.
     */
    private long hex2dec(String hex) {
        try {
            return Long.valueOf(hex, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private boolean ifLangLegal() {
        return refLangs.size() == 0 || refLangs.contains(lang);
    }

    private boolean ifModLegal() {

        if (mod == -1 && divisor == -1) {
            return true;
        }

        if (divisor == 0) {
            return false;
        }

        // An ID shorter than 16 characters can't supply the slice read below, so it fails the
        // bucket test.
        if (deviceUid == null || deviceUid.length() < 16) {
            return false;
        }

        // Characters 8 to 15 of the device ID, read as hex, give the bucket number. For "0000000a"
        // num is 10, and with divisor 4 and mod 2 the test passes because 10 % 4 = 2.
        long num = hex2dec(deviceUid.substring( 8, 16 ));

        // A negative result comes either from the -1 failure marker or from a slice that starts
        // with a minus sign.
        if (num < 0) {
            return false;
        }

        return num%divisor == mod;
    }

    private boolean ifNationLegal() {
        return refNations.size() == 0 || refNations.contains(nation);
    }

    private boolean ifOsVersionLegal() {
        // A null version fails even when no rules are set, because compareVersion needs a value.
        if (osVersion == null) {
            return false;
        }
        if (refOsVersions.size() == 0) {
            return true;
        }
        // The rules are OR'ed, so one match is enough, and a rule with an unknown prefix is
        // ignored. Versions compare part by part (see compareVersion), so "10" is above "9".
        // "gte" and "lte" must be tested before "gt" and "lt" because they share those prefixes.
        for (String rule : refOsVersions) {
            if (rule.startsWith("gte")) {
                if (compareVersion(osVersion, rule.substring(3)) >= 0) {
                    return true;
                }
            } else if (rule.startsWith("lte")) {
                if (compareVersion(osVersion, rule.substring(3)) <= 0) {
                    return true;
                }
            } else if (rule.startsWith("gt")) {
                if (compareVersion(osVersion, rule.substring(2)) > 0) {
                    return true;
                }
            } else if (rule.startsWith("lt")) {
                if (compareVersion(osVersion, rule.substring(2)) < 0) {
                    return true;
                }
            } else if (rule.startsWith("eq")) {
                if (compareVersion(osVersion, rule.substring(2)) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares dot-separated versions part by part, numerically where both parts are numbers and
     * as strings otherwise; a missing part counts as "0".
     */
    private static int compareVersion(String version, String ref) {
        String[] parts = version.split("\\."), refParts = ref.split("\\.");
        for (int i = 0; i < Math.max(parts.length, refParts.length); i++) {
            String part = i < parts.length ? parts[i] : "0", refPart = i < refParts.length ? refParts[i] : "0";
            // A part of at most 18 digits always fits in a long, so parseLong can't overflow.
            // Longer parts or parts with non-digits fall back to string order, as in "1a" against
            // "1b". Example: "10.0" against "9" compares 10 with 9 and returns a positive result.
            int result = part.matches("\\d{1,18}") && refPart.matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(part), Long.parseLong(refPart)) : part.compareTo(refPart);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private boolean ifUserMatchReq() {
        if (refNeedNewUser) {
            // A new user is one whose current app version equals the version first installed; a
            // null in either value fails the requirement.
            if (!(appVersion != null && firstInstallAppVersion != null && appVersion.equals(firstInstallAppVersion))) {
                return false;
            }
        }
        return true;
    }

    private boolean ifVendorLegal() {
        // Unlike nation and language, a null vendor fails even when no vendor rule is set.
        return vendor != null && (refVendors.size() == 0 || refVendors.contains(vendor));
    }

    /**
     * Device values are lowercased here, but addRefAttr stores reference entries as given, so only
     * lowercase reference entries can match in the set lookups.
     */
    public void addAttrs(String deviceUid, String nation, String lang, String osVersion, String vendor, String appVersion, String firstInstallAppVersion) {
        this.deviceUid = deviceUid;
        this.nation = nation == null ? null : nation.toLowerCase();
        this.lang = lang == null ? null : lang.toLowerCase();
        this.osVersion = osVersion == null ? null : osVersion.toLowerCase();
        this.vendor = vendor == null ? null : vendor.toLowerCase();
        this.appVersion = appVersion == null ? null : appVersion.toLowerCase();
        this.firstInstallAppVersion = firstInstallAppVersion == null ? null : firstInstallAppVersion.toLowerCase();
    }

    /**
     * List keys take colon-separated text, so "us:gb" adds "us" and "gb", and each call adds to
     * the set rather than replacing it. Numeric keys fall back to -1 on unparsable text, flags are
     * true only for exactly "1", and unknown keys are ignored.
     */
    public void addRefAttr(String key, Object value) {
        switch (key) {
            case "nation": {
                String[] items = value.toString().split(":");
                Collections.addAll(this.refNations, items);
                break;
            }
            case "lang": {
                String[] items = value.toString().split(":");
                Collections.addAll(this.refLangs, items);
                break;
            }
            case "osversion": {
                String[] items = value.toString().split(":");
                Collections.addAll(this.refOsVersions, items);
                break;
            }
            case "vendor": {
                String[] items = value.toString().split(":");
                Collections.addAll(this.refVendors, items);
                break;
            }
            case "eventlist": {
                String[] items = value.toString().split(":");
                Collections.addAll(this.events, items);
                break;
            }
            case "divisor": {
                try {
                    this.divisor = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    this.divisor = -1;
                }
                break;
            }
            case "mod": {
                try {
                    this.mod = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    this.mod = -1;
                }
                break;
            }
            case "wordtrace": {
                this.wordTrace = value.toString().equals("1");
                break;
            }
            case "newuser": {
                this.refNeedNewUser = value.toString().equals("1");
                break;
            }
            case "expiration": {
                try {
                    this.expiration = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    this.expiration = -1;
                }
                break;
            }
            case "value": {
                this.value=value.toString();
                break;
            }
        }
    }

    public Set<String> getEvents() {
        return events;
    }

    public String getFeature_id() {
        return feature_id;
    }

    public String getValue() {
        return value;
    }

    public boolean ifExpirationLegal() {
        // expiration is an epoch time in milliseconds compared with the current clock; the entry
        // stays legal up to and including that instant.
        return expiration >= 0 && System.currentTimeMillis() <= expiration;
    }

    public boolean ifLegal() {

        CommonUtil.printLog("ifExpirationLegal:", ifExpirationLegal() + "  ifLangLegal:" + ifLangLegal() + "  ifNationLegal:"
                + ifNationLegal() + "  ifVendorLegal:" + ifVendorLegal() + "  ifOsVersionLegal:" + ifOsVersionLegal()
                + "  ifModLegal:" + ifModLegal()+" ifUserMatchReq:"+ifUserMatchReq());

        // Every check must pass, and && stops at the first one that fails.
        return ifExpirationLegal() && ifLangLegal() && ifNationLegal() && ifVendorLegal() && ifOsVersionLegal() && ifModLegal()&&ifUserMatchReq();
    }

    @Override
    public String toString() {
        return "FeatureDefaultComponent{" +
                "feature_id='" + feature_id + '\'' +
                ", refNations=" + refNations +
                ", refLangs=" + refLangs +
                ", refOsVersions=" + refOsVersions +
                ", refVendors=" + refVendors +
                ", nation='" + nation + '\'' +
                ", lang='" + lang + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", vendor='" + vendor + '\'' +
                ", divisor=" + divisor +
                ", mod=" + mod +
                ", expiration=" + expiration +
                ", events=" + events +
                ", value='" + value+'\''+
                '}';
    }

    /**
     * Replaces a value that is exactly a placeholder such as "${nation}" with the matching
     * lowercased device attribute, which may be null. Any other value, including text that only
     * contains a placeholder, is left as it is.
     */
    public void verifyValue() {
        if (this.value == null) {
            return;
        }
        switch (this.value) {
            case "${nation}": {
                this.value = this.nation;
                break;
            }
            case "${osversion}": {
                this.value = this.osVersion;
                break;
            }
            case "${lang}": {
                this.value = this.lang;
                break;
            }
            case "${vendor}": {
                this.value = this.vendor;
                break;
            }
        }
    }
}
